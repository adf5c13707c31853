/*
 * Exercises Utilities and DownloadProvider. It covers the confirm dialog's answer through
 * ICallBacks, search-text normalisation, JSON validity, retrying a failed HTTP request against a
 * local server, and a stable device id. One recorder callback stores the last dialog tag, dialog
 * params and downloaded result in fields that the tests then assert on.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private String lastTag;
    private ArrayList<String> lastParams;
    private String lastResult;

    /**
     * Only OnDialogContinue and OnJsonDownloadCompleted record anything; the other callbacks do
     * nothing.
     */
    private final ICallBacks recorder = new ICallBacks() {
        public void OnJsonDownloadCompleted(String result, String actionTag) {
            lastResult = result;
        }
        public void OnMediaConsultCompleted(String result) { }
        public void OnDialogContinue(String tag, ArrayList<String> params) {
            lastTag = tag;
            lastParams = params;
        }
        public void OnElementSelected(Integer idx) { }
        public void OnElementUnselected(Integer idx) { }
    };

    /**
     * Shows the dialog, clicks the given button on the newest dialog, then idles the main looper
     * so that posted callbacks have run before any assertion.
     */
    private void answer(AppCompatActivity activity, ArrayList<String> params, int button) {
        Utilities.getInstance(activity, recorder).showConfirmDialog("t", "m", "Tag", activity, params);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogPassesParamsOnYesAndEndsWithCancelledOnNo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);

        ArrayList<String> params = new ArrayList<>(Arrays.asList("link", "web"));
        answer(activity, params, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tag", lastTag);
        // assertSame shows that Yes hands on the caller's own list object, not a copy.
        assertSame(params, lastParams);

        answer(activity, null, DialogInterface.BUTTON_POSITIVE);
        assertNull(lastParams);

        answer(activity, null, DialogInterface.BUTTON_NEGATIVE);
        // With null params, No still delivers a new list that holds only "Cancelled".
        assertEquals(Arrays.asList("Cancelled"), lastParams);

        answer(activity, params, DialogInterface.BUTTON_NEGATIVE);
        // No appends "Cancelled" after the caller's items, yet the caller's list keeps its two
        // items, so the delivered list is a separate one.
        assertEquals(Arrays.asList("link", "web", "Cancelled"), lastParams);
        assertEquals(2, params.size());
    }

    @Test
    public void searchTextIsLowerCaseWithoutAccentsPunctuationOrHtml() {
        // The pipe, the marks and the tags are removed, accents and case are folded, and the
        // double space collapses, so the input becomes "12 el vive senor".
        assertEquals("12 el vive senor", Utilities.prepareStringForSearch("12 | ¡<b>Él</b> Vive,  Señor!"));
    }

    @Test
    public void jsonValidityAcceptsObjectsAndArraysOnly() {
        assertTrue(Utilities.isJSONValid("{\"a\":1}"));
        assertTrue(Utilities.isJSONValid("[{\"idAd\":1}]"));
        // Empty text, plain words and null are all rejected, not thrown on.
        assertFalse(Utilities.isJSONValid(""));
        assertFalse(Utilities.isJSONValid("retry"));
        assertFalse(Utilities.isJSONValid(null));
    }

    /** A failed request is sent again to the API server (an address on this machine, without ".com"). */
    @Test
    public void aFailedServerRequestIsRetried() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, which is read back when building the
        // server URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/methods", exchange -> {
            byte[] body = "{\"ok\":true}".getBytes("UTF-8");
            // The request body is drained before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            // The first request gets status 500 and every later one gets 200, so a result arriving
            // with a count of 2 proves exactly one retry.
            exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            GlobalUtilitiesVars.onlineApiServer = "http://127.0.0.1:" + server.getAddress().getPort();
            DownloadProvider downloader = new DownloadProvider();
            downloader.context = ApplicationProvider.getApplicationContext();
            downloader.listener = recorder;
            downloader.Action = "getAppSettings";
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getAppSettings");
            // execute works off the calling thread, so the test waits for the download callback to
            // set lastResult.
            StandInTestSupport.waitFor(() -> lastResult != null);
            assertEquals("{\"ok\":true}", lastResult);
            assertEquals(2, requests.get());
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void theDeviceIdStaysTheSame() {
        Context context = ApplicationProvider.getApplicationContext();
        // Two calls on the same context must give the same id.
        assertEquals(Utilities.getDeviceId(context), Utilities.getDeviceId(context));
    }
}
