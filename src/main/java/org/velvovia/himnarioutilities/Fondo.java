package org.velvovia.himnarioutilities;

import android.content.Context;

import com.velvovia.advenzutils.GlobalUtilitiesVars;

/**
 * A background image. "ImageResource" backgrounds are built in and nameToSave holds the drawable
 * id; "ImageType" backgrounds are downloaded from the file server, at
 * /MickecastApi/AppsResources/Fondos/(FondosVisor|FondosApp)/(HQ|LQ|Thumbs)/remoteName, into
 * storage + APP_DOWNLOAD_DIR + (FondosVisor|FondosApp)/nameToSave.
 */
class Fondo {
    private static final String SERVER_DIR = "/MickecastApi/AppsResources/Fondos/";

    private final String fondoType;
    private final String imgType;
    private final String remoteName;
    private String nameToSave;
    private String sizeHQ = "";
    private String scaleType = "";
    private boolean downloaded = false;
    private boolean progressVisible = false;

    Fondo(String fondoType, String imgType, String nameToSave) {
        this.fondoType = fondoType;
        this.imgType = imgType;
        this.remoteName = nameToSave;
        this.nameToSave = nameToSave;
    }

    /**
     * "FondosVisor" for viewer backgrounds, "FondosApp" otherwise.
     */
    String getFolder() {
        return fondoType.equals("Viewer") ? "FondosVisor" : "FondosApp";
    }

    String getFondoType() {
        return fondoType;
    }

    String getImgType() {
        return imgType;
    }

    /**
     * Starts with APP_DOWNLOAD_DIR, which starts with a separator, so it can be appended to a
     * storage root.
     */
    String getFullLocalPath(Context context) {
        return context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))
                + getFolder() + "/" + nameToSave;
    }

    String getFullRemoteThumbnail() {
        return GlobalUtilitiesVars.onlineFileServer + SERVER_DIR + getFolder() + "/Thumbs/" + remoteName;
    }

    /**
     * quality is "HQ" or "LQ".
     */
    String getFullRemotePath(String quality) {
        return GlobalUtilitiesVars.onlineFileServer + SERVER_DIR + getFolder() + "/" + quality + "/" + remoteName;
    }

    String getSizeHQ() {
        return sizeHQ;
    }

    String getNameToSave() {
        return nameToSave;
    }

    void setNameToSave(String nameToSave) {
        this.nameToSave = nameToSave;
    }

    String getScaleType() {
        return scaleType;
    }

    boolean isDownloaded() {
        return downloaded;
    }

    void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    boolean isProgressVisible() {
        return progressVisible;
    }

    void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
    }
}
