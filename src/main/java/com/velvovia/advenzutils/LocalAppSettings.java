package com.velvovia.advenzutils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's remote settings, as the API server's getAppSettings sends them and as they are kept in
 * files/appSettings.json. The ad fields are JSON arrays carried as text. The getters never return
 * null. The instance is kept for the process; getRefreshedInstance reads the file again.
 */
public class LocalAppSettings {

    private static LocalAppSettings ourInstance;

    private int numberOfDaysToCheckAgain = 1;
    private String jsonAppExtendedSettings = "";
    private boolean removeAds = false;
    private boolean rewardAds = false;
    private String remoteMickecastAds = "";
    private String remoteBannerMickecastAds = "";

    public static LocalAppSettings getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = load(context);
        }
        return ourInstance;
    }

    public static LocalAppSettings getRefreshedInstance(Context context) {
        ourInstance = load(context);
        return ourInstance;
    }

    /**
     * The saved settings, or the defaults when the file is missing or unreadable.
     */
    private static LocalAppSettings load(Context context) {
        File file = new File(context.getFilesDir(), "appSettings.json");
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                LocalAppSettings settings = new Gson().fromJson(reader, LocalAppSettings.class);
                if (settings != null) {
                    return settings;
                }
            } catch (Exception ex) {
                // defaults below
            }
        }
        return new LocalAppSettings();
    }

    /**
     * The fewest days between two consults of the remote settings.
     */
    public int getNumberOfDaysToCheckAgain() {
        return numberOfDaysToCheckAgain;
    }

    /**
     * A JSON array of {extraInfoAbout, lang}, or "".
     */
    public String getJsonAppExtendedSettings() {
        return jsonAppExtendedSettings == null ? "" : jsonAppExtendedSettings;
    }

    public boolean doRemoveAds() {
        return removeAds;
    }

    public boolean doRewardAds() {
        return rewardAds;
    }

    public String getRemoteMickecastAds() {
        return remoteMickecastAds == null ? "" : remoteMickecastAds;
    }

    public void setRemoteMickecastAds(String remoteMickecastAds) {
        this.remoteMickecastAds = remoteMickecastAds;
    }

    public String getRemoteBannerMickecastAds() {
        return remoteBannerMickecastAds == null ? "" : remoteBannerMickecastAds;
    }

    public void setRemoteBannerMickecastAds(String remoteBannerMickecastAds) {
        this.remoteBannerMickecastAds = remoteBannerMickecastAds;
    }
}
