package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;

/** Works the open ambilwarna colour picker as a user would. */
final class ColorPickers {

    private ColorPickers() {
    }

    /**
     * Touches the top right corner of the saturation square (full saturation and brightness),
     * presses OK and returns the colour the picker showed.
     */
    static int pickSaturatedColour() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        View square = view(dialog, "ambilwarna_viewSatBri");
        long t = SystemClock.uptimeMillis();
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, square.getWidth() + 10, -10, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, square.getWidth() + 10, -10, 0));
        int colour = ((ColorDrawable) view(dialog, "ambilwarna_newColor").getBackground()).getColor();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return colour;
    }

    private static View view(AlertDialog dialog, String name) {
        int id = dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(id);
    }
}
