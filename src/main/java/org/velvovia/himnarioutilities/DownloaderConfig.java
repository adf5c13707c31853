/*
 * Holds one download screen's setup as plain Serializable state, so the whole object, with its
 * FileDownload list, can travel as an intent extra. Every String field starts as "" and both lists
 * start empty, so getters return non-null values unless a setter was given null. The list getters
 * return the live lists and the list setters keep the caller's list by reference, so later changes
 * on either side show up in the config.
 */
package org.velvovia.himnarioutilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What DownloadsViewActivity downloads: the element list, the quality extensions and sizes, and the
 * preference keys of the storage location and quality. Passed as the "Configs" extra.
 */
public class DownloaderConfig implements Serializable {
    private String type = "";
    private String activityTitle = "";
    /**
     * Extension strings for the three quality levels, kept as given and never checked here.
     */
    private String lowQext = "";
    private String midQext = "";
    private String highQext = "";
    /**
     * Sizes are kept as display text, not numbers, so nothing here parses or adds them.
     */
    private String lowQSize = "";
    private String midQsize = "";
    private String highQSize = "";
    /**
     * Passed to CommonHimnarioSettings, which prefixes "Default", so a key of
     * "CantadoStorageLocation" is stored as "DefaultCantadoStorageLocation".
     */
    private String storagePreferenceType = "";
    private String qualityPreferenceType = "";
    /**
     * Live list of elements; positions in it are the indices used by idsToAutoDownload.
     */
    private ArrayList<FileDownload> downloadElements = new ArrayList<>();
    /**
     * Element indices selected and downloaded as soon as the screen has counted the downloaded
     * ones.
     */
    private ArrayList<Integer> idsToAutoDownload = new ArrayList<>();
    private boolean closeAfterDownload = false;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getLowQext() {
        return lowQext;
    }

    public void setLowQext(String lowQext) {
        this.lowQext = lowQext;
    }

    public String getMidQext() {
        return midQext;
    }

    public void setMidQext(String midQext) {
        this.midQext = midQext;
    }

    public String getHighQext() {
        return highQext;
    }

    public void setHighQext(String highQext) {
        this.highQext = highQext;
    }

    public String getLowQSize() {
        return lowQSize;
    }

    public void setLowQSize(String lowQSize) {
        this.lowQSize = lowQSize;
    }

    public String getMidQsize() {
        return midQsize;
    }

    public void setMidQsize(String midQsize) {
        this.midQsize = midQsize;
    }

    public String getHighQSize() {
        return highQSize;
    }

    public void setHighQSize(String highQSize) {
        this.highQSize = highQSize;
    }

    public String getStoragePreferenceType() {
        return storagePreferenceType;
    }

    public void setStoragePreferenceType(String storagePreferenceType) {
        this.storagePreferenceType = storagePreferenceType;
    }

    public String getQualityPreferenceType() {
        return qualityPreferenceType;
    }

    public void setQualityPreferenceType(String qualityPreferenceType) {
        this.qualityPreferenceType = qualityPreferenceType;
    }

    /**
     * Returns the stored list itself, so adding or removing here changes what the config carries.
     */
    public ArrayList<FileDownload> getDownloadElements() {
        return downloadElements;
    }

    public void setDownloadElements(ArrayList<FileDownload> downloadElements) {
        this.downloadElements = downloadElements;
    }

    /**
     * Appends with no duplicate or range check; adding 4 twice keeps both entries.
     */
    public void addIdsToAutoDownload(Integer id) {
        idsToAutoDownload.add(id);
    }

    public ArrayList<Integer> getIdsToAutoDownload() {
        return idsToAutoDownload;
    }

    public void setIdsToAutoDownload(ArrayList<Integer> idsToAutoDownload) {
        this.idsToAutoDownload = idsToAutoDownload;
    }

    public boolean isCloseAfterDownload() {
        return closeAfterDownload;
    }

    /**
     * Only records the flag; acting on it is left to the screen that reads the config.
     */
    public void setCloseAfterDownload(boolean closeAfterDownload) {
        this.closeAfterDownload = closeAfterDownload;
    }
}
