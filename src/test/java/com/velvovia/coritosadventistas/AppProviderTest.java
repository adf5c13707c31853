/*
 * Checks AppProvider's live search, alphabetic search, ranges and favourites CSV over a fixed list
 * of five songs, and AppSettings' move of old preference keys. Before each test the singletons are
 * reset by reflection and a new provider is filled from inline JSON. Each test therefore reads the
 * preferences it has just written.
 */
package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The song rules of the list: searches, ranges and the favourites CSV, and the settings migration.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {
    private Context context;
    private AppProvider provider;

    @Before
    public void setUp() throws Exception {
        // Nulling the private static ourInstance makes the next getInstance build a new object, so
        // no instance from an earlier test keeps already-migrated values.
        for (Class<?> c : new Class<?>[]{AppSettings.class, CommonHimnarioSettings.class}) {
            Field instance = c.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = ApplicationProvider.getApplicationContext();
        provider = new AppProvider(context);
        // The numbers are 1, 2, 3, 12 and 21. Song 1 has HTML tags in its title, and songs 2 and 3
        // carry accents, so the searches must fold both.
        provider.audios = new Gson().fromJson("[{titulo:'Gloria a <b>Dios</b>',numero:'1'},"
                        + "{titulo:'Canción del río',numero:'2'},{titulo:'Ríos de gloria',numero:'3'},"
                        + "{titulo:'Alegría',numero:'12'},{titulo:'Cantad',numero:'21'}]",
                new TypeToken<ArrayList<Audio>>() {
                }.getType());
    }

    /**
     * Joins the numbers with single spaces; an empty list gives "".
     */
    private static String numbers(ArrayList<Audio> audios) {
        StringBuilder sb = new StringBuilder();
        for (Audio audio : audios) {
            sb.append(audio.getNumero()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void liveSearchMatchesTitleWithoutAccentsOrCaseAndTheNumber() {
        // "GLORIA" finds song 1 through its tagged title and song 3 "Ríos de gloria". "rio" finds
        // río and Ríos. "12 |" is reduced to "12". "1" matches the numbers 1, 12 and 21 as
        // substrings.
        assertEquals("1 3", numbers(provider.liveSearch("GLORIA")));
        assertEquals("2 3", numbers(provider.liveSearch("rio")));
        assertEquals("12", numbers(provider.liveSearch("12 |")));
        assertEquals("1 12 21", numbers(provider.liveSearch("1")));
        assertEquals("", numbers(provider.liveSearch("nada")));
    }

    @Test
    public void alphabeticSearchIsAPrefixOfTheTitleAlone() {
        // "can" starts "Canción del río" and "Cantad". "dios" occurs in song 1's title but not at
        // its start, so it finds nothing.
        assertEquals("2 21", numbers(provider.alphabeticSearch("can")));
        assertEquals("", numbers(provider.alphabeticSearch("dios")));
    }

    @Test
    public void rangesAreOneBasedAndInclusive() {
        // "2-4" yields list positions two to four, which are songs 2, 3 and 12; spaces around the
        // bounds are ignored.
        assertEquals("2 3 12", numbers(provider.getCoritosRange("2-4")));
        assertEquals("1", numbers(provider.getCoritosRange(" 1 - 1 ")));
    }

    @Test
    public void favouritesCsvNeedsCommasAroundEachIdAndKeepsListOrder() {
        // ",12,1," finds 12 and 1 but returns them in list order, 1 then 12. ",2" lacks the
        // closing comma, so it finds nothing.
        assertEquals("1 12", numbers(provider.LoadFavoritesByCSV(",12,1,")));
        assertEquals("", numbers(provider.LoadFavoritesByCSV(",2")));
        assertEquals("", numbers(provider.LoadFavoritesByCSV("")));
    }

    @Test
    public void oldStorageAndQualitySettingsMoveOnceToTheViewerSettings() {
        context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit()
                .putString("CantadoStorageLocation", "/storage/sd")
                .putString("CantadoQuality", "High").commit();
        AppSettings settings = AppSettings.getInstance(context);

        // "High" is stored as "HQ", and the old key is blanked so it is not moved again.
        assertEquals("/storage/sd", settings.getDefaultCantadoStorageLocation());
        assertEquals("HQ", settings.getDefaultQualityCantado());
        assertEquals("", context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE)
                .getString("CantadoQuality", null));

        // a short code is moved as it is
        context.getSharedPreferences("CoritosAppPreference", Context.MODE_PRIVATE).edit()
                .putString("CantadoQuality", "MQ").commit();
        // The same instance reports the new value, so the old key is checked on each read and not
        // only when the instance is built.
        assertEquals("MQ", settings.getDefaultQualityCantado());
    }
}
