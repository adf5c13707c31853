/*
 * Checks the bundled song assets against one another. The index is parsed with Gson into Audio
 * objects as the list reads it, and for each song its full text, readable stanzas and timing list
 * are loaded. Together these confirm every indexed song has matching text and timing assets, with
 * a unique audio name.
 */
package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvovia.advenzutils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SongAssetsTest {

    /**
     * Reads the index as MainActivity does, then each song's text and times as the viewer does.
     */
    @Test
    public void everySongOfTheIndexLoadsItsStanzasAndTimes() {
        Context context = ApplicationProvider.getApplicationContext();
        ArrayList<Audio> audios = new Gson().fromJson(
                Utilities.getInstance(context).getJsonStringFromAsset("es/CantosTitulosFull.json"),
                new TypeToken<ArrayList<Audio>>() {
                }.getType());
        AppProvider provider = new AppProvider(context);
        provider.audios = audios;
        // "206-410" is an inclusive range: 410 - 206 + 1 = 205 songs.
        assertEquals(205, provider.getCoritosRange("206-410").size());

        Set<String> audioNames = new HashSet<>();
        for (int k = 1; k <= audios.size(); k++) {
            Audio audio = audios.get(k - 1);
            // Ids are zero-based, so song k has id k-1. HashSet.add returns false on a repeat,
            // which fails the test for any duplicated audio name.
            assertEquals(k - 1, (int) audio.getIdAudio());
            assertTrue(audioNames.add(audio.getNombreAudio()));

            String fullText = audio.forceGetEstrofasFullText(context);
            assertTrue(fullText.startsWith(k + " | " + audio.getTituloAlone()));
            assertFalse(fullText.contains("<br>"));
            // The first readable stanza keeps line breaks as newlines, while the full text must
            // contain no "<br>".
            assertTrue(audio.getReadableEstrofas().get(0).contains("\n"));

            // The start of each stanza, then the end of the last one, in order.
            ArrayList<Double> times = audio.getTimesText(context);
            // One start time per stanza plus the end of the last one, strictly increasing: three
            // stanzas give four times.
            assertEquals(audio.estrofas.size() + 1, times.size());
            for (int i = 1; i < times.size(); i++) {
                assertTrue(times.get(i) > times.get(i - 1));
            }
        }
        // 410 distinct audio names, one per song of the index.
        assertEquals(410, audioNames.size());
        // Titles share words, so a search finds several songs.
        assertTrue(provider.liveSearch("gloria").size() > 1);
    }
}
