/*
 * Serializable holder for two strings, an extra "about" text and a language code. Both start as
 * empty strings, so the getters return null only if a setter was given null.
 */
package com.velvovia.coritosadventistas;

import java.io.Serializable;

public class ExtendedRemoteSettings implements Serializable {
    private String extraInfoAbout = "";
    private String lang = "";

    public String getExtraInfoAbout() {
        return extraInfoAbout;
    }

    public void setExtraInfoAbout(String extraInfoAbout) {
        this.extraInfoAbout = extraInfoAbout;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
