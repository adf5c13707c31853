package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private String lastTag;
    private ArrayList<String> lastParams;

    private final ICallBacks recorder = new ICallBacks() {
        public void OnJsonDownloadCompleted(String result, String actionTag) { }
        public void OnMediaConsultCompleted(String result) { }
        public void OnDialogContinue(String tag, ArrayList<String> params) {
            lastTag = tag;
            lastParams = params;
        }
        public void OnElementSelected(Integer idx) { }
        public void OnElementUnselected(Integer idx) { }
    };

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
        assertSame(params, lastParams);

        answer(activity, null, DialogInterface.BUTTON_POSITIVE);
        assertNull(lastParams);

        answer(activity, null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Cancelled"), lastParams);

        answer(activity, params, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("link", "web", "Cancelled"), lastParams);
        assertEquals(2, params.size());
    }

    @Test
    public void searchTextIsLowerCaseWithoutAccentsPunctuationOrHtml() {
        assertEquals("12 el vive senor", Utilities.prepareStringForSearch("12 | ¡<b>Él</b> Vive,  Señor!"));
    }

    @Test
    public void jsonValidityAcceptsObjectsAndArraysOnly() {
        assertTrue(Utilities.isJSONValid("{\"a\":1}"));
        assertTrue(Utilities.isJSONValid("[{\"idAd\":1}]"));
        assertFalse(Utilities.isJSONValid(""));
        assertFalse(Utilities.isJSONValid("retry"));
        assertFalse(Utilities.isJSONValid(null));
    }
}
