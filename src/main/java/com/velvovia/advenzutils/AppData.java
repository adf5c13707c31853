/*
 * Plain serializable holder for one backup. It carries the owner id and a signed-in flag, the app
 * type and name, a preference name, a text payload and a key/value map. Every text field starts as
 * an empty string and the map starts empty, so a new instance yields no null unless a setter is
 * given one.
 */
package com.velvovia.advenzutils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The user's data that is backed up to the API server: who it belongs to, which app, the
 * preferences file it is restored into, and the stored key/value pairs.
 */
public class AppData implements Serializable {
    private String userId = "";
    private boolean logged = false;
    private String appType = "";
    private String appName = "";
    private String preference = "";
    private String dataBeingBackedUp = "";
    /**
     * addData replaces any earlier value stored under the same key.
     */
    private HashMap<String, String> storedData = new HashMap<>();

    public AppData() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public void addData(String key, String value) {
        storedData.put(key, value);
    }

    /**
     * Returns the object's own map rather than a copy, so changes made through it change this
     * object.
     */
    public HashMap<String, String> getStoredData() {
        return storedData;
    }

    public String getDataBeingBackedUp() {
        return dataBeingBackedUp;
    }

    public void setDataBeingBackedUp(String dataBeingBackedUp) {
        this.dataBeingBackedUp = dataBeingBackedUp;
    }
}
