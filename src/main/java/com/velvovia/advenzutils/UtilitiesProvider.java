/*
 * Sends app requests to the online API and routes the JSON replies. Each request method checks
 * Wi-Fi or mobile connectivity, builds a fresh DownloadProvider with this object as its listener,
 * tags it with an Action string, fills its POST parameters and executes it against a method URL
 * under GlobalUtilitiesVars.onlineApiServer. Replies come back through OnJsonDownloadCompleted,
 * keyed by that Action. The settings reply is parsed and written to files in the app's files
 * directory, and every other reply is passed on to the listener field. Without a connection a
 * request method sends nothing and no callback follows.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilitiesProvider implements ICallBacks {

    private Context context;
    /**
     * Receives every reply except "DownSettings". It stays null unless a caller assigns it, and
     * OnJsonDownloadCompleted uses it without a check, so it must be set before any such reply
     * arrives.
     */
    public ICallBacks listener;
    /**
     * Replaced by each request, so it only points at the most recent download. Earlier downloads
     * still report to this object because each one got its own listener reference.
     */
    private DownloadProvider downloader;
    private static final String TAG = "UtilitiesProvider";

    public UtilitiesProvider(Context context) {
        this.context = context;
    }


    /**
     * Requests the remote app settings, sending the app type, the hidden ids, the app key, the
     * stored default language and, when it can be read, the installed version name.
     * ProcessAppSettings handles the reply.
     */
    public void ConsultAppSettings(String HiddenIdsCSV) {

        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;
            downloader.Action = "DownSettings";
            // APP_TYPE and APP_AUTH are looked up by name at run time, so they must exist as
            // string resources in the app's package. getIdentifier yields 0 for a missing name,
            // and getString then throws.
            downloader.PostParameter.put("appType", context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName())));
            downloader.PostParameter.put("hiddenIds", HiddenIdsCSV);
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("lang", UtilitiesSettings.getInstance(context).getDefaultLanguage());
            // A failure reading the package info is swallowed, so the request still goes out, only
            // without appVersion.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String version = pInfo.versionName;

                downloader.PostParameter.put("appVersion", version);
            }catch (Exception ex){ }

            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getAppSettings");
        }
    }

    /**
     * Posts every field of the subscription, including order id, price and currency, to register
     * it. The reply reaches the listener under "addSubscription".
     */
    void addNewSubscription(Subscriptions subscriptions) {

        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;
            downloader.Action = "addSubscription";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", subscriptions.getUserIdentifier());
            downloader.PostParameter.put("token", subscriptions.getSubToken());
            downloader.PostParameter.put("name", subscriptions.getSubName());
            downloader.PostParameter.put("exp", subscriptions.getExpDate());
            downloader.PostParameter.put("active", subscriptions.getIsActive());
            downloader.PostParameter.put("package", subscriptions.getAppPackage());
            downloader.PostParameter.put("orderId", subscriptions.getOrderId());
            downloader.PostParameter.put("subType", subscriptions.getSubType());
            downloader.PostParameter.put("price", subscriptions.getPrice());
            downloader.PostParameter.put("currency", subscriptions.getCurrency());
            downloader.PostParameter.put("deviceId", subscriptions.getDeviceId());
            downloader.PostParameter.put("isManual", subscriptions.getIsManual());

            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=addSubscription");
        }
    }

    /**
     * Sends a smaller field set than addNewSubscription, with no active flag, order id, price or
     * currency.
     */
    void updateSubscription(Subscriptions subscriptions) {

        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;
            downloader.Action = "updateSubscription";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", subscriptions.getUserIdentifier());
            downloader.PostParameter.put("token", subscriptions.getSubToken());
            downloader.PostParameter.put("name", subscriptions.getSubName());
            downloader.PostParameter.put("exp", subscriptions.getExpDate());
            downloader.PostParameter.put("package", subscriptions.getAppPackage());
            downloader.PostParameter.put("subType", subscriptions.getSubType());
            downloader.PostParameter.put("deviceId", subscriptions.getDeviceId());
            downloader.PostParameter.put("isManual", subscriptions.getIsManual());


            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=updateSubscription");
        }
    }

    /**
     * Asks whether the given user identifier has an active subscription. The answer reaches the
     * listener as "isSubscribed".
     */
    void checkActiveSubscription(String userIdentifier) {

        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;
            downloader.Action = "isSubscribed";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", userIdentifier);

            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=isSubscribed");
        }
    }

    /**
     * The token is posted under the key "identifier", the same key that the user-based requests
     * use.
     */
    void validateSingleDonation(String token) {

        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;
            downloader.Action = "isSingleValid";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", token);

            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=validateSingle");
        }
    }

    /**
     * Posts the caller's language rather than the stored default, so the reply follows the
     * language passed in.
     */
    void getActiveDonationIfExists(String userIdentifier, String lang) {

        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;
            downloader.Action = "getDonation";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", userIdentifier);
            downloader.PostParameter.put("lang", lang);

            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getActiveDonation");
        }
    }

    /**
     * isLogged travels as "Y" or "N". Gson serializes the stored data into one JSON string under
     * "leData".
     */
    void saveAppData(AppData appData){
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;

            Gson gson = new Gson();
            downloader.Action = "manageDataADD";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("userId", appData.getUserId());
            downloader.PostParameter.put("isLogged", appData.isLogged() ? "Y" : "N");
            downloader.PostParameter.put("appType", appData.getAppType());
            downloader.PostParameter.put("leData", gson.toJson(appData.getStoredData()));

            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=saveLocalAppData");
        }
    }

    /**
     * Fetches the data that saveAppData stores for the same user id and app type. The reply action
     * is "manageDataGET".
     */
    void getAppData(String userId,String appType){
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;

            downloader.Action = "manageDataGET";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("userId", userId);
            downloader.PostParameter.put("appType", appType);
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getLocalAppData");
        }
    }

    /**
     * Unlike getAppData, sends no app type but adds the stored default language.
     */
    void getGlobalAppData(String userId){
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = UtilitiesProvider.this;

            downloader.Action = "manageDataGLOBAL";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("userId", userId);
            downloader.PostParameter.put("lang",UtilitiesSettings.getInstance(context).getDefaultLanguage());
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getGlobalAppData");
        }
    }

    /**
     * The action string is the tag set on the DownloadProvider that finished, and it selects the
     * handler.
     */
    @Override
    public void OnJsonDownloadCompleted(String JsonResults, String action) {
        switch (action) {
            case "DownSettings":
                ProcessAppSettings(JsonResults);
                break;
            // These labels fall through to default, so they are handled exactly like any unlisted
            // action.
            case "addSubscription":
            case "updateSubscription":
            case "isSubscribed":
            case "getDonation":
            default:
                // every result except the app settings goes to the caller
                listener.OnJsonDownloadCompleted(JsonResults, action);
                break;
        }
    }


    /**
     * Empty, like the three callbacks after it. This class reacts only to JSON download results.
     */
    @Override
    public void OnMediaConsultCompleted(String results) {

    }

    @Override
    public void OnDialogContinue(String action, ArrayList<String> info) {

    }

    @Override
    public void OnElementSelected(Integer position) {

    }

    @Override
    public void OnElementUnselected(Integer position) {

    }

    /**
     * Parses a JSON array of ads and hands one of them to the context by reflection. The loop
     * overwrites the variable on each pass, so only the last element is kept. An empty array
     * leaves it null, and null is what gets passed.
     */
    private void ProcessMickeCastAd(String results) {
        MickeCastAd ResultingMickeCastAd = null;
        try {
            if (Utilities.isJSONValid(results)) {
                JSONArray adsArray = new JSONArray(results);
                for (int i = 0; i < adsArray.length(); i++) {
                    JSONObject jsonObject = adsArray.getJSONObject(i);
                    ResultingMickeCastAd = new Gson().fromJson(jsonObject.toString(), MickeCastAd.class);
                }
                if (context != null) {
                    // getMethod finds only a public showMickeCastAd(MickeCastAd) on the context's
                    // runtime class or its supertypes. If the context lacks that method,
                    // NoSuchMethodException lands in the catch below and nothing is shown.
                    Method showAdMethod = context.getClass().getMethod("showMickeCastAd", MickeCastAd.class);
                    showAdMethod.invoke(context, ResultingMickeCastAd);
                }
            }
        } catch (Exception e) {
            // The raw JSON is attached to the crash report next to the error message, so the
            // failing payload can be inspected.
            FirebaseCrashlytics.getInstance().setCustomKey("FailedMickeAd", "JSON: " + results + " | " + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Stores the banner ad JSON as it is in bannerMickecast.json, replacing any earlier content
     * because append is false. Invalid JSON writes nothing.
     */
    private void ProcessBannerMickecastAd(String results) {
        
        try {
            if (Utilities.isJSONValid(results)) {
                FileOutputStream bannerFile = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/bannerMickecast.json", false);
                bannerFile.write(results.getBytes());
                bannerFile.flush();
                bannerFile.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("processBannerMickeCast", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the settings reply, hands off the two embedded ad payloads, then saves the rest.
     * Example: if the banner ad field is "[]" and the ad field holds one object, no banner file is
     * written, that one ad is shown, and the settings are stored with both fields emptied.
     */
    private void ProcessAppSettings(String results) {
        try {
            if (Utilities.isJSONValid(results)) {

                Gson gson = new Gson();
                LocalAppSettings newAppSetting =  gson.fromJson(results, LocalAppSettings.class);

                // Both "" and "[]" count as no ads. A null field makes equals throw, the catch
                // reports it, and appSettings.json is then not written.
                if(!newAppSetting.getRemoteBannerMickecastAds().equals("") && !newAppSetting.getRemoteBannerMickecastAds().equals("[]")) {
                    ProcessBannerMickecastAd(newAppSetting.getRemoteBannerMickecastAds());
                }
                if(!newAppSetting.getRemoteMickecastAds().equals("")  && !newAppSetting.getRemoteMickecastAds().equals("[]")) {
                    ProcessMickeCastAd(newAppSetting.getRemoteMickecastAds());
                }

                // The ad payloads are cleared before saving so that appSettings.json holds only
                // the settings; the banner payload already lives in its own file.
                newAppSetting.setRemoteMickecastAds("");
                newAppSetting.setRemoteBannerMickecastAds("");

                // Opening with false truncates the file, so each successful reply fully replaces
                // the previous settings.
                FileOutputStream localAppSettings = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/appSettings.json", false);

                localAppSettings.write(gson.toJson(newAppSetting).getBytes());
                localAppSettings.flush();
                localAppSettings.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("errorProcessAppSettings", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
