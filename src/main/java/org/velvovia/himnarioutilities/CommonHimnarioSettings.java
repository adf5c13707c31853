package org.velvovia.himnarioutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Viewer and download settings, read from and written to the GlobalsHimnarios.VIEWER_PREFERENCE
 * file on every call. Keys start with "Default" so they never meet the app's own keys in the
 * same file. The defaults let a first run open songs in the viewer.
 */
public class CommonHimnarioSettings {
    private static CommonHimnarioSettings ourInstance;
    private Context context;

    private CommonHimnarioSettings(Context context) {
        this.context = context;
    }

    /**
     * The application context of the latest caller is kept, so preferences are always those of
     * the running application.
     */
    public static CommonHimnarioSettings getInstance(Context c) {
        Context appContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (ourInstance == null) {
            ourInstance = new CommonHimnarioSettings(appContext);
        } else {
            ourInstance.context = appContext;
        }
        return ourInstance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
    }

    private String getString(String key, String defaultValue) {
        String value = prefs().getString(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // Only "MickecastViewer" opens songs.
    public String getDefaultViewerType() {
        return getString("DefaultViewerType", "MickecastViewer");
    }

    public void setDefaultViewerType(String viewerType) {
        putString("DefaultViewerType", viewerType);
    }

    // "Vertical" or "Horizontal".
    public String getDefaultReadMode() {
        return getString("DefaultReadMode", "Vertical");
    }

    public void setDefaultReadMode(String readMode) {
        putString("DefaultReadMode", readMode);
    }

    // "Horizontal" or "Vertical" stanza transitions.
    public String getDefaultTextSlideMode() {
        return getString("DefaultTextSlideMode", "Horizontal");
    }

    public void setDefaultTextSlideMode(String textSlideMode) {
        putString("DefaultTextSlideMode", textSlideMode);
    }

    // "Image" or "Color".
    public String getDefaultBackgroundType() {
        return getString("DefaultBackgroundType", "Color");
    }

    public void setDefaultBackgroundType(String backgroundType) {
        putString("DefaultBackgroundType", backgroundType);
    }

    public int getDefaultTextSize() {
        return prefs().getInt("DefaultTextSize", 23);
    }

    public void setDefaultTextSize(int textSize) {
        putInt("DefaultTextSize", textSize);
    }

    public int getDefaultTextColor() {
        return prefs().getInt("DefaultTextColor", Color.parseColor("#565353"));
    }

    public void setDefaultTextColor(int textColor) {
        putInt("DefaultTextColor", textColor);
    }

    public int getDefaultBorderColor() {
        return prefs().getInt("DefaultBorderColor", Color.BLACK);
    }

    public void setDefaultBorderColor(int borderColor) {
        putInt("DefaultBorderColor", borderColor);
    }

    public int getDefaultBackgroundColor() {
        return prefs().getInt("DefaultBackgroundColor", Color.WHITE);
    }

    public void setDefaultBackgroundColor(int backgroundColor) {
        putInt("DefaultBackgroundColor", backgroundColor);
    }

    public int getDefaultKaraokeColor() {
        return prefs().getInt("DefaultKaraokeColor", Color.BLUE);
    }

    public void setDefaultKaraokeColor(int karaokeColor) {
        putInt("DefaultKaraokeColor", karaokeColor);
    }

    public boolean isActiveTextShadow() {
        return prefs().getBoolean("DefaultActiveTextShadow", false);
    }

    public void setActiveTextShadow(boolean activeTextShadow) {
        putBoolean("DefaultActiveTextShadow", activeTextShadow);
    }

    public boolean isAutomaticSlideOn() {
        return prefs().getBoolean("DefaultAutomaticSlideOn", true);
    }

    public void setAutomaticSlideOn(boolean automaticSlideOn) {
        putBoolean("DefaultAutomaticSlideOn", automaticSlideOn);
    }

    public boolean isKareokeOn() {
        return prefs().getBoolean("DefaultKareokeOn", true);
    }

    public void setKareokeOn(boolean kareokeOn) {
        putBoolean("DefaultKareokeOn", kareokeOn);
    }

    /**
     * Storage root chosen for a download type, for example "CantadoStorageLocation". "" means
     * none chosen yet.
     */
    public String getDefaultStorageLocation(String prefKey) {
        return getString("Default" + prefKey, "");
    }

    public void setDefaultStorageLocation(String path, String prefKey) {
        putString("Default" + prefKey, path);
    }

    /**
     * "LQ", "MQ" or "HQ" for a download type, for example "CantadoQuality". "" means none chosen
     * yet.
     */
    public String getDefaultQuality(String prefKey) {
        return getString("Default" + prefKey, "");
    }

    public void setDefaultQuality(String code, String prefKey) {
        putString("Default" + prefKey, code);
    }

    // Storage root of the viewer backgrounds.
    public String getDefaultImagenesFondoStorageLocation() {
        return getString("DefaultImagenesFondoStorageLocation", "");
    }

    public void setDefaultImagenesFondoStorageLocation(String path) {
        putString("DefaultImagenesFondoStorageLocation", path);
    }

    // Storage root of the app backgrounds.
    public String getDefaultImagenesAppStorageLocation() {
        return getString("DefaultImagenesAppStorageLocation", "");
    }

    public void setDefaultImagenesAppStorageLocation(String path) {
        putString("DefaultImagenesAppStorageLocation", path);
    }
}
