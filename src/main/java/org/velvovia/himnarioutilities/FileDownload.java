/*
 * Resolves one downloadable element against the current preferences: getQualityExt turns the
 * stored quality code into one of the three extensions, and getTypeFolder builds the local folder
 * from the stored storage root and resource strings. isDownloaded checks the disk with both, and
 * getRemoteDownloadUrls builds the server paths with the same extension. Nothing resolved is
 * cached, so a change of quality or storage location in CommonHimnarioSettings changes both
 * results on the next call.
 */
package org.velvovia.himnarioutilities;

import android.content.Context;

import com.velvovia.advenzutils.UtilitiesSettings;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One downloadable element. Its local file is
 * storage + APP_DOWNLOAD_DIR + evaluateLanguage() + type + "/" + fileName + ext, where storage and
 * the quality (and so ext) are read from CommonHimnarioSettings under the element's preference
 * keys. With the ".jpg" ext the element is instead a folder fileName/ holding 1.jpg to
 * numElements.jpg.
 */
public class FileDownload implements Serializable {
    /**
     * Returned as the only list entry when no extension resolves, so callers must check for it
     * before using the list as paths.
     */
    private static final String ERROR_EXT = "ERROR_EXT";

    private String downloadTitle = "";
    /**
     * Read only for ".jpg" elements; at 0 or below the file loops run no times.
     */
    private int numElements = 1;
    private String fileName = "";
    private String highQext = "";
    private String midQext = "";
    private String lowQext = "";
    private String storagePreferenceType = "";
    private String qualityPreferenceType = "";
    private String type = "";
    /**
     * Selection flag that the list adapter binds to each row's check box.
     */
    private boolean checked = false;
    /**
     * Stored flag only; isDownloaded never reads it and always checks the disk.
     */
    private boolean alreadyConsideredDownloaded = false;

    /**
     * Extension of the stored quality, or "" when the quality is unknown.
     */
    private String getQualityExt(Context context) {
        // getDefaultQuality returns "" when nothing was chosen, so the switch never sees null.
        String quality = CommonHimnarioSettings.getInstance(context).getDefaultQuality(qualityPreferenceType);
        // Case-sensitive: with "MQ" stored and midQext ".mp3" the result is ".mp3", while "mq", ""
        // or any other code falls through to "".
        switch (quality) {
            case "LQ":
                return lowQext == null ? "" : lowQext;
            case "MQ":
                return midQext == null ? "" : midQext;
            case "HQ":
                return highQext == null ? "" : highQext;
        }
        return "";
    }

    private String getTypeFolder(Context context) {
        // The resource is looked up by name; if it is absent getIdentifier gives 0 and getString
        // throws Resources.NotFoundException.
        String downloadDir = context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()));
        // Plain concatenation: root "R", dir "D", language "L" and type "Cantado" give
        // "RDLCantado/", so only the final "/" is added here.
        return CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(storagePreferenceType)
                + downloadDir + UtilitiesSettings.getInstance(context).evaluateLanguage() + type + "/";
    }

    /**
     * True when every file of the element is on disk for the stored location and quality.
     */
    public boolean isDownloaded(Context context) {
        String ext = getQualityExt(context);
        // With no quality or no storage root the element counts as not downloaded, without
        // touching the disk.
        if (ext.equals("") || CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(storagePreferenceType).equals("")) {
            return false;
        }
        // Only the exact lower-case ".jpg" switches to the numbered-folder layout.
        if (ext.equals(".jpg")) {
            File folder = new File(getTypeFolder(context) + fileName);
            // With numElements 3 it checks 1.jpg, 2.jpg and 3.jpg in order and stops at the first
            // one missing.
            for (int i = 1; i <= numElements; i++) {
                if (!new File(folder, i + ext).isFile()) {
                    return false;
                }
            }
            // Decides alone when numElements is below 1, since the loop then checks nothing.
            return folder.isDirectory();
        }
        return new File(getTypeFolder(context) + fileName + ext).isFile();
    }

    /**
     * Server-relative paths of the element's files for the stored quality:
     * /MickecastApi/AppsResources/APP_TYPE/lang/type/quality/fileName + ext, or, for ".jpg",
     * .../quality/fileName/i.jpg. The last segment is the local file name. A single "ERROR_EXT"
     * entry means the quality has no extension.
     */
    public List<String> getRemoteDownloadUrls(Context context) {
        List<String> urls = new ArrayList<>();
        // Unlike isDownloaded, a missing storage root does not stop the URLs from being built.
        String ext = getQualityExt(context);
        if (ext.equals("")) {
            urls.add(ERROR_EXT);
            return urls;
        }
        String appType = context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName()));
        String quality = CommonHimnarioSettings.getInstance(context).getDefaultQuality(qualityPreferenceType);
        // Example: APP_TYPE "A", language "es", type "Cantado", quality "HQ", fileName "001" and
        // ext ".mp3" give /MickecastApi/AppsResources/A/es/Cantado/HQ/001.mp3.
        String base = "/MickecastApi/AppsResources/" + appType + "/"
                + UtilitiesSettings.getInstance(context).getDefaultLanguage() + "/" + type + "/" + quality + "/";
        if (ext.equals(".jpg")) {
            for (int i = 1; i <= numElements; i++) {
                // numElements 2 gives .../fileName/1.jpg then .../fileName/2.jpg, matching the
                // names isDownloaded checks.
                urls.add(base + fileName + "/" + i + ext);
            }
        } else {
            urls.add(base + fileName + ext);
        }
        return urls;
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public int getNumElements() {
        return numElements;
    }

    public void setNumElements(int numElements) {
        this.numElements = numElements;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHighQext() {
        return highQext;
    }

    public void setHighQext(String highQext) {
        this.highQext = highQext;
    }

    public String getMidQext() {
        return midQext;
    }

    public void setMidQext(String midQext) {
        this.midQext = midQext;
    }

    public String getLowQext() {
        return lowQext;
    }

    public void setLowQext(String lowQext) {
        this.lowQext = lowQext;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAlreadyConsideredDownloaded() {
        return alreadyConsideredDownloaded;
    }

    public void setAlreadyConsideredDownloaded(boolean alreadyConsideredDownloaded) {
        this.alreadyConsideredDownloaded = alreadyConsideredDownloaded;
    }
}
