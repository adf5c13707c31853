/*
 * Robolectric tests of ads and remote settings, each run against an API server that
 * StandInTestSupport starts fresh in setUp. The main list's first open consults the remote
 * settings and shows an in-house ad dialog. waitForAdDialog finds that dialog by its adContent
 * WebView, and adContent reads the HTML the dialog loaded. The tests check the dialog's action,
 * close and hide buttons, the banner footer that appears from the next resume, the about screen's
 * extra info, the banner being hidden on the backgrounds list tab, and the removal of ads under an
 * active subscription. Tests that never open the list write the banner file with saveBanner.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.velvovia.coritosadventistas.GlobalVars;
import com.velvovia.coritosadventistas.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velvovia.himnarioutilities.FondosDownloadsViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdsAndRemoteSettingsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final StandInTestSupport support = new StandInTestSupport();
    /**
     * Kept so tearDown can destroy the list; it stays null in tests that never open it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        // Takes the opened list through pause, stop and destroy so its activity does not outlive
        // the test.
        if (controller != null)
            controller.pause().stop().destroy();
        support.tearDown();
    }

    private MainActivity openList() {
        // setup() runs create, start and resume, which starts the settings consult.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The in-house ad dialog that the settings consult shows, once it is up (other than the given one). */
    private Dialog waitForAdDialog(final Dialog previous) throws Exception {
        // A one-element array lets the lambda hand its result out, since the lambda can only
        // capture effectively final locals.
        final Dialog[] found = new Dialog[1];
        // Polls for up to ten seconds, idling the main looper between tries, because the server
        // reply arrives on another thread.
        StandInTestSupport.waitFor(() -> {
            // The last showing dialog with an adContent view wins, and previous is skipped even
            // while it is still shown.
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog != previous && dialog.isShowing() && dialog.findViewById(R.id.adContent) != null)
                    found[0] = dialog;
            return found[0] != null;
        });
        return found[0];
    }

    private static String adContent(Dialog dialog) {
        // Reads the data of the last loadData call on the dialog's WebView.
        return shadowOf((WebView) dialog.findViewById(R.id.adContent)).getLastLoadData().data;
    }

    @Test
    public void firstOpenConsultsSettingsAndShowsInHouseAdAndBanner() throws Exception {
        MainActivity list = openList();
        Dialog ad = waitForAdDialog(null);

        // the last ad of the server's list, and the settings saved without the ad payloads
        assertTrue(adContent(ad).contains("Tu donación ayuda"));
        TextView title = ad.findViewById(android.R.id.title);
        assertTrue(title.isShown());
        assertEquals("Apoya el proyecto", title.getText().toString());
        // its action opens the screen it names, and close dismisses it
        ad.findViewById(R.id.bttActionAd).performClick();
        // The action button starts the screen the ad names, here the donations screen.
        assertEquals(Donaciones.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ad.findViewById(R.id.bttCloseAd).performClick();
        assertFalse(ad.isShowing());
        assertEquals(3, LocalAppSettings.getRefreshedInstance(context).getNumberOfDaysToCheckAgain());
        assertEquals("", LocalAppSettings.getInstance(context).getRemoteMickecastAds());

        // the banner file feeds the footer from the next resume on
        assertEquals(View.GONE, list.findViewById(R.id.bannerMickeCast).getVisibility());
        // The banner file saved by the consult is read only on a later resume, so the test pauses
        // and resumes the list.
        controller.pause().resume();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bannerMickeCast).getVisibility());
        assertEquals("Otra aplicación de cantos para tu iglesia",
                ((TextView) list.findViewById(R.id.appDescCrossAd)).getText().toString());
        // While the banner shows, the regular ad view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
        // the footer is the banner's height, and the song list keeps its rows above it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(list.findViewById(R.id.bannerMickeCast).getHeight(), list.findViewById(R.id.adViewBorder).getHeight());
        RecyclerView songs = list.findViewById(R.id.listaCantos);
        assertTrue(songs.getHeight() > 0 && songs.getChildCount() > 0);
        list.findViewById(R.id.bannerMickeCast).performClick();
        // Clicking the banner opens the store page of the package named in the banner file.
        assertEquals("market://details?id=org.example.cantos", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void hiddenAdStaysHidden() throws Exception {
        openList();
        Dialog ad = waitForAdDialog(null);
        ad.findViewById(R.id.bttHideAd).performClick();
        assertFalse(ad.isShowing());
        // The hidden ad's id, 3, is stored between commas in the CSV.
        assertEquals(",3,", UtilitiesSettings.getInstance(context).getHiddenIdsCSV());

        // the app opens again a week later and consults again
        controller.pause().stop().destroy();
        // The last consult is set seven days back (7 × 86400000 ms), so a new consult is due on
        // the next open.
        UtilitiesSettings.getInstance(context).setLastConsultedAdDate(new Date(System.currentTimeMillis() - 7 * 86400000L));
        // setUp marks a fresh start only for the first open, so the second open needs the flag set
        // again.
        GlobalVars.isAppJustOpened = true;
        openList();
        // The first dialog is passed in so that only a new ad counts; the hidden ad must not come
        // back.
        Dialog next = waitForAdDialog(ad);
        assertTrue(adContent(next).contains("Fondos para el visor"));
    }

    @Test
    public void aboutShowsTheRemoteExtraInfo() throws Exception {
        MainActivity list = openList();
        // The ad is dismissed so the drawer action runs on the bare list.
        waitForAdDialog(null).dismiss();

        NavigationView drawer = list.findViewById(R.id.rigth_drawer);
        // The handler is called directly with the about item instead of tapping the drawer.
        list.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_acercade));
        Intent about = shadowOf(list).getNextStartedActivity();
        // The about screen is built from the intent the list started, which carries the version
        // shown below.
        AcercaDe screen = Robolectric.buildActivity(AcercaDe.class, about).setup().get();

        assertEquals("Versión 2.3.1", ((TextView) screen.findViewById(R.id.txtVersion)).getText().toString());
        WebView info = screen.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The remote extra info loads into the WebView with a base URL, and the WebView is made
        // visible.
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("Novedades"));
    }

    /** A banner file as the settings consult saves it. */
    private void saveBanner() throws Exception {
        // The file goes into the app's files directory under the name the footer reads.
        FileOutputStream banner = new FileOutputStream(new File(context.getFilesDir(), "bannerMickecast.json"));
        banner.write("[{\"idAd\":\"10\",\"adDescription\":\"Otra app\",\"actionMode\":\"app\",\"actionBtt\":\"org.example\"}]".getBytes("UTF-8"));
        banner.close();
    }

    @Test
    public void theBackgroundsListHidesTheBanner() throws Exception {
        saveBanner();
        // Built without extras, so the screen shows viewer backgrounds.
        FondosDownloadsViewActivity screen = Robolectric.buildActivity(FondosDownloadsViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bannerMickeCast).getVisibility());
        ((TabHost) screen.findViewById(R.id.tabsContainer)).setCurrentTab(1);
        // Opening tab 1 hides the banner.
        assertEquals(View.GONE, screen.findViewById(R.id.bannerMickeCast).getVisibility());
        assertTrue(AdsProvider.isAdClosed);
    }

    @Test
    public void noAdsShowWithAnActiveSubscription() throws Exception {
        saveBanner();
        // The version extra is the one AcercaDe shows.
        Intent intent = new Intent(context, AcercaDe.class).putExtra("version", "2.3.1");

        AcercaDe withAds = Robolectric.buildActivity(AcercaDe.class, intent).setup().get();
        assertEquals(View.VISIBLE, withAds.findViewById(R.id.bannerMickeCast).getVisibility());

        // The donations screen checks the user's donation with the server.
        UtilitiesSettings.getInstance(context).setUserId("donante-0002");
        // Records the paid donation with the server so that the check made by the donations screen
        // finds it.
        StandInTestSupport.recordPaidDonation("donante-0002");
        // Building the donations screen starts the subscription check with the server.
        Robolectric.buildActivity(Donaciones.class).setup();
        // Waits until the server reply marks the subscription active.
        StandInTestSupport.waitFor(() -> UtilitiesSettings.getInstance(context).isActiveSubscription());
        // A new AcercaDe reads the active subscription at creation, so the banner and the ad view
        // both stay hidden.
        AcercaDe withoutAds = Robolectric.buildActivity(AcercaDe.class, intent).setup().get();
        assertEquals(View.GONE, withoutAds.findViewById(R.id.bannerMickeCast).getVisibility());
        assertEquals(View.GONE, withoutAds.findViewById(R.id.adView).getVisibility());
    }
}
