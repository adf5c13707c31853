/*
 * Exercises the song list screen under Robolectric, launching it the way the app does: the splash
 * activity is built first, and the intent it starts is fed to the list activity. Before each test,
 * reflection wipes the static state held by the singletons and GlobalVars. The audio player is
 * stopped and cleared both before and after each test, so tests can run in any order. Helpers
 * drive the main looper, poll background work with a deadline, select drawer items and read the
 * latest started intent, dialog or toast. Each test then checks what the list shows or which
 * screen it opens.
 */
package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amulyakhare.textdrawable.TextDrawable;
import com.velvovia.advenzutils.AcercaDe;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.AppData;
import com.velvovia.advenzutils.Donaciones;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.LocalAppSettings;
import com.velvovia.advenzutils.PersonalProfile;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FondosDownloadsViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context, used to build launch intents and to grant or deny permissions through
     * its shadow.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Controller of the list under test, set by start. Tests that start several lists destroy each
     * one before starting the next, since start overwrites this field and tearDown only reaches
     * the last one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Singletons and GlobalVars outlive a test in Robolectric's shared class loader.
        for (Class<?> c : new Class<?>[]{AppSettings.class, UtilitiesSettings.class, CommonHimnarioSettings.class,
                LocalAppSettings.class, Utilities.class, AdsProvider.class}) {
            // Each class in the array must declare a static field named ourInstance, or
            // getDeclaredField throws NoSuchFieldException and setUp fails. Nulling it discards
            // the instance a previous test left behind.
            Field instance = c.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The player is cleared before each test as well as after, so the first test of a run also
        // begins with no player and every playback flag false.
        resetPlayer();
        // Static flags read by the list activity are put back to start values, so a test cannot
        // see navigation or search state left by the one before.
        GlobalVars.isAppVisible = true;
        GlobalVars.lastClickedPosition = 0;
        GlobalVars.idxNavigated = -1;
        GlobalVars.viewType = "";
        GlobalVars.searchText = "";
        GlobalVars.categorySearch = "";
        GlobalVars.resultsFound = true;
        GlobalVars.backPressed = false;
        GlobalVars.goBackToViewer = false;
        GlobalVars.startWithPlaying = false;
        // The settings consult of the first resume is the ads tests' job (AdsAndRemoteSettingsTest).
        GlobalVars.isAppJustOpened = false;
        // Granted by default so the list starts without asking for storage.
        // storagePermissionIsAskedFirst denies it before starting to reach the request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test failed before calling start.
        if (controller != null) {
            // Runs the lifecycle to its end so the activity does not stay alive into the next
            // test.
            controller.pause().stop().destroy();
        }
        resetPlayer();
    }

    /**
     * Stops any live player, then nulls its static instance field and clears each static playback
     * flag. currentlyPlayingIdx goes back to -1, the value meaning no song is current.
     */
    private static void resetPlayer() throws Exception {
        if (AudioPlayer.getInstance() != null) {
            // Stopped through the instance first, because once the field is nulled the player can
            // no longer be reached through getInstance().
            AudioPlayer.getInstance().onStop();
        }
        Field player = AudioPlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        player.set(null, null);
        AudioPlayer.isPlaying = AudioPlayer.isSeqPlaying = AudioPlayer.isRandomPlaying = false;
        AudioPlayer.playingQueue = AudioPlayer.shouldUnbind = AudioPlayer.callServiceReady = false;
        AudioPlayer.currentlyPlayingIdx = -1;
    }

    /** The app's start: the launcher activity, then the activity it starts with the extras it forwards. */
    private MainActivity start(Intent launch) {
        // setup() runs create, start and resume. The splash must finish itself and hand off to
        // MainActivity, or these asserts fail before any list exists.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        // The list is built from the intent the splash started, not from launch, so a launch extra
        // reaches the list only if the splash forwards it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work the list posted while being created and resumed, so callers see the
        // populated list.
        idle();
        return controller.get();
    }

    private MainActivity start() {
        return start(new Intent(app, SplashActivity.class));
    }

    /**
     * Runs the tasks already due on the main looper; posted work in these tests does not run until
     * this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition every 10 ms for up to 10 s of wall-clock time, idling the main looper
     * between polls so results posted back from worker threads get delivered. Past the deadline it
     * fails with "condition not reached".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** The drawer slides as the window is drawn (DrawerLayout.computeScroll): draw it for a second. */
    private static void settle(MainActivity list) {
        // A 1x1 bitmap is enough because drawing only has to trigger the drawer's scroll step.
        // Twenty rounds of 50 ms of looper time make the one second named above.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Joins each song number with a trailing comma: songs 7 and 30 give "7,30,", and an empty list
     * gives "". One string checks both membership and order.
     */
    private static String numbers(ArrayList<Audio> list) {
        StringBuilder s = new StringBuilder();
        for (Audio audio : list) {
            s.append(audio.getNumero()).append(',');
        }
        return s.toString();
    }

    /**
     * The id is looked up in the left navigation menu first, with a fallback to the right drawer.
     * The listener is then called directly rather than through a tap, and the looper is idled so
     * the work it posts is done.
     */
    private static void select(MainActivity list, int id) {
        MenuItem item = list.layoutBinding.navView.getMenu().findItem(id);
        if (item == null) {
            item = list.layoutBinding.rigthDrawer.getMenu().findItem(id);
        }
        list.onNavigationItemSelected(item);
        idle();
    }

    /**
     * Pops the next started activity. Each call consumes one intent, so successive selections each
     * read their own.
     */
    private static Intent next(MainActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    /**
     * Asserts that the intent targets the text viewer and returns the number of the Audio passed
     * under "objPassed".
     */
    private static String openedSong(Intent viewer) {
        assertEquals(TextSlideViewActivity.class.getName(), viewer.getComponent().getClassName());
        return ((Audio) viewer.getSerializableExtra("objPassed")).getNumero();
    }

    /** The latest dialog (AlertDialog of appcompat), checked for its title and message. */
    private static AlertDialog dialog(String title, String message) {
        // Cast to appcompat's AlertDialog, whose title view is R.id.alertTitle. Passing a null
        // message skips the message check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        if (message != null) {
            assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        return dialog;
    }

    /**
     * Text of the most recent toast shown so far in the test.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startShowsEverySongWithItsNumberBadge() {
        MainActivity list = start();
        RecyclerView songs = list.layoutBinding.barMain.mainContentInclude.listaCantos;
        // 410 rows, the full song index that SongAssetsTest also counts.
        assertEquals(410, songs.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = songs.findViewHolderForAdapterPosition(1);
        assertEquals("Monte de esperanza", ((TextView) row.itemView.findViewById(R.id.txtTitulo)).getText().toString());
        assertTrue(((ImageView) row.itemView.findViewById(R.id.image_view)).getDrawable() instanceof TextDrawable);

        row.itemView.performClick();
        Intent viewer = next(list);
        assertEquals("2", openedSong(viewer));
        // On a first run the song opens in the viewer with its default settings and shows its text.
        ActivityController<TextSlideViewActivity> song = Robolectric.buildActivity(TextSlideViewActivity.class, viewer).setup();
        TextView text = song.get().findViewById(R.id.txtVerticalEstrofas);
        assertTrue(text.isShown() && text.getText().toString().startsWith("2 | Monte de esperanza"));
        // Destroyed here because the controller field only tracks the list.
        song.pause().stop().destroy();
    }

    @Test
    public void liveSearchByTitleOrNumberAndSubmitOpensTheFirstMatch() {
        MainActivity list = start();
        list.searchView.setQuery("205", false);
        assertEquals("205,", numbers(list.displayedList));
        assertEquals(1, list.layoutBinding.barMain.mainContentInclude.listaCantos.getAdapter().getItemCount());
        list.searchView.setQuery("Gozo", false);
        assertTrue(numbers(list.displayedList).startsWith("14,16,24,55,"));

        list.searchView.setQuery("Gozo", true);
        assertEquals("14", openedSong(next(list)));
    }

    @Test
    public void deepSearchFindsWordsOfTheLyrics() throws Exception {
        MainActivity list = start();
        View deepSearch = list.layoutBinding.barMain.mainContentInclude.bttDeepSearch;
        list.searchView.setQuery("aves saltan", false);
        assertEquals(0, list.displayedList.size());
        assertEquals("No se encontraron resultados", toast());
        assertEquals(View.VISIBLE, deepSearch.getVisibility());

        deepSearch.performClick();
        assertFalse(deepSearch.isEnabled());
        // Re-enabling the button marks the end of the scan, so it is the signal waited for. After
        // that the button and the progress holder are hidden, and ten matches are shown, the first
        // being song 5.
        waitFor(deepSearch::isEnabled);
        assertEquals(View.GONE, deepSearch.getVisibility());
        assertEquals(View.GONE, list.layoutBinding.barMain.mainProgressBarHolder.getVisibility());
        assertEquals(10, list.displayedList.size());
        assertEquals("5", list.displayedList.get(0).getNumero());

        // a search started while another still scans keeps only its own results
        Field field = MainActivity.class.getDeclaredField("cantosProvider");
        field.setAccessible(true);
        AppProvider provider = (AppProvider) field.get(list);
        AtomicInteger ends = new AtomicInteger();
        // The dynamic proxy answers every ICallBacks method with null. Only OnElementUnselected is
        // counted, treated here as the end of one scan.
        ICallBacks counter = (ICallBacks) Proxy.newProxyInstance(ICallBacks.class.getClassLoader(),
                new Class<?>[]{ICallBacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnElementUnselected"))
                        ends.incrementAndGet();
                    return null;
                });
        // Two scans are started back to back, and the second phrase matches nothing. Once both
        // have ended, an empty deepSearchList shows that the first scan's matches were not kept.
        provider.deepSearch(list, "aves saltan", counter);
        provider.deepSearch(list, "sin coincidencias", counter);
        waitFor(() -> ends.get() == 2);
        assertEquals(0, provider.deepSearchList.size());
    }

    @Test
    public void drawerListsShowTheirSongs() {
        MainActivity list = start();
        select(list, R.id.nav_categoria_juvenil);
        assertEquals(205, list.displayedList.size());
        assertEquals("205", list.displayedList.get(204).getNumero());
        select(list, R.id.nav_categoria_infantil);
        assertEquals(205, list.displayedList.size());
        assertEquals("206", list.displayedList.get(0).getNumero());
        assertEquals("410", list.displayedList.get(204).getNumero());

        select(list, R.id.nav_favoritos);
        assertEquals("Todavía no tiene coritos favoritos", toast());
        select(list, R.id.nav_sing_excercise);
        assertEquals("Todavía no hay coritos en su lista de práctica", toast());
        assertEquals(205, list.displayedList.size());

        // The CSV lists are comma-wrapped. Favourites stored as 30 then 7 are shown in number
        // order as "7,30,".
        AppSettings.getInstance(list).setFavoriteCSVList(",30,7,");
        AppSettings.getInstance(list).setPlaylistCSV(",12,");
        select(list, R.id.nav_favoritos);
        assertEquals("7,30,", numbers(list.displayedList));
        select(list, R.id.nav_sing_excercise);
        assertEquals("12,", numbers(list.displayedList));
        select(list, R.id.nav_categoria_todos);
        assertEquals(410, list.displayedList.size());
    }

    @Test
    public void shareMailPrivacyRateAndFacebookStartTheirIntents() {
        MainActivity list = start();
        select(list, R.id.nav_share);
        Intent share = next(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.velvovia.coritosadventistas"));

        select(list, R.id.nav_sugerencias);
        Intent suggestion = next(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("soporte@company.example", suggestion.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        select(list, R.id.nav_support);
        Intent support = next(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, support.getAction());
        assertEquals("soporte@company.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        select(list, R.id.nav_privacy);
        assertEquals("http://www.company.example/politica-de-privacidad-apps", next(list).getDataString());
        select(list, R.id.nav_calificar);
        assertEquals("market://details?id=com.velvovia.coritosadventistas", next(list).getDataString());
        select(list, R.id.fbPage);
        Intent facebook = next(list);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().contains("facebook.com"));
    }

    @Test
    public void drawerOpensTheOtherScreens() throws Exception {
        MainActivity list = start();
        select(list, R.id.configuraciones);
        assertEquals(ConfigurationsViewActivity.class.getName(), next(list).getComponent().getClassName());

        select(list, R.id.descarga_cantados);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent downloads = next(list);
        assertEquals(DownloadsViewActivity.class.getName(), downloads.getComponent().getClassName());
        DownloaderConfig config = (DownloaderConfig) downloads.getSerializableExtra("Configs");
        assertEquals("Cantado", config.getType());
        assertEquals(410, config.getDownloadElements().size());
        assertEquals(View.GONE, list.layoutBinding.barMain.mainProgressBarHolder.getVisibility());

        select(list, R.id.descarga_fondos_visor);
        Intent backgrounds = next(list);
        assertEquals(FondosDownloadsViewActivity.class.getName(), backgrounds.getComponent().getClassName());
        assertEquals("Viewer", backgrounds.getStringExtra("type"));

        select(list, R.id.nav_acercade);
        Intent about = next(list);
        assertEquals(AcercaDe.class.getName(), about.getComponent().getClassName());
        assertEquals("2.3.1", about.getStringExtra("version"));
        select(list, R.id.donaciones);
        assertEquals(Donaciones.class.getName(), next(list).getComponent().getClassName());

        AppSettings.getInstance(list).setFavoriteCSVList(",3,");
        // Opened without animation and idled so the profile name in the drawer header can be
        // clicked. After the profile screen starts, settle lets the drawer finish closing before
        // it is checked.
        list.layoutBinding.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        list.findViewById(R.id.txtProfileName).performClick();
        Intent profile = next(list);
        assertEquals(PersonalProfile.class.getName(), profile.getComponent().getClassName());
        AppData data = (AppData) profile.getSerializableExtra("data");
        assertFalse(data.isLogged());
        settle(list);
        assertFalse(list.layoutBinding.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void pushExtrasFromTheSplashReachTheList() {
        // Each launch puts its extras on the splash intent, so they must be forwarded. CantoNum
        // opens that song and news shows a news dialog. promoApp with a web link shows an
        // invitation whose positive button opens the link, and Viewer opens the background
        // downloads.
        MainActivity list = start(new Intent(app, SplashActivity.class).putExtra("CantoNum", 12));
        assertEquals("12", openedSong(next(list)));
        // Destroyed before the next start, since start replaces the controller.
        controller.pause().stop().destroy();

        start(new Intent(app, SplashActivity.class).putExtra("news", "Nuevos coritos"));
        dialog("Noticias", "Nuevos coritos");
        controller.pause().stop().destroy();

        list = start(new Intent(app, SplashActivity.class).putExtra("promoApp", "Pruebe esta app")
                .putExtra("link", "http://www.company.example/app").putExtra("linkType", "web"));
        dialog("Invitación", "Pruebe esta app").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://www.company.example/app", next(list).getDataString());
        controller.pause().stop().destroy();

        list = start(new Intent(app, SplashActivity.class).putExtra("Viewer", "1"));
        assertEquals(FondosDownloadsViewActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void storagePermissionIsAskedFirst() {
        // With write access denied, the list explains itself in a dialog first, and its positive
        // button sends the request with code 70. A denied result for that code only shows a toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity list = start();
        dialog("Permiso de almacenamiento", null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(70, shadowOf(list).getLastRequestedPermission().requestCode);

        list.onRequestPermissionsResult(70, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Sin permiso de almacenamiento no se pueden guardar audios", toast());
    }

    @Test
    public void backClosesTheDrawerFirst() {
        MainActivity list = start();
        list.layoutBinding.drawerLayout.openDrawer(GravityCompat.START, false);
        list.onBackPressed();
        settle(list);
        assertFalse(list.layoutBinding.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void resumeReturnsToTheViewerOfThePlayingSong() {
        MainActivity list = start();
        // Song 7 plays in a queue, as the list's play buttons start it; the viewer left marks the return.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/songs/c007.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        org.velvovia.himnarioutilities.Audio audio = new org.velvovia.himnarioutilities.Audio();
        audio.setLocaPath("/songs/c007.mp3");
        audio.setIndentifier("7");
        // Identifier 7 with index 6 follows the list's zero-based positions, where song k sits at
        // k-1.
        audio.setIndex(6);
        ArrayList<org.velvovia.himnarioutilities.Audio> queue = new ArrayList<>();
        queue.add(audio);
        AudioPlayer.getInstance(app).SetAudiosQueue(queue);
        AudioPlayer.getInstance().StartPlayingQueue();
        idle();
        assertTrue(AudioPlayer.isPlaying);

        controller.pause();
        controller.resume();
        assertNull(shadowOf(list).getNextStartedActivity());
        controller.pause();
        GlobalVars.goBackToViewer = true;
        controller.resume();
        assertEquals("7", openedSong(next(list)));
    }
}
