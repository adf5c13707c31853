/*
 * Package-private string constants: action names, invitation source labels, play modes, audio
 * quality codes, a server path, intent and list keys, and the shared-preference file name and
 * keys. Keeping them in one place lets the senders and receivers of an action, and the writers and
 * readers of a preference, use the exact same string. Changing a value changes what is matched or
 * looked up.
 */
package com.velvovia.coritosadventistas;

public class Globals {
    //Actions
    static final String AUDIO_FINISH = "AudioFinish";
    static final String AUDIO_NEEDS_NET = "AudioInternetNeeded";
    static final String AUDIO_ERROR = "AudioError";
    static final String AUDIO_READY = "AudioReady";
    static final String FB_INVITATION = "FB";
    static final String WEB_INVITATION = "web";
    static final String APP_INVITATION = "app";
    static final String ACT_INVITATION = "Activity";
    static final String COLOR = "Color";
    static final String CLOUD_MESSAGE = "CloudMessageCallback";
    static final String MICKECAST_BAN_DEL = "DeleteBanners";
    static final String MOBIL = "MobileConnection";
    static final String FONDOS_MOBIL = "FondosMobilConnection";
    /**
     * SplashActivity also uses es as its default language, but it writes the literal rather than
     * this constant.
     */
    static final String SPANISH = "es";
    static final String PLAYING_NEW = "NewPlay";
    static final String STORAGE_PERMISSION = "STORAGE_PERMISSION";
    static final String UNBIND = "UNBIND";
    static final String SINGLE = "Single";
    static final String SEQUENTIAL = "Sequential";
    static final String RANDOM = "Random";
    static final String CANCELLED = "Cancelled";
    //General
    static final String SUPPORT_EMAIL = "support@mail.example";
    static final String APP_TYPE = "CAA";
    static final String SERVER_DIR = "/MickecastApi/AppsResources/";
    //Quality
    static final String QUALITY_HIGH = "HQ";
    static final String QUALITY_MEDIUM = "MQ";
    static final String QUALITY_LOW = "LQ";
    static final String INTENT_KEY = "KeyFromIntent";
    static final String PLAY_LIST = "PlayList";
    static final String FAVORITES = "FavoritesCSV";
    //Shared Preferences
    static final String PREFERENCE_NAME = "CoritosAppPreference";
    /**
     * Renaming a preference key such as this one leaves any values saved under the old key unread.
     */
    static final String FIRST_TIME = "FirstTime2";
    static final String QUEUE_FAIL = "FailedQueue";
    static final String CANTADO = "Cantado";
    static final String CANTADO_STORAGE = "CantadoStorageLocation";
    static final String QUALITY_CANTADO = "CantadoQuality";
    static final String DEFAULT_PLAYMODE = "DefaultPlayMode";
    static final String DEFAULT_AUDIO_TYPE = "DefaultAudioType";
}
