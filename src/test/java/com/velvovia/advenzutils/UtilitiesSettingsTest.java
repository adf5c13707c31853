/*
 * Checks when UtilitiesSettings counts a user as ad-free. The cases are a paid subscription until
 * its expiry date, a removeAds flag read from appSettings.json through LocalAppSettings, and a
 * reward window bounded by GlobalUtilitiesVars.googleDate and the last interstitial click, which a
 * banner click overrides. The banner flag and googleDate are static, so they are reset before and
 * after every test to keep one test from changing another. Any change to the JSON file must go
 * through writeAppSettings so that the settings are read again.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesSettingsTest {

    private Context context;
    private UtilitiesSettings settings;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        settings = new UtilitiesSettings(context);
        UtilitiesSettings.setIsBannerClicked(false);
        GlobalUtilitiesVars.googleDate = null;
        // Deleting the file starts each test with removeAds and rewardAds both unset, unless a
        // test writes them.
        writeAppSettings(null);
    }

    @After
    public void tearDown() {
        GlobalUtilitiesVars.googleDate = null;
        UtilitiesSettings.setIsBannerClicked(false);
    }

    /** Writes appSettings.json (or deletes it for null) and reloads LocalAppSettings. */
    private void writeAppSettings(String json) {
        File file = new File(context.getFilesDir(), "appSettings.json");
        try {
            if (json == null) {
                file.delete();
            } else {
                FileOutputStream out = new FileOutputStream(file);
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        LocalAppSettings.getRefreshedInstance(context);
    }

    private static Calendar day(int year, int dayOfYear) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so equal arguments always give equal
        // milliseconds, and noon keeps the instant well inside the chosen day.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.DAY_OF_YEAR, dayOfYear);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c;
    }

    @Test
    public void activeSubscriptionCountsUntilItExpires() {
        settings.setSubscriptionExpDate(new Date(System.currentTimeMillis() + 86400000L));
        settings.setActiveSubscription(true);
        assertTrue(settings.validateIsActiveSubscription());

        // A date one second in the past makes validation fail, and the next lines show it also
        // resets the stored active flag.
        settings.setSubscriptionExpDate(new Date(System.currentTimeMillis() - 1000));
        assertFalse(settings.validateIsActiveSubscription());
        // the expired date also cleared the stored flag
        settings.setSubscriptionExpDate(new Date(System.currentTimeMillis() + 86400000L));
        assertFalse(settings.isActiveSubscription());
    }

    @Test
    public void removeAdsFromTheRemoteSettingsCounts() {
        assertFalse(settings.validateIsActiveSubscription());
        writeAppSettings("{\"removeAds\":true}");
        assertTrue(settings.validateIsActiveSubscription());
    }

    @Test
    public void rewardWindowRunsToALaterDayOfTheSameYear() {
        writeAppSettings("{\"rewardAds\":true}");
        // nothing saved: -1 ms, already past
        assertFalse(settings.validateIsActiveSubscription());

        // With today at day 148 of 2024, a saved click on day 150 is later in the same year and
        // passes. The same day 148 fails, and day 150 of 2025 fails because the year differs.
        GlobalUtilitiesVars.googleDate = day(2024, 148);
        settings.setLastTimeInterstitialClicked(day(2024, 150).getTimeInMillis());
        assertTrue(settings.validateIsActiveSubscription());
        settings.setLastTimeInterstitialClicked(day(2024, 148).getTimeInMillis());
        assertFalse(settings.validateIsActiveSubscription());
        settings.setLastTimeInterstitialClicked(day(2025, 150).getTimeInMillis());
        assertFalse(settings.validateIsActiveSubscription());

        // The banner click counts even though the saved click, in 2025, lies outside the window.
        UtilitiesSettings.setIsBannerClicked(true);
        assertTrue(settings.validateIsActiveSubscription());
    }

    @Test
    public void lastTimeLocalDataSavedIsTheStoredTime() {
        // The getter returns null until a time is saved, and afterwards a Date holding exactly the
        // saved milliseconds.
        assertNull(settings.getLastTimeLocalDataSaved());
        long stored = day(2023, 62).getTimeInMillis();
        settings.setLastTimeLocalDataSaved(stored);
        assertEquals(stored, settings.getLastTimeLocalDataSaved().getTime());
    }
}
