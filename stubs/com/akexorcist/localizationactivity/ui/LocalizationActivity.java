// Stand-in for the localization library (com.akexorcist, not served here): an AppCompatActivity whose
// setLanguage switches the locale of the app's resources and keeps the choice for the next activities.
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class LocalizationActivity extends AppCompatActivity {
    private static final String PREFERENCES = "LocalizationActivityLanguage";
    private static final String KEY_LANGUAGE = "language";

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = newBase.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (language != null) {
            applyLocale(newBase.getResources(), new Locale(language));
        }
        super.attachBaseContext(newBase);
    }

    public void setLanguage(String language) {
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        // Only the resources change here: unlike the library, the activity on screen is not
        // recreated, so text already shown keeps the old language.
        if (!locale.equals(getResources().getConfiguration().locale)) {
            applyLocale(getResources(), locale);
            applyLocale(getApplicationContext().getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
