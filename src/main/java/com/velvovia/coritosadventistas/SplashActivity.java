/*
 * Launch screen that forwards at once to MainActivity. It copies each incoming extra as a string,
 * applies the stored language, or Spanish on first run, and finishes itself so Back does not
 * return here.
 */
package com.velvovia.coritosadventistas;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

public class SplashActivity extends LocalizationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent mainIntent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                try {
                    // Each value is converted with toString, so non-string extras arrive as
                    // strings. A null value throws, is recorded to Crashlytics, and only that key
                    // is skipped.
                    mainIntent.putExtra(key, getIntent().getExtras().get(key).toString());
                } catch (Exception ex){
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }

        // Falls back to the default locale when the system language is empty or cannot be read,
        // then cuts the code to two lowercase letters.
        String lang = "";
        try {
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        } catch (Exception ex){
            //Do nothing. Not possible to set prefered language
        }
        if (lang.equals(""))
            lang = Locale.getDefault().getLanguage();

        if (lang.length() >= 2)
            lang = lang.substring(0, 2).toLowerCase();

        // With no stored language, Spanish is stored and applied. Otherwise the stored language is
        // applied and the viewer type is set to the value for which the list adapter opens the
        // slide viewer.
        if (UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("")) {
            UtilitiesSettings.getInstance(this).setDefaultLanguage("es");//default
            this.setLanguage("es");//Apply change
        } else {
            setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
            CommonHimnarioSettings.getInstance(this).setDefaultViewerType("MickecastViewer");
        }
        startActivity(mainIntent);
        finish();
    }
}
