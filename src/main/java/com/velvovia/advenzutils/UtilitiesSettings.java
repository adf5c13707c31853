/*
 * Keeps user and ad-related settings in SharedPreferences behind a process-wide singleton. Nearly
 * every getter rereads its preference and caches it in a field, and each setter updates the field
 * and writes the value with apply(). The user id and its manual flag live in a file named
 * "PREF_UNIQUE_ID", and everything else shares a second file. validateIsActiveSubscription
 * combines the subscription state, two flags from LocalAppSettings, the banner click flag and the
 * stored interstitial click time into one yes/no answer. The banner click flag is static and never
 * stored.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class UtilitiesSettings {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UtilitiesSettings ourInstance;
    private Context context;
    private String DefaultLanguage;
    /**
     * Held only in memory, so it starts false in every new process.
     */
    private static boolean  isBannerClicked =false;
    private String HiddenIdsCSV = "";
    private long           LastConsultedAdDate;
    private long           SubscriptionExpDate;
    private long           LastTimeInterstitialClicked;

    private String lastVersion;
    private boolean useSysLang;
    private String userId;
    private boolean isManualUserId;
    private long LastTimeDataBackedUp;
    private boolean activeSubscription;

    /**
     * The constructor is public, so a direct call makes a separate instance that shares the
     * preference files but not the cached fields.
     */
    public UtilitiesSettings(Context context) {this.context = context;}

    /**
     * Keeps the context passed on the first call; later arguments are ignored.
     */
    public static UtilitiesSettings getInstance(Context c) {
        if (ourInstance == null) {
            ourInstance = new UtilitiesSettings(c);
        }
        return ourInstance;
    }

    /**
     * Returns true when the subscription is active, or when LocalAppSettings enables doRemoveAds.
     * It also returns true when doRewardAds is on and either a banner was clicked or the saved
     * interstitial time falls later in the same year than the reference day. The reference is
     * GlobalUtilitiesVars.googleDate when set, otherwise the device clock. Every other case yields
     * false.
     */
    public  boolean validateIsActiveSubscription(){
        // isActiveSubscription also writes the stored flag as false once the expiry date has
        // passed.
        activeSubscription = isActiveSubscription();

        // if  active subscription is active return true
        if(activeSubscription){
            return true;
        }

        //if Remove Ads is activated return true
        if(LocalAppSettings.getInstance(context).doRemoveAds()){
            return  true;
        }

        //return validation of reward ad
        if(LocalAppSettings.getInstance(context).doRewardAds()){
            //if banner is clicked return true
            if (UtilitiesSettings.isIsBannerClicked()) {
                return true;
            }

            // With no stored click, the saved time is one millisecond before the epoch, whose year
            // never matches the present, so this path returns false.
            Calendar LcSavedTime = Calendar.getInstance();
            LcSavedTime.setTime(getLastTimeInterstitialClicked());
            Log.d("AdsCalSaved",Integer.toString(LcSavedTime.get(Calendar.DAY_OF_YEAR)));
            Log.d("AdsCalLocal",Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
            // Example: a saved day 120 against reference day 118 of the same year returns true.
            // Against day 120 or later, or when the saved time is in another year, it returns
            // false.
            if(GlobalUtilitiesVars.googleDate!=null) {

                Log.d("AdsCalGoogle",Integer.toString(GlobalUtilitiesVars.googleDate.get(Calendar.DAY_OF_YEAR)));
                if (!(LcSavedTime.get(Calendar.YEAR) == GlobalUtilitiesVars.googleDate.get(Calendar.YEAR) && LcSavedTime.get(Calendar.DAY_OF_YEAR) > GlobalUtilitiesVars.googleDate.get(Calendar.DAY_OF_YEAR))) {
                    return false;
                } else {
                    return true;
                }

            }else{
                if (!(LcSavedTime.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && LcSavedTime.get(Calendar.DAY_OF_YEAR) > Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
                    return false;
                } else {
                    return true;
                }
            }

        }else{
            return false;
        }
    }

    /**
     * Compares epoch milliseconds. With no stored expiry, getSubscriptionExpDate gives -1 ms, so
     * any current time is later and the flag is written false before being read back.
     */
    public boolean isActiveSubscription() {

        Calendar LcToday = Calendar.getInstance();
        if (LcToday.getTime().getTime() > this.getSubscriptionExpDate().getTime())
            setActiveSubscription(false);
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        // The result always comes from the stored flag, so a true written by setActiveSubscription
        // holds until the expiry passes.
        activeSubscription =  sharedPref.getBoolean("ActiveSub", false);

        return activeSubscription;

    }

    public void setActiveSubscription(boolean activeSubscription) {
        this.activeSubscription = activeSubscription;

        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ActiveSub", this.activeSubscription);
        editor.apply();
    }

    /**
     * Falls back to "es" when no language was stored. setDefaultLanguage writes the same
     * "DefaultLanguaje" key.
     */
    public String getDefaultLanguage() {
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        String storedLanguage = sharedPref.getString("DefaultLanguaje", null);
        if (storedLanguage != null) {
            DefaultLanguage = storedLanguage;
        } else {
            DefaultLanguage = "es";
        }
        return DefaultLanguage;
    }

    public void setDefaultLanguage(String lang) {
        DefaultLanguage = lang;
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DefaultLanguaje", DefaultLanguage);
        editor.apply();
    }

    /**
     * When nothing is stored, defaults to this time yesterday by stepping DAY_OF_YEAR back by one.
     * On the first day of the year, the lenient Calendar rolls day 0 back into the previous year.
     */
    public Date getLastConsultedAdDate() {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
            Calendar greg = Calendar.getInstance();
            greg.set(Calendar.DAY_OF_YEAR, greg.get(Calendar.DAY_OF_YEAR) - 1);
            long defaultValue = greg.getTimeInMillis();
            defaultValue = sharedPref.getLong("LastDateConsultedAD", defaultValue);
            greg.setTime(new Date(defaultValue));
            return greg.getTime();

        } catch (Exception ex) {
            Calendar greg = Calendar.getInstance();
            greg.set(Calendar.DAY_OF_YEAR, greg.get(Calendar.DAY_OF_YEAR) - 1);
            return greg.getTime();

        }
    }

    public void setLastConsultedAdDate(Date lastConsultedAdDate) {
        LastConsultedAdDate = lastConsultedAdDate.getTime();
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("LastDateConsultedAD", LastConsultedAdDate);
        editor.apply();
    }

    public void setSubscriptionExpDate(Date subscriptionExpDate) {
        SubscriptionExpDate = subscriptionExpDate.getTime();
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("SubsExp", SubscriptionExpDate);
        editor.apply();
    }

    /**
     * Returns Date(-1) when no expiry was stored, which is earlier than any real date. The catch
     * path returns the epoch itself.
     */
    public Date getSubscriptionExpDate() {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
            Calendar greg = Calendar.getInstance();
            long defaultValue = -1;
            long storedValue = sharedPref.getLong("SubsExp", defaultValue);


            greg.setTime(new Date(storedValue));
            return greg.getTime();
        } catch (Exception ex) {
            Calendar greg = Calendar.getInstance();
            long defaultValue = 0;
            greg.setTime(new Date(defaultValue));
            return greg.getTime();

        }


    }

    /**
     * Used as a key prefix. "es" maps to no prefix, so Spanish uses the plain key, while "en"
     * turns "HiddenIdsByUser" into "enHiddenIdsByUser".
     */
    public String evaluateLanguage() {
       return !getDefaultLanguage().equals("es") ? getDefaultLanguage() : "";
    }

    /**
     * Here the prefix is the language itself, even for "es", so the key becomes "esLastVersion".
     * The default is "0".
     */
    public String getLastVersion() {
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);

        String defaultValue = "0";
        lastVersion = sharedPref.getString(getDefaultLanguage() + "LastVersion", defaultValue);
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getDefaultLanguage() + "LastVersion", this.lastVersion);
        editor.apply();
    }

    /**
     * Hidden ids are stored per language, so changing the default language switches to a different
     * list.
     */
    public String getHiddenIdsCSV() {
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        String defaultValue = "";
        HiddenIdsCSV = sharedPref.getString(evaluateLanguage() + "HiddenIdsByUser", defaultValue);
        return HiddenIdsCSV;
    }

    public void setHiddenIdsCSV(String HiddenIdsCSV) {
        this.HiddenIdsCSV = HiddenIdsCSV;

        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(evaluateLanguage() + "HiddenIdsByUser", this.HiddenIdsCSV);
        editor.apply();
    }

    /**
     * Uses the same -1 default as getSubscriptionExpDate. setLastTimeInterstitialClicked stores
     * epoch milliseconds under "IntersCLicked".
     */
    public Date getLastTimeInterstitialClicked() {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
            Calendar greg = Calendar.getInstance();
            long defaultValue = -1;
            long storedValue = sharedPref.getLong("IntersCLicked", defaultValue);


            greg.setTime(new Date(storedValue));
            return greg.getTime();
        } catch (Exception ex) {
            Calendar greg = Calendar.getInstance();
            long defaultValue = 0;
            greg.setTime(new Date(defaultValue));
            return greg.getTime();

        }
    }

    public void setLastTimeInterstitialClicked(long lastTimeInterstitialClicked) {

        LastTimeInterstitialClicked = lastTimeInterstitialClicked;
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("IntersCLicked", LastTimeInterstitialClicked);
        editor.apply();
    }

    /**
     * Read by validateIsActiveSubscription on the reward path, where a true wins before any date
     * check.
     */
    public static boolean isIsBannerClicked() {
        return isBannerClicked;
    }

    public static void setIsBannerClicked(boolean isBannerClicked) {
        UtilitiesSettings.isBannerClicked = isBannerClicked;
    }

    public void setUseSysLang(boolean useSysLang) {

        this.useSysLang = useSysLang;
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SYS_LANG", this.useSysLang);
        editor.apply();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean getUseSysLang() {
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);

        useSysLang = sharedPref.getBoolean("SYS_LANG", true);
        return useSysLang;
    }

    /**
     * Read from the separate PREF_UNIQUE_ID file. Returns an empty string when none was stored.
     */
    public String getUserId() {
        SharedPreferences sharedPref = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);

        userId = sharedPref.getString("PREF_UNIQUE_ID","");
        return userId;
    }

    public void setUserId(String userId){
        this.userId = userId;
        SharedPreferences sharedPref = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PREF_UNIQUE_ID", this.userId);
        editor.apply();
    }

    /**
     * Kept in the same file as the user id, defaulting to false.
     */
    public boolean isManualUserId() {
        SharedPreferences sharedPref = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);

        isManualUserId = sharedPref.getBoolean("ManualUser",false);

        return isManualUserId;
    }

    public void setManualUserId(boolean isManualUser){
        isManualUserId = isManualUser;

        SharedPreferences sharedPref = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ManualUser", isManualUserId);
        editor.apply();

    }

    // returns the stored backup time, or null if none was ever stored
    public Date getLastTimeLocalDataSaved() {
        // The -1 default marks "nothing stored", and any exception also gives null, so callers
        // must check for null before using the date.
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
            Calendar greg = Calendar.getInstance();
            long defaultValue = -1;
            long storedValue = sharedPref.getLong("LastDateDataBackedUp", defaultValue);
            Date d = null;
            if(storedValue != -1) {
                greg.setTime(new Date(storedValue));
                d = greg.getTime();
            }
            return d;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes epoch milliseconds. Writing -1 makes getLastTimeLocalDataSaved report null again.
     */
    public void setLastTimeLocalDataSaved(long lastTimeDataBackedUp) {

        LastTimeDataBackedUp = lastTimeDataBackedUp;
        SharedPreferences sharedPref = context.getSharedPreferences("HimnarioAppPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("LastDateDataBackedUp", LastTimeDataBackedUp);
        editor.apply();
    }

}
