/*
 * Models one song: a number, a title, HTML stanzas and an audio file name, which Gson fills from
 * asset JSON. It turns that data into display text (number-and-title line, stripped stanzas, full
 * text) and into search keys used by `AppProvider`. For the "Cantado" mode, it builds local file
 * paths from the storage location, the language and the quality suffix in `AppSettings`, and
 * checks those files. It also reads timing arrays and full stanza text from per-song JSON assets
 * named by the song number.
 */
package com.velvovia.coritosadventistas;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Fields are filled by Gson in `forceGetEstrofasFullText` and by the setters. "NA" remains in
 * `titulo` and `numero` for anything not filled.
 */
public class Audio implements Serializable {
    private String titulo = "NA";
    private String numero = "NA";
    private String categoria;
    private String tipoAudio = "Cantado";
    private String nombreAudio;
    /**
     * Stanza HTML strings; the display methods turn each into plain text with `Html.fromHtml`.
     */
    public ArrayList<String> estrofas;
    private boolean checked = false;
    private boolean downloaded = false;
    /**
     * A plain flag for callers; nothing in this class reads it.
     */
    private boolean alreadyConsideredDownloaded = false;


    /**
     * Builds "numero | titulo" and strips any HTML. For example, number "12" and title "Cristo"
     * give "12 | Cristo".
     */
    public String getTitulo() {
        return Utilities.getTextFromHTML(this.numero + " | " + this.titulo).toString();
    }

    public String getTituloAlone() {
        return Utilities.getTextFromHTML(this.titulo).toString();
    }

    public String getSingleTitulo() {
        return Utilities.prepareStringForSearch(Utilities.getTextFromHTML(this.titulo).toString());
    }

    void setTipoAudio(String tipoAudio) {
        this.tipoAudio = tipoAudio;
    }

    /**
     * Includes the number, which is why a numeric query in `liveSearch` can match.
     */
    String getSearchTitulo() {

        return Utilities.prepareStringForSearch(getTitulo());
    }

    public String getNumero() {
        return numero;
    }

    /**
     * Turns the 1-based song number into a 0-based index: "5" gives 4. A number that is not an
     * integer, such as the default "NA", makes `parseInt` throw.
     */
    public Integer getIdAudio() {
        return Integer.parseInt(getNumero()) - 1;
    }


