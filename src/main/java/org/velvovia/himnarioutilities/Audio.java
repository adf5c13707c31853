/*
 * Holds one queue entry's sources, title, identifier, position and duration as mutable fields with
 * getters and setters; strings start empty and numbers at zero.
 */
package org.velvovia.himnarioutilities;

/**
 * One item for AudioPlayer: a local file when locaPath is set, otherwise the remote URL.
 */
public class Audio {
    /**
     * Empty means no local copy, so AudioPlayer plays remoteUrl instead, and past the first queue
     * item it does so only over Wi-Fi.
     */
    private String locaPath = "";
    private String remoteUrl = "";
    private String expectedLocalPath = "";
    private String audioTitle = "";
    private String indentifier = "";
    private int index = 0;
    /**
     * Length in ms, set by AudioPlayer once the track is prepared.
     */
    private int duration = 0;

    public String getLocaPath() {
        return locaPath;
    }

    public void setLocaPath(String locaPath) {
        // Null is stored as empty, because AudioPlayer tests getLocaPath().equals("") and would
        // throw on null.
        this.locaPath = locaPath == null ? "" : locaPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        // Unlike setLocaPath, this stores null as given; AudioPlayer passes this string to
        // MediaPlayer.setDataSource when locaPath is empty.
        this.remoteUrl = remoteUrl;
    }

    public String getExpectedLocalPath() {
        return expectedLocalPath;
    }

    public void setExpectedLocalPath(String expectedLocalPath) {
        this.expectedLocalPath = expectedLocalPath;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getIndentifier() {
        return indentifier;
    }

    public void setIndentifier(String indentifier) {
        this.indentifier = indentifier;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
