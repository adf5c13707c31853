package org.velvovia.himnarioutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonHimnarioSettingsTest {

    /** On a first run, before anything is stored, the settings let a song open in the viewer. */
    @Test
    public void firstRunDefaultsOpenSongsInTheViewer() {
        Application app = ApplicationProvider.getApplicationContext();
        CommonHimnarioSettings settings = CommonHimnarioSettings.getInstance(app);

        assertEquals("MickecastViewer", settings.getDefaultViewerType());
        assertTrue(Arrays.asList("Vertical", "Horizontal").contains(settings.getDefaultReadMode()));
        assertTrue(Arrays.asList("Vertical", "Horizontal").contains(settings.getDefaultTextSlideMode()));
        assertEquals("Color", settings.getDefaultBackgroundType());
        assertTrue(settings.getDefaultTextSize() >= 20);
        assertNotEquals(settings.getDefaultTextColor(), settings.getDefaultBackgroundColor());
        assertTrue(settings.isAutomaticSlideOn());
        assertTrue(settings.isKareokeOn());
        assertEquals("", settings.getDefaultStorageLocation("CantadoStorageLocation"));
        assertEquals("", settings.getDefaultQuality("CantadoQuality"));
        assertEquals("", settings.getDefaultImagenesFondoStorageLocation());
    }
}
