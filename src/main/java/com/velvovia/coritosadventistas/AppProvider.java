/*
 * Holds the in-memory song list and answers the app's lookups against it: substring and prefix
 * title searches, a numeric range, a favorites list from a comma string, and a full-text search
 * over stanza text. Each lookup walks `audios` in order, so results keep the list's order, and
 * each returns an empty list while `audios` is empty. `deepSearch` runs on a worker thread and
 * reports each match and the finish through `ICallBacks` on the UI thread. `decodeFile` is a
 * standalone helper that loads an image scaled to fit a share of the heap.
 */
package com.velvovia.coritosadventistas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvovia.advenzutils.DownloadProvider;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

class AppProvider {
    /**
     * The master list that every lookup reads; it starts empty and is filled from outside this
     * class.
     */
    public ArrayList<Audio> audios;
    /**
     * `deepSearch` replaces this with the list its worker fills, so a reader sees matches
     * accumulate while the search runs.
     */
    public ArrayList<Audio> deepSearchList = new ArrayList<>();
    private Context context;
    private static final String TAG = "AppProvider";

    private DownloadProvider downloader;

    AppProvider(Context context) {
        this.context = context;
        this.audios = new ArrayList<>();
    }

    /**
     * Matches anywhere in `getSearchTitulo`, which covers both the number and the title, so the
     * query "12" also finds songs numbered 12 or 112. Both sides go through
     * `prepareStringForSearch` so they are compared in the same normalized form.
     */
    ArrayList<Audio> liveSearch(String strSearch) {
        ArrayList<Audio> results = new ArrayList<>();
        if (this.audios.size() > 0) {
            for (Audio c : this.audios) {
                if (c.getSearchTitulo().contains(Utilities.prepareStringForSearch(strSearch))) {
                    results.add(c);
                }
            }
        }
        return results;


    }

    /**
     * Unlike `liveSearch`, this checks only the normalized title without the number, and only as a
     * prefix, as when filtering by an initial letter.
     */
    ArrayList<Audio> alphabeticSearch(String strSearch) {
        ArrayList<Audio> results = new ArrayList<>();
        if (this.audios.size() > 0) {
            for (Audio c : this.audios) {
                if (c.getSingleTitulo().startsWith(Utilities.prepareStringForSearch(strSearch))) {
                    results.add(c);
                }
            }
        }

        return results;

    }

    /**
     * Expects "start-end" with 1-based inclusive positions into `audios`. For example, "3 - 5"
     * trims to 3 and 5 and returns entries at indexes 2, 3 and 4.
     */
    ArrayList<Audio> getCoritosRange(String strRangoCoritos) {
        ArrayList<Audio> returnAudios = new ArrayList<>();

        if (this.audios.size() > 0) {
            String[] rangos = strRangoCoritos.split("-");
            int init = Integer.parseInt(rangos[0].trim());
            int end = Integer.parseInt(rangos[1].trim());

            // Range numbers are 1-based
            for (int i = init; i <= end; i++) {
                returnAudios.add(this.audios.get(i - 1));
            }

        }

        return returnAudios;
    }

    /**
     * The list must wrap every id in commas, as in ",3,7,". Results follow the order of `audios`,
     * not the order in the string.
     */
    ArrayList<Audio> LoadFavoritesByCSV(String csvFavoritesList) {
        ArrayList<Audio> objectsFavoritos = new ArrayList<>();
        String tempCsvFavoritesList = csvFavoritesList;
        String idOfFavorito = "";

        if (!csvFavoritesList.equals("")) {

            if (this.audios.size() > 0) {
                for (Audio c : this.audios) {
                    idOfFavorito = c.getNumero();
                    // Each matched id is cut out of the working copy, so a second song with the
                    // same number is not added again. For example, ",3,7," becomes ",7," after
                    // song 3 matches, and the shared comma still lets 7 match.
                    if (tempCsvFavoritesList.contains("," + idOfFavorito + ",")) {
                        tempCsvFavoritesList = tempCsvFavoritesList.replace("," + idOfFavorito + ",", ",");
                        objectsFavoritos.add(c);
                    }
                }
            }
        }
        return objectsFavoritos;
    }

    /**
     * Reads the file twice: first for its dimensions only, then for the real decode at the chosen
     * sample size. Returns null if the file cannot be opened.
     */
    static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // The budget is a quarter of the maximum heap. With a 256 MB heap it is 67,108,850
            // bytes, so an 8000×6000 image (192,000,000 bytes at 4 bytes per pixel) halves once,
            // to 4000×3000 and 48,000,000 bytes, giving a scale of 2.
            int IMAGE_MAX_SIZE = (int) ((Runtime.getRuntime().maxMemory() / 100) * 25);
            int scale = 1;

            while ((o.outWidth / scale * (o.outHeight / scale) * 4) > IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);

            try {
                b = BitmapFactory.decodeStream(fis, null, o2);
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return b;
    }


    /**
     * Fires `OnElementSelected(-1)` once per match as it is found, then `OnElementUnselected(-1)`
     * once when the scan ends. The caller can read the growing `deepSearchList` on each tick and
     * treat the second callback as completion.
     */
    public void deepSearch(final Activity act, final String strSearch, final ICallBacks callBacks) {
        // Uses a new list each run, and each thread fills only its own, so results from an earlier
        // search are not mixed in.
        final ArrayList<Audio> results = new ArrayList<>();
        deepSearchList = results;
        Thread t = new Thread(new Runnable() {
            public void run() {
                if (audios.size() > 0) {
                    for (final Audio c : audios) {
                        // `forceGetEstrofasFullText` reloads each song's stanzas from assets and
                        // stores them on that `Audio`, so this search also fills `estrofas` for
                        // every song in the list.
                        if (Utilities.prepareStringForSearch(c.forceGetEstrofasFullText(act.getApplicationContext())).contains(Utilities.prepareStringForSearch(strSearch))) {
                            results.add(c);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBacks.OnElementSelected(-1);

                                }
                            });
                        }
                    }
                }

                // Posted after the loop whether or not anything matched, so the UI always learns
                // that the search is over.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBacks.OnElementUnselected(-1);
                    }
                });
            }
        });
        t.start();
    }
}
