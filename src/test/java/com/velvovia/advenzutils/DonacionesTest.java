/*
 * Robolectric tests of the donations screen, run against the API server that StandInTestSupport
 * starts. The screen lists store products in monthly and one-time containers and shows the
 * server's yearly totals and the user's active donation. It records a paid purchase with the
 * server, so that a later check finds it, and it replaces the user id only with one that is long
 * enough. open() builds the screen and idles the main looper once so posted UI work runs; server
 * replies come later and are awaited with waitFor.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DonacionesTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final StandInTestSupport support = new StandInTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    private Donaciones open() {
        Donaciones screen = Robolectric.buildActivity(Donaciones.class).setup().get();
        // Runs the work the screen posted during setup, such as the product rows.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String texts(LinearLayout container) {
        // Each child's text ends with a newline, so contains() can search every line at once.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++)
            all.append(((TextView) container.getChildAt(i)).getText()).append('\n');
        return all.toString();
    }

    @Test
    public void listsTheStoreProductsAndAPurchaseStaysUnpaid() {
        Donaciones screen = open();
        LinearLayout monthly = screen.findViewById(R.id.monthly_donations_container);
        LinearLayout single = screen.findViewById(R.id.unique_donations_container);
        // Three monthly and three one-time products are listed from the store's answer.
        assertEquals(3, monthly.getChildCount());
        assertEquals(3, single.getChildCount());
        // In each product row, child 1 is the button that shows the price.
        Button firstMonthly = (Button) ((LinearLayout) monthly.getChildAt(0)).getChildAt(1);
        assertEquals("US$1.00 USD", firstMonthly.getText().toString());

        firstMonthly.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The purchase never gets paid, so the screen shows its donation error as a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.error_donation)));
        // The log line explains that no payment was made.
        assertTrue(((TextView) screen.findViewById(R.id.txtLog)).getText().toString().contains("no payments"));
        // An unpaid purchase leaves the subscription inactive.
        assertFalse(UtilitiesSettings.getInstance(context).isActiveSubscription());
    }

    @Test
    public void showsTheServersDonationInformation() throws Exception {
        UtilitiesSettings.getInstance(context).setUserId("donante-0001");
        // The donation is recorded with the server before the screen opens, so the screen's first
        // check finds it.
        StandInTestSupport.recordPaidDonation("donante-0001");
        Donaciones screen = open();
        final LinearLayout global = screen.findViewById(R.id.globalInformation);
        // The global information container gets four lines once the server's totals arrive.
        StandInTestSupport.waitFor(() -> global.getChildCount() == 4);

        assertTrue(texts(global).contains("Total donado este año: 1250.00"));
        assertTrue(texts(global).contains("Personas que donaron: 57"));
        assertTrue(texts(screen.findViewById(R.id.activeDonationInformation)).contains(context.getString(R.string.active_sub_msg)));
        // The server's answer also marks the subscription active in the settings.
        assertTrue(UtilitiesSettings.getInstance(context).isActiveSubscription());
    }

    @Test
    public void aPaidPurchaseIsRecordedWithTheServerWhereTheCheckFindsIt() throws Exception {
        // This user has no recorded donation, so the first check finds nothing.
        UtilitiesSettings.getInstance(context).setUserId("donante-0003");
        Donaciones screen = open();
        StandInTestSupport.waitFor(() -> ((LinearLayout) screen.findViewById(R.id.globalInformation)).getChildCount() == 4);
        assertFalse(UtilitiesSettings.getInstance(context).isActiveSubscription());

        // Test code alone: the store's answer for a paid monthly donation, which the billing stand-in never gives.
        Purchase paid = new Purchase("{\"orderId\":\"GPA.0003\",\"productId\":\"donacion_mensual_3\",\"purchaseToken\":\"token-0003\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + "}", "");
        // Response code 0 is the billing library's OK, so the screen treats the purchase as paid.
        screen.SubsManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(paid));
        assertTrue(UtilitiesSettings.getInstance(context).isActiveSubscription());

        // After a reset, the check finds the donation the app recorded with the server.
        screen.findViewById(R.id.bttResetDonation).performClick();
        // The reset button clears the active flag locally.
        assertFalse(UtilitiesSettings.getInstance(context).isActiveSubscription());
        screen.findViewById(R.id.bttCheckSubscription).performClick();
        // The check finds the donation the purchase recorded with the server and sets the flag
        // again.
        StandInTestSupport.waitFor(() -> UtilitiesSettings.getInstance(context).isActiveSubscription());
    }

    @Test
    public void aManualIdIsKeptAndChecked() throws Exception {
        Donaciones screen = open();
        Button replace = screen.findViewById(R.id.bttReplaceUserId);
        // The first click shows the id edit field.
        replace.performClick();
        EditText edit = screen.findViewById(R.id.editUserId);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // shorter than 10 characters: refused
        edit.setText("corto");
        // Confirming the dialog submits the five-character id.
        replace.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit field stays visible, which shows the short id was refused.
        assertEquals(View.VISIBLE, edit.getVisibility());
        // A nineteen-character id is long enough to be accepted.
        edit.setText("mi-identificador-01");
        replace.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The accepted id is shown as the identifier.
        assertEquals("mi-identificador-01", ((TextView) screen.findViewById(R.id.identifier)).getText().toString());
        // the check asks the server about the new id
        StandInTestSupport.recordPaidDonation("mi-identificador-01");
        screen.findViewById(R.id.bttCheckSubscription).performClick();
        StandInTestSupport.waitFor(() -> UtilitiesSettings.getInstance(context).isActiveSubscription());
        // A new screen still shows the id, so it was kept in the settings.
        Donaciones again = open();
        assertEquals("mi-identificador-01", ((TextView) again.findViewById(R.id.identifier)).getText().toString());
    }
}