    /**
     * An index from 0 to size−1 gives that stanza as plain text. A negative index gives the title
     * line. An index of size or more, or an empty list, gives "". API 24 and later need the flags
     * form of `fromHtml`.
     */
    String getEstrofa(int iEstrofa) {
        String estrofa = "";

        if (estrofas.size() > 0) {
            if (iEstrofa < estrofas.size()) {
                if (iEstrofa >= 0) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        estrofa = Html.fromHtml(estrofas.get(iEstrofa), Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        estrofa = Html.fromHtml(estrofas.get(iEstrofa)).toString();
                    }
                } else {
                    // A negative index yields the title
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        estrofa = Html.fromHtml(getTitulo(), Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        estrofa = Html.fromHtml(getTitulo()).toString();
                    }

                }
            }
        } else {
            return estrofa;
        }
        return estrofa;
    }

    ArrayList<String> getReadableEstrofas() {
        ArrayList<String> readableEstrofas = new ArrayList<>();
        for (int i = 0; i < estrofas.size(); i++) {
            readableEstrofas.add(this.getEstrofa(i));
        }
        return readableEstrofas;
    }

    String getOnlineAudioPath(String lang, String modo) {
        String filePath = "";

        // Only "es" builds a URL, always at MQ quality whatever the saved quality; any other
        // language returns "".
        switch (lang) {
            case "es":
                filePath = GlobalUtilitiesVars.onlineFileServer + "/MickecastApi/AppsResources/CAA/" + lang + "/" + modo + "/MQ/" + this.nombreAudio + ".mp3";
                break;
        }

        return filePath;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Builds the same path as `getStoredAudioPath`, with the quality suffix taken from the saved
     * setting. `setLocale` runs first, so the `getString` lookups resolve for the current
     * language.
     */
    boolean isDownloaded(Context context, String modo) {
        File localTempAudio, localAudio;
        String qualityQuerySuffix = "";
        String lang = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(lang, context, false);
        switch (modo) {
            case "Cantado":
                if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("LQ")) {
                    qualityQuerySuffix = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("MQ")) {
                    qualityQuerySuffix = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("HQ")) {
                    qualityQuerySuffix = context.getString(R.string.high_quality_ext);
                }
                break;
        }

        switch (modo) {
            case "Cantado":
                String storageLocation = AppSettings.getInstance(context).getDefaultCantadoStorageLocation();
                String localTempCantadoFileName = storageLocation + context.getString(R.string.APP_DOWNLOAD_DIR) + lang + "Cantado/" + getNombreAudio() + qualityQuerySuffix + ".temp";

                String localCantadoFileName = storageLocation + context.getString(R.string.APP_DOWNLOAD_DIR) + lang + "Cantado/" + getNombreAudio() + qualityQuerySuffix;
                localAudio = new File(localCantadoFileName);
                // For any `modo` other than "Cantado", neither branch runs, and the last value
                // stored in `downloaded` is returned.
                if (localAudio.exists() && localAudio.isFile()) {
                    this.downloaded = true;
                } else {
                    // Discard any leftover partial download
                    localTempAudio = new File(localTempCantadoFileName);
                    if (localTempAudio.exists() && localTempAudio.isFile()) {
                        localTempAudio.delete();
                    }
                    this.downloaded = false;
                }
                break;
        }

        return this.downloaded;
    }

    boolean isAlreadyConsideredDownloaded() {
        return this.alreadyConsideredDownloaded;
    }

    void setAlreadyConsideredDownloaded(boolean alreadyConsideredDownloaded) {
        this.alreadyConsideredDownloaded = alreadyConsideredDownloaded;
    }

    /**
     * Returns the absolute path only when the file exists, else "", so callers can tell a local
     * copy from none.
     */
    String getStoredAudioPath(Context context, String modo) {
        String storedAudioPath = "";
        String qualityQuerySuffix = "";
        File fileAudio;
        String lang = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(lang, context, false);
        switch (modo) {
            case "Cantado":
                if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("LQ")) {
                    qualityQuerySuffix = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("MQ")) {
                    qualityQuerySuffix = context.getString(R.string.medium_quality_ext);

                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("HQ")) {
                    qualityQuerySuffix = context.getString(R.string.high_quality_ext);
                }
                storedAudioPath = AppSettings.getInstance(context).getDefaultCantadoStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + lang + modo + "/" + getNombreAudio() + qualityQuerySuffix;
                break;
        }
        fileAudio = new File(storedAudioPath);
        if (fileAudio.exists()) {
            return fileAudio.getAbsolutePath();
        }
        return "";
    }

    /**
     * Builds the same path as `getStoredAudioPath` but returns it even if no file is there yet, so
     * it can serve as a download target.
     */
    String getExpectedStoredAudioPath(Context context, String modo) {
        String storedAudioPath = "";
        String qualityQuerySuffix = "";
        File fileAudio;
        String lang = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(lang, context, false);
        switch (modo) {
            case "Cantado":
                if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("LQ")) {
                    qualityQuerySuffix = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("MQ")) {
                    qualityQuerySuffix = context.getString(R.string.medium_quality_ext);

                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("HQ")) {
                    qualityQuerySuffix = context.getString(R.string.high_quality_ext);
                }
                storedAudioPath = AppSettings.getInstance(context).getDefaultCantadoStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + lang + modo + "/" + getNombreAudio() + qualityQuerySuffix;
                break;
        }
        fileAudio = new File(storedAudioPath);
        storedAudioPath = fileAudio.getAbsolutePath();


        return storedAudioPath;
    }

    /**
     * Returns only the folder, ending in a separator, that the other path methods put file names
     * into.
     */
    String getLocation(Context context, String modo) {
        String location = "";
        String lang = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(lang, context, false);
        switch (modo) {
            case "Cantado":
                location = AppSettings.getInstance(context).getDefaultCantadoStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + lang + "Cantado" + File.separator;
                break;
        }

        return location;
    }

    /**
     * Starts with the title line, then adds each stanza as plain text. Every part is followed by
     * two line separators, so there is a blank line between parts.
     */
    String getFullVerticalText() {
        String fullVerticalText = getTitulo() + System.getProperty("line.separator") + System.getProperty("line.separator");

        for (String estrofa : this.estrofas) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                fullVerticalText += Html.fromHtml(estrofa, Html.FROM_HTML_MODE_LEGACY).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            } else {
                fullVerticalText += Html.fromHtml(estrofa).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            }
        }
        return fullVerticalText;
    }

    /**
     * Same stanza layout as `getFullVerticalText` but without the title.
     */
    String getVerticalTextContent() {
        String strEstrofasText = "";
        for (String estrofa : this.estrofas) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                strEstrofasText += Html.fromHtml(estrofa, Html.FROM_HTML_MODE_LEGACY).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            } else {
                strEstrofasText += Html.fromHtml(estrofa).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            }
        }
        return strEstrofasText;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getNombreAudio() {
        return nombreAudio;
    }

    public void setNombreAudio(String nombreAudio) {
        this.nombreAudio = nombreAudio;
    }


    /**
     * Reads `<default language>/times/<numero>.json` and parses its "time-text" field. That field
     * is a string holding a bracketed, comma-separated number list, not a JSON array.
     */
    public ArrayList<Double> getTimesText(Context context) {

        //GET THE CURRENT DEFAULT LANG ASSET FOLDER.
        String default_lang = UtilitiesSettings.getInstance(context).getDefaultLanguage();

        String scaned_json = Utilities.getInstance(context).getJsonStringFromAsset(default_lang + "/times/" + getNumero() + ".json");
        JsonElement scaned_element = JsonParser.parseString(scaned_json);
        JsonObject scanned_json_object = scaned_element.getAsJsonObject();

        ArrayList<String> tempTimesText = new ArrayList<String>();
        ArrayList<Double> doubleTimesText = new ArrayList<>();

        // Strips the brackets and splits on commas. `parseDouble` trims spaces, so "[0.5,
        // 12.34567]" yields "0.5" and " 12.34567".
        tempTimesText.addAll(Arrays.asList(scanned_json_object.get("time-text").getAsString().replace("[", "").replace("]", "").split(",")));

        for (String str_time : tempTimesText) {
            // Rounds to three decimals by formatting, so 12.34567 becomes 12.346. `Locale.US`
            // makes the decimal mark a dot; a locale that writes "12,346" would make `parseDouble`
            // throw.
            Double dbl_time_with_three_decimals = Double.parseDouble(String.format(Locale.US, "%.3f", Double.parseDouble(str_time)));
            doubleTimesText.add(dbl_time_with_three_decimals);
        }

        return doubleTimesText;
    }

    /**
     * Same parsing as `getTimesText`, but from the "time-slides" field of the same asset file.
     */
    public ArrayList<Double> getTimesSlides(Context context) {

        //GET THE CURRENT DEFAULT LANG ASSET FOLDER.
        String default_lang = UtilitiesSettings.getInstance(context).getDefaultLanguage();

        String scaned_json = Utilities.getInstance(context).getJsonStringFromAsset(default_lang + "/times/" + getNumero() + ".json");

        JsonElement scaned_element = JsonParser.parseString(scaned_json);
        JsonObject scanned_json_object = scaned_element.getAsJsonObject();

        ArrayList<String> slideTimeStrings = new ArrayList<String>();
        ArrayList<Double> slideTimes = new ArrayList<>();

        slideTimeStrings.addAll(Arrays.asList(scanned_json_object.get("time-slides").getAsString().replace("[", "").replace("]", "").split(",")));

        for (String str_time : slideTimeStrings) {
            Double dbl_time_with_three_decimals = Double.parseDouble(String.format(Locale.US, "%.3f", Double.parseDouble(str_time)));
            slideTimes.add(dbl_time_with_three_decimals);
        }

        return slideTimes;
    }


    /**
     * Loads `<default language>/<numero>.json` and replaces this object's `estrofas` with the
     * stanzas found there. It returns the full text with this object's own title, so the lyrics
     * are available even when `estrofas` was not filled before.
     */
    public String forceGetEstrofasFullText(Context context) {

        Audio fullAudio = new Audio();

        //GET THE CURRENT DEFAULT LANG ASSET FOLDER.
        String default_lang = UtilitiesSettings.getInstance(context).getDefaultLanguage();

        String scaned_json = Utilities.getInstance(context).getJsonStringFromAsset(default_lang + "/" + getNumero() + ".json");

        JsonElement scaned_element = JsonParser.parseString(scaned_json);
        JsonObject scanned_json_object = scaned_element.getAsJsonObject();
        Gson gson = new Gson();
        Iterator<Map.Entry<String, JsonElement>> iterator = scanned_json_object.entrySet().iterator();
        // Each top-level entry is turned into an `Audio`, and only the last one is kept.
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            fullAudio = gson.fromJson(entry.getValue(), Audio.class);
        }

        // Only the stanzas are copied across; title, number and the other fields of this object
        // stay as they were.
        estrofas = fullAudio.estrofas;


        return getFullVerticalText();
    }




}
