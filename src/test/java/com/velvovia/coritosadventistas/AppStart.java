/*
 * Walks the launched app screen by screen. Each round builds the activity named by the current
 * intent and lets its work settle. It then prints and captures its window and every open dialog,
 * reports the latest toast, and takes the activity it started as the next intent. The loop ends
 * when a screen starts nothing or ten screenshots exist. The server addresses are stored in
 * GlobalUtilitiesVars before any activity runs, and both servers are stopped in finally.
 */
package com.velvovia.coritosadventistas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.standin.ApiServerStandIn;
import com.velvovia.standin.FileServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (see the README): runs the app under Robolectric as a phone would. It
 * does the host's part only: it starts the stand-in servers, launches the launcher activity,
 * follows each activity that the shown one starts, saves a screenshot of every screen and dialog
 * under target/screens/ and prints the texts on screen. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {
    /**
     * A relative path, so the images land under the working directory of the run.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts screenshots over the whole run; it numbers the files and also caps the loop.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        ApiServerStandIn api = new ApiServerStandIn();
        FileServerStandIn files = new FileServerStandIn();
        // The returned addresses are stored where the app reads its server locations, so its
        // requests reach these local servers.
        GlobalUtilitiesVars.onlineApiServer = api.start(0);
        GlobalUtilitiesVars.onlineFileServer = files.start(0);
        screens.mkdirs();
        // Android creates the manifest's providers at the app's start; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            Context context = ApplicationProvider.getApplicationContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The screenshot cap also stops screens that keep starting each other; screens with
            // dialogs use up several of the ten.
            while (intent != null && shot < 10) {
                // The class is loaded from the intent's component name, and asSubclass throws if
                // it is not an Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() drives the activity through creation up to a resumed, visible state.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                settle();
                System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
                // A screen that finished during setup is listed but not drawn.
                if (!activity.isFinishing()) {
                    show(activity.getWindow().getDecorView(), screen.getSimpleName(), View.MeasureSpec.EXACTLY);
                }
                // The shown-dialog list grows over the whole run, so isShowing skips the dialogs
                // already dismissed.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        System.out.println("== dialog over " + screen.getSimpleName());
                        show(dialog.getWindow().getDecorView(), "dialog", View.MeasureSpec.AT_MOST);
                    }
                }
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                // Clearing toasts makes the next screen report only its own.
                ShadowToast.reset();
                // This is null when the activity started nothing, which ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            api.stop();
            files.stop();
        }
    }

    /** Lets the app's background work and server replies reach the main thread. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling with 100 ms sleeps give background threads about three seconds
        // to post results, which each idle then runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * EXACTLY makes a screen fill the display height, while AT_MOST lets a dialog take only the
     * height it needs, up to the display's.
     */
    private void show(View root, String name, int heightMode) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        printTexts(root);
        // Math.max guards against a zero measured height, which createBitmap does not accept.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third shot of a screen named MainActivity would be written as "03-MainActivity.png".
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    /**
     * Walks the tree depth first; a view that is not visible hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            // Takes the HTML from whichever load-data call was recorded, preferring loadData, or
            // "" if neither ran, and prints it as plain text.
            String html = web.getLastLoadData() != null ? web.getLastLoadData().data
                    : web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : "";
            System.out.println("  " + Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
