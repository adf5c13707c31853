package org.velvovia.himnarioutilities;

/**
 * Values shared by the viewer and download screens.
 */
public class GlobalsHimnarios {
    /**
     * Preference file of CommonHimnarioSettings. The app may point it at its own file.
     */
    public static String VIEWER_PREFERENCE = "CoritosAppPreference";
}
