package com.velvovia.advenzutils;

/**
 * One in-house ad, as the API server sends it. actionMode is "Activity", "web" or "app", and
 * actionBtt is then a class simple name, a URL or a package id.
 */
public class MickeCastAd {
    private String idAd;
    private String adTitle;
    private String adDescription;
    private String actionMode;
    private String actionBtt;

    public String getIdAd() {
        return idAd;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getActionMode() {
        return actionMode;
    }

    public String getActionBtt() {
        return actionBtt;
    }
}
