package com.velvovia.advenzutils;

import java.util.Calendar;

/**
 * Global values shared by the library. The server addresses are settings: they point at the
 * stand-in servers on this machine and may be replaced at start (or by getNewServerOtherThan).
 */
public class GlobalUtilitiesVars {
    public static String onlineApiServer = "http://localhost:8093";
    public static String onlineFileServer = "http://localhost:8094";
    /**
     * The reference date for the reward window; null means the device clock is used.
     */
    public static Calendar googleDate;
}
