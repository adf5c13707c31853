/*
 * Changes settings through ConfigurationsViewActivity's widgets. It checks that
 * CommonHimnarioSettings stores each value and that a TextSlideViewActivity opened afterwards
 * shows it. setUp fixes known starting values: vertical reading, horizontal slides, a colour
 * background, no shadow, size 23, and gray text on dark gray. The tests' first assertions depend
 * on those values. openViewer gives the viewer a song parsed from the es/1.json asset, and
 * ColorPickers works the colour dialogs.
 */
package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.velvovia.advenzutils.Utilities;
import com.velvovia.coritosadventistas.databinding.ConfigurationsViewBinding;
import com.velvovia.coritosadventistas.databinding.VisorTextSlideBinding;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationsViewActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private CommonHimnarioSettings settings;
    /**
     * Kept so a test can read the viewer's window flags after openViewer returns.
     */
    private TextSlideViewActivity viewerActivity;

    @Before
    public void setUp() {
        // The platform creates the manifest's providers; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        settings = CommonHimnarioSettings.getInstance(context);
        settings.setDefaultReadMode("Vertical");
        settings.setDefaultTextSlideMode("Horizontal");
        settings.setDefaultBackgroundType("Color");
        settings.setActiveTextShadow(false);
        settings.setDefaultTextSize(23);
        settings.setDefaultTextColor(Color.GRAY);
        settings.setDefaultBackgroundColor(Color.DKGRAY);
    }

    private ConfigurationsViewBinding openSettings() {
        ConfigurationsViewActivity activity = Robolectric.buildActivity(ConfigurationsViewActivity.class).setup().get();
        // The first child of the content frame is the inflated layout root, which the binding
        // attaches to.
        return ConfigurationsViewBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private VisorTextSlideBinding openViewer() {
        String json = Utilities.getInstance(context).getJsonStringFromAsset("es/1.json");
        Audio song = null;
        // Each entry overwrites song, so the last entry in the asset is the one shown.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            song = new Gson().fromJson(entry.getValue(), Audio.class);
        }
        Intent intent = new Intent(context, TextSlideViewActivity.class).putExtra("objPassed", song);
        viewerActivity = Robolectric.buildActivity(TextSlideViewActivity.class, intent).setup().get();
        return VisorTextSlideBinding.bind(viewerActivity.findViewById(R.id.viewer_drawer_layout));
    }

    private float sp(float size) {
        // Converts sp to pixels with the test display's metrics, so the value compares with
        // getTextSize, which reports pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    @Test
    public void textSizeFromTheBarPersistsAndTheViewerUsesIt() {
        ConfigurationsViewBinding v = openSettings();
        assertEquals(23, v.sizeSeekBar.getProgress());
        // The bar moves away and back, and the test then calls onStopTrackingTouch by hand, as a
        // finger lift would, before reading the stored size.
        v.sizeSeekBar.setProgress(10);
        v.sizeSeekBar.setProgress(40);
        shadowOf(v.sizeSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(v.sizeSeekBar);
        assertEquals(40, settings.getDefaultTextSize());
        assertEquals(sp(40), v.txtLetterSample.getTextSize(), 0.01);

        assertEquals(sp(40), openViewer().txtVerticalEstrofas.getTextSize(), 0.01);
    }

    @Test
    public void coloursAndShadowPersistAndTheViewerUsesThem() {
        ConfigurationsViewBinding v = openSettings();
        v.bttSelectLetterColor.performClick();
        int letter = ColorPickers.pickSaturatedColour();
        // Gray has hue 0, so taking full saturation and brightness at that hue gives pure red.
        assertEquals(Color.RED, letter);
        assertEquals(letter, settings.getDefaultTextColor());
        assertEquals(letter, v.txtLetterSample.getCurrentTextColor());

        v.bttSelectColorFondo.performClick();
        int background = ColorPickers.pickSaturatedColour();
        assertEquals(background, settings.getDefaultBackgroundColor());
        assertEquals(background, ((ColorDrawable) v.imgBackground.getBackground()).getColor());

        // the border colour shows only with the shadow on
        assertEquals(View.GONE, v.bttSelectBordoColor.getVisibility());
        // Turning the shadow on both stores it and shows the border colour button.
        v.switchActiveShadow.performClick();
        assertTrue(settings.isActiveTextShadow());
        assertEquals(View.VISIBLE, v.bttSelectBordoColor.getVisibility());
        // The sample text gets a shadow radius of 12 once the shadow is on.
        assertEquals(12f, v.txtLetterSample.getShadowRadius(), 0);

        VisorTextSlideBinding viewer = openViewer();
        assertEquals(letter, viewer.txtVerticalEstrofas.getCurrentTextColor());
        assertEquals(12f, viewer.txtVerticalEstrofas.getShadowRadius(), 0);
        assertEquals(background, ((ColorDrawable) viewer.imgBackground.getBackground()).getColor());
    }

    @Test
    public void readSlideAndBackgroundModesPersistAndTheViewerUsesThem() {
        ConfigurationsViewBinding v = openSettings();
        assertTrue(v.rbtVertical.isChecked());
        // Slide-mode choices stay hidden while reading is vertical and appear once horizontal is
        // picked.
        assertEquals(View.GONE, v.SlideModeContainer.getVisibility());
        v.rbtHorizontal.performClick();
        assertEquals("Horizontal", settings.getDefaultReadMode());
        assertEquals(View.VISIBLE, v.SlideModeContainer.getVisibility());
        v.rbtSlideVertical.performClick();
        assertEquals("Vertical", settings.getDefaultTextSlideMode());
        v.rbtImages.performClick();
        assertEquals("Image", settings.getDefaultBackgroundType());
        // Choosing image backgrounds hides the background colour controls.
        assertEquals(View.GONE, v.backgroundColorContainer.getVisibility());

        VisorTextSlideBinding viewer = openViewer();
        assertEquals(View.VISIBLE, viewer.txtEstrofa.getVisibility());
        // Image backgrounds run full screen.
        int flags = viewerActivity.getWindow().getAttributes().flags;
        // The flag is checked by mask, since other window flags may also be set.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Vertical transitions: an upward swipe shows the first stanza.
        long t = SystemClock.uptimeMillis();
        // The touch moves from y 300 to y 100, an upward drag of 200 px in two steps, which in
        // vertical slide mode brings up the first stanza.
        viewer.txtEstrofa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        viewer.txtEstrofa.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        viewer.txtEstrofa.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(viewer.txtEstrofa.getText().toString().startsWith("Las voces esperan"));
    }
}
