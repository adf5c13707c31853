/*
 * Process-wide mutable state held in public static fields. The list adapter and the settings
 * screen reset idxNavigated to -1 and viewType to empty, and the adapter records
 * lastClickedPosition on each tap in range.
 */
package com.velvovia.coritosadventistas;

public class GlobalVars {
    public static boolean isAppVisible = true;
    public static int lastClickedPosition = 0;
    public static int idxNavigated = -1;
    public static String viewType = "";
    public static boolean isAppJustOpened = true;
    public static String searchText = "";
    public static String categorySearch = "";
    public static boolean resultsFound = true;
    public static boolean backPressed = false;
    public static boolean goBackToViewer = false;
    public static boolean startWithPlaying = false;
}
