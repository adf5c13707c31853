/*
 * Reads and writes user preferences in the "CoritosAppPreference" store. Most keys are prefixed
 * with the language from `evaluateLanguage`, so favorites, playlist, audio type and play mode are
 * kept separately per language. Every getter rereads the store instead of trusting its field, so
 * the fields are only the last value seen. The storage-location and quality getters move any old
 * per-language value into `CommonHimnarioSettings`, clear the old key, and from then on read from
 * there.
 */
package com.velvovia.coritosadventistas;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvovia.advenzutils.UtilitiesSettings;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

public class AppSettings {

    /**
     * Keeps the `Context` given on the first `getInstance` call; later calls reuse it and ignore
     * their argument.
     */
    private static AppSettings ourInstance;
    private Context context;

    private String DefaultCantadoStorageLocation, DefaultQualityCantado;
    private String DefaultAudioType, FavoriteCSVList = "", PlaylistCSV="", DefaultViewerType, DefaultPlayMode;
    private boolean activeTextShadow, firstTimeApp, bannerMickecastDeleted;

    public AppSettings(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance. The constructor is public, so other code can still
     * create separate instances.
     */
    public static AppSettings getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppSettings(context);
        }
        return ourInstance;
    }

    public String getFavoriteCSVList() {
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        // Returns "" when nothing is saved. The value is the comma-wrapped id string that
        // `AppProvider.LoadFavoritesByCSV` expects.
        this.FavoriteCSVList = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"FavoritesCSV", "");
        return FavoriteCSVList;
    }

    /**
     * `apply()` updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate `getFavoriteCSVList` already sees the new value.
     */
    public void setFavoriteCSVList(String strCSV) {
        this.FavoriteCSVList = strCSV;
        SharedPreferences.Editor editor = this.context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"FavoritesCSV", FavoriteCSVList);
        editor.apply();
    }

    public String getPlaylistCSV() {
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        this.PlaylistCSV = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"PlayList", "");
        return PlaylistCSV;
    }

    public void setPlaylistCSV(String PlaylistCSV) {
        this.PlaylistCSV = PlaylistCSV;
        SharedPreferences.Editor editor = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"PlayList", PlaylistCSV);
        editor.apply();
    }


    /**
     * Migrates the value on read: a non-empty legacy value under the language-prefixed key is
     * copied into `CommonHimnarioSettings`, then cleared. The next call finds "" and skips
     * straight to the shared setting.
     */
    public String getDefaultCantadoStorageLocation() {
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        this.DefaultCantadoStorageLocation = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"CantadoStorageLocation", "");

        if (!this.DefaultCantadoStorageLocation.equals("")){
            SharedPreferences.Editor editor = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
            editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage() + "CantadoStorageLocation", "");
            editor.apply();
            CommonHimnarioSettings.getInstance(context).setDefaultStorageLocation(this.DefaultCantadoStorageLocation, "CantadoStorageLocation");
        }

        // Always read back from `CommonHimnarioSettings`, so the result is whatever that store
        // holds, including a value just migrated.
        this.DefaultCantadoStorageLocation = CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation("CantadoStorageLocation");

        return DefaultCantadoStorageLocation;
    }



    /**
     * Follows the same migrate-then-read steps as the storage location, while also converting old
     * wording to short codes.
     */
    public String getDefaultQualityCantado() {
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        this.DefaultQualityCantado = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"CantadoQuality", "");

        if (!this.DefaultQualityCantado.equals("")) {
            // Values longer than two characters are taken to be the old long form. For example,
            // "Medium" becomes "MQ", while a stored "HQ" is kept as is. `Audio` compares the
            // result against "LQ", "MQ" and "HQ".
            if (this.DefaultQualityCantado.length() > 2) {
                this.DefaultQualityCantado = this.DefaultQualityCantado.replace("Low", "LQ").replace("Medium", "MQ").replace("High", "HQ");
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
            editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage() + "CantadoQuality", "");
            editor.apply();

            CommonHimnarioSettings.getInstance(context).setDefaultQuality(this.DefaultQualityCantado, "CantadoQuality");
        }

        this.DefaultQualityCantado = CommonHimnarioSettings.getInstance(context).getDefaultQuality("CantadoQuality");
        return DefaultQualityCantado;
    }


    /**
     * The "FirstTime2" key has no language prefix, so this flag is shared across languages. It
     * reads true until `setFirstTimeApp(false)` is saved.
     */
    public boolean isFirstTimeApp() {
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        this.firstTimeApp = prefs.getBoolean("FirstTime2", true);
        return firstTimeApp;
    }

    public void setFirstTimeApp(boolean firstTimeApp) {
        this.firstTimeApp = firstTimeApp;
        SharedPreferences.Editor editor = this.context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("FirstTime2", this.firstTimeApp);
        editor.apply();
    }

    public String getDefaultAudioType() {
        String temp;
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        // A null default tells "never saved" apart from any saved string; in that case the result
        // is "Cantado".
        temp = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultAudioType", null);

        if (temp != null){
            this.DefaultAudioType = temp;
        }else{
            this.DefaultAudioType = "Cantado";
        }

        return DefaultAudioType;
    }

    public void setDefaultAudioType(String DefaultAudioType) {
        this.DefaultAudioType = DefaultAudioType;
        SharedPreferences.Editor editor = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultAudioType", DefaultAudioType);
        editor.apply();
    }


    public void setDefaultPlayMode(String DefaultPlayMode) {
        this.DefaultPlayMode = DefaultPlayMode;
        SharedPreferences.Editor editor = this.context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultPlayMode", this.DefaultPlayMode);
        editor.apply();
    }

    public String getDefaultPlayMode() {
        String temp;
        SharedPreferences prefs = context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE);
        // Falls back to "Single" when nothing is saved under the key for the current language.
        temp = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultPlayMode", "Single");

        if (temp != null){
            this.DefaultPlayMode = temp;
        }else{
            this.DefaultPlayMode = "Single";
        }

        return DefaultPlayMode;
    }


}
