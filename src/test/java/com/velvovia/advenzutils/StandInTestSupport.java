package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;
import com.velvovia.coritosadventistas.AppSettings;
import com.velvovia.coritosadventistas.GlobalVars;
import com.velvovia.standin.ApiServerStandIn;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Shared by the tests of ads, donations and the profile: the API server stand-in, and the
 * singletons that outlive a test (they keep the first test's context) cleared before each test.
 */
class StandInTestSupport {
    private ApiServerStandIn server;

    void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{UtilitiesSettings.class, LocalAppSettings.class, AdsProvider.class, AppSettings.class}) {
            Field instance = c.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AdsProvider.isAdClosed = false;
        UtilitiesSettings.setIsBannerClicked(false);
        // a fresh start of the app: no pending navigation or search from an earlier test
        GlobalVars.isAppJustOpened = true;
        GlobalVars.idxNavigated = -1;
        GlobalVars.viewType = "";
        GlobalVars.searchText = "";
        GlobalVars.categorySearch = "";
        GlobalVars.goBackToViewer = false;
        FirebaseAuth.getInstance().signOut();
        // the host's part: Android creates the providers the manifest declares
        Robolectric.setupContentProvider(PicassoProvider.class);

        server = new ApiServerStandIn();
        GlobalUtilitiesVars.onlineApiServer = server.start(0);
    }

    void tearDown() {
        FirebaseAuth.getInstance().signOut();
        server.stop();
    }

    /**
     * Test code alone: records a paid monthly donation of the user with the API stand-in, as the app
     * does after a purchase that the billing stand-in never makes.
     */
    static void recordPaidDonation(String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalUtilitiesVars.onlineApiServer
                + "/methods/?method=addSubscription").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("identifier=" + userId + "&token=token-" + userId
                + "&name=donacion_mensual_1&exp=2099-12-31&active=true&subType=subs").getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
    }

    /** Server replies arrive on a background thread and are posted to the main looper. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
