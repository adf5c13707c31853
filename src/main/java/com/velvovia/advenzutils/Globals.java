/*
 * Shared constants used across the package: string keys and callback tags, two-letter language
 * codes, and two numeric billing response codes. All are static and final, so every caller
 * compares against the same value. Keys without a modifier are visible only inside
 * com.velvovia.advenzutils; the public ones can be read from other packages too. PersonalProfile,
 * for example, tells its download callbacks apart by tags built from DATA_MANAGE plus a suffix.
 */
package com.velvovia.advenzutils;

public class Globals  {
    static  final String GET_DONATION= "getDonation";
    static final String PREFERENCE_NAME = "HimnarioAppPreference";
    static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";//user related
    static final String HIDDEN_IDS = "HiddenIdsByUser";
    static final String SINGLE_VALID = "isSingleValid";
    /**
     * Used as a prefix. PersonalProfile's OnJsonDownloadCompleted matches this value plus
     * "GLOBAL", "ADD" or "GET" (for example "manageDataGET"). Any code that builds those tags must
     * use this same prefix, or the replies go unhandled.
     */
    static final String DATA_MANAGE = "manageData";
    static final String DOWNLOAD_MICKECAST_AD = "DownloadAd";
    static final String DOWNLOAD_BANNER_MICKECAST_AD = "DownloadBannerMCA";
    static final String GET_ACTIVE_APPS = "ActiveApps";

    static final String DATE_INTERSTITIAL = "IntersCLicked";
    static final String DATE_LOCAL_DATA_STORED = "LastDateDataBackedUp";
    static final String DATE_CONSULTED_AD = "LastDateConsultedAD";
    // app
    public static final int REQUEST_CODE = 1001;
    /**
     * Language codes in two-letter form. SYS_LANG is a separate marker string and is not one of
     * these codes.
     */
    public static final String SPANISH = "es";
    public static final String PORTUGUESE = "pt";
    public static final String ENGLISH = "en";
    public static final String SYS_LANG = "SYS_LANG";
    static final String DEFAULT_LANGUAGE = "DefaultLanguaje";
    /**
     * Numeric response codes: 0 means success and 3 means billing unavailable. Callers compare the
     * codes they receive against these.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final String SUB_ADD = "addSubscription";
    static final String SUB_UPD = "updateSubscription";
    static final String SUB_ACTIVE = "isSubscribed";
    public static final String CANCELLED = "Cancelled";
    static final String DATE_SUBSCRIPTION_EXP = "SubsExp";
    static final String ACTIVE_SUBS = "ActiveSub";
    static final String DOWNLOAD_APP_SETTINGS = "DownSettings";
    static final String MANUAL_USER = "ManualUser";
    static final String VERSION_NUM = "LastVersion";

    public static final String APP_FONDO = "FondosApp";
    public static final String VIEWER_FONDO = "Viewer";
    public static final String FONDOS_MOBIL = "FondosMobilConnection";
    public static final String FONDOS_VISOR = "FondosVisor";
    public static final String MOBIL = "MobileConnection";


    public static final String IMG_FILE = "ImageType";
    public static final String IMG_RESOURCE = "ImageResource";

    static final String APP_INVITATION = "app";
    static final String WEB_INVITATION = "web";
    static final String FB_INVITATION = "FB";
    static final String ACT_INVITATION = "Activity";
    public static final String RAM_NOT_FOUND = "notFound";

}
