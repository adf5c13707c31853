/*
 * Drives AudioPlayer end to end under Robolectric by opening MainActivity on a chosen list of
 * songs or TextSlideViewActivity on one song, clicking its play controls, and then reading the
 * player's static flags, its current song and the data source of the shadowed MediaPlayer. setUp
 * writes the song files and serves them. It also clears the settings singletons, fixes the
 * settings and the network, registers the service binder the app binds to, and installs the media
 * info provider that decides which sources can play. Time moves only by idling the main looper:
 * advance() steps past a song's end so the player moves on, and playToEnd() repeats that until
 * nothing plays. tearDown destroys every started activity and stops the server.
 */
package org.velvovia.himnarioutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.test.core.app.ApplicationProvider;

import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.coritosadventistas.GlobalVars;
import com.velvovia.coritosadventistas.MainActivity;
import com.velvovia.coritosadventistas.R;
import com.velvovia.coritosadventistas.TextSlideViewActivity;
import com.velvovia.coritosadventistas.databinding.VisorTextSlideBinding;
import com.velvovia.standin.FileServerStandIn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Playback through the list and the viewer. Songs stream from the file server stand-in (it serves
 * c001..c410.mp3) or play from files in the download folder. Robolectric's MediaPlayer fetches
 * nothing, so a source plays for SONG_MS when the stand-in answers 200 for it or the file exists,
 * and fails otherwise, as the real player would.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Length every playable source gets; tests advance by SONG_MS + 50, so the looper clock passes
     * a song's end by 50 ms and the completion runs.
     */
    private static final int SONG_MS = 2000;
    /**
     * Path under the served folder where the MQ songs live, and also the tail the player's URL
     * must carry: the first test expects onlineFileServer + SONGS + "c004.mp3".
     */
    private static final String SONGS = "/MickecastApi/AppsResources/CAA/es/Cantado/MQ/";
    /** The stand-in's folder: every song of the list. */
    private static final File SERVED = new File("target/served-songs");
    private final Application app = ApplicationProvider.getApplicationContext();
    private FileServerStandIn server;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Fresh per test and set as the default storage location, so downloaded() writes where the app
     * looks and the viewer test finds its cached copy here.
     */
    private File storage;
    /**
     * Every activity opened through start(); tearDown walks this list, so a test that closes an
     * activity itself removes it here first to avoid destroying it twice.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Files.write creates no parent folders, so the song folder must exist before the loop
        // writes into it.
        new File(SERVED, SONGS).mkdirs();
        // Writes c001.mp3 .. c410.mp3, each holding "song N"; %03d pads, so 7 gives c007 and 410
        // stays c410. The cache test later reads "song 1" back.
        for (int i = 1; i <= 410; i++) {
            Files.write(new File(SERVED, SONGS + String.format("c%03d.mp3", i)).toPath(), ("song " + i).getBytes());
        }
        server = new FileServerStandIn(SERVED);
        // The value start(0) returns becomes the base URL the app builds song addresses from.
        GlobalUtilitiesVars.onlineFileServer = server.start(0);
        // Singletons keep the first test's context in Robolectric's shared class loader.
        for (Class<?> c : new Class<?>[]{com.velvovia.coritosadventistas.AppSettings.class,
                com.velvovia.advenzutils.UtilitiesSettings.class, CommonHimnarioSettings.class, com.velvovia.advenzutils.Utilities.class}) {
            // Clearing ourInstance makes the next getInstance(app) build a fresh object bound to
            // this test's application.
            Field instance = c.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        storage = folder.newFolder("storage");
        CommonHimnarioSettings settings = CommonHimnarioSettings.getInstance(app);
        settings.setDefaultStorageLocation(storage.getAbsolutePath(), "CantadoStorageLocation");
        settings.setDefaultQuality("MQ", "CantadoQuality");
        // Automatic slides start off; viewerTextFollowsTheSongAsItPlays turns them on for itself.
        settings.setAutomaticSlideOn(false);
        settings.setKareokeOn(false);
        settings.setDefaultReadMode("Horizontal");
        settings.setDefaultTextSlideMode("Horizontal");
        // Every test starts in Single mode; the viewer tests press bttPlayMode to leave it.
        com.velvovia.coritosadventistas.AppSettings.getInstance(app).setDefaultPlayMode("Single");
        // Granted so writing songs under storage is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Wifi by default; continuousPlayOffWifiStopsWithTheWifiMessage switches to mobile data.
        wifi(true);
        // These flags are static and outlive any instance, so a player left by the previous test
        // closes its service first and then all four flags are reset together.
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().closeService();
        }
        AudioPlayer.isPlaying = AudioPlayer.isSeqPlaying = AudioPlayer.isRandomPlaying = AudioPlayer.shouldUnbind = false;
        GlobalVars.backPressed = true;
        GlobalVars.goBackToViewer = false;
        // The host's part of a bind: the service's binder reaches mConnection.
        AudioPlayer host = Robolectric.setupService(AudioPlayer.class);
        // The app's bindService for AudioPlayer now receives this host's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayer.class), host.onBind(null));
        // found() decides per source: a source it finds plays for SONG_MS, and any other gets no
        // media info. For example, deleting c007 makes its HEAD request fail, so playing it goes
        // wrong.
        ShadowMediaPlayer.setMediaInfoProvider(source -> found(source) ? new ShadowMediaPlayer.MediaInfo(SONG_MS, 0) : null);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy, in lifecycle order, for each activity still held.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * DataSource keeps the path string in a private field named dataSource, read here by
     * reflection.
     */
    private static String path(DataSource source) throws Exception {
        Field field = DataSource.class.getDeclaredField("dataSource");
        field.setAccessible(true);
        return (String) field.get(source);
    }

    /** What the player plays. */
    private static String path() throws Exception {
        // Needs a live player instance, so it is called only while a song plays.
        return path(shadowOf(AudioPlayer.getInstance().mediaPlayer).getDataSource());
    }

    /**
     * Local paths count only when they are existing files; http sources get a HEAD request and
     * count only on a 200. Any exception, such as a refused connection, counts as missing.
     */
    private static boolean found(DataSource source) {
        try {
            String path = path(source);
            if (!path.startsWith("http")) {
                return new File(path).isFile();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() == 200;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Off wifi still reports a connected network, only of mobile type, so the app is online but
     * not on wifi.
     */
    private void wifi(boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
    }

    /** The viewer's timer runs on its own thread and posts to the main looper: run both until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 15 s; each round sleeps 5 ms so the timer thread can post its work, then
        // idles the main looper to run it.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(5)) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Moves the paused looper's clock forward by ms and runs every task that falls due in that
     * window, the player's completion included.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The song the player holds, once it is ready. */
    private static String playing() {
        // Idling first lets pending prepare and start callbacks land before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        AudioPlayer player = AudioPlayer.getInstance();
        // Null when there is no player or it is not playing; otherwise the current Audio's
        // identifier, which tests compare to song numbers such as "4".
        return player != null && AudioPlayer.isPlaying ? player.GetPlayingAudio().getIndentifier() : null;
    }

    /** The songs played from now until the player stops by itself. */
    private static List<String> playToEnd() {
        // Each round records the current song and jumps past its end. In the first test, with "5"
        // already playing, this returns ["5", "6"] and stops once 6 ends.
        List<String> songs = new ArrayList<>();
        while (playing() != null) {
            songs.add(playing());
            advance(SONG_MS + 50);
        }
        return songs;
    }

    private File downloaded(String nombreAudio) throws Exception {
        // Same layout the app reads: storage/CoritosDescargas/Cantado/<name>.mp3. The content
        // "stored" differs from the served "song N", so the test can tell which copy played.
        File file = new File(storage, "CoritosDescargas/Cantado/" + nombreAudio + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "stored".getBytes());
        return file;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Loads the full title list from the assets and picks by 1-based number, so list(4, 5, 6)
     * shows entries 3, 4 and 5 of the array and nothing else.
     */
    private MainActivity list(Integer... numeros) throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        ArrayList<com.velvovia.coritosadventistas.Audio> all = new Gson().fromJson(
                new InputStreamReader(app.getAssets().open("es/CantosTitulosFull.json"), "UTF-8"),
                new TypeToken<ArrayList<com.velvovia.coritosadventistas.Audio>>() {
                }.getType());
        ArrayList<com.velvovia.coritosadventistas.Audio> shown = new ArrayList<>();
        for (int numero : numeros) {
            shown.add(all.get(numero - 1));
        }
        activity.populateList(shown);
        return activity;
    }

    private TextSlideViewActivity viewer(String numero) throws Exception {
        com.velvovia.coritosadventistas.Audio song = null;
        // The asset is a JSON object; each entry's value is parsed as an Audio, and the last one
        // parsed is the one passed as objPassed.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : com.google.gson.JsonParser.parseReader(
                new InputStreamReader(app.getAssets().open("es/" + numero + ".json"), "UTF-8")).getAsJsonObject().entrySet()) {
            song = new Gson().fromJson(entry.getValue(), com.velvovia.coritosadventistas.Audio.class);
        }
        return start(TextSlideViewActivity.class, new Intent(app, TextSlideViewActivity.class).putExtra("objPassed", song));
    }

    private static VisorTextSlideBinding views(TextSlideViewActivity activity) {
        // Binding on the drawer layout gives named access to the viewer's views.
        return VisorTextSlideBinding.bind(activity.findViewById(R.id.viewer_drawer_layout));
    }

    private static void click(android.app.Activity activity, int id) {
        // Idling after the click runs whatever the click handler posted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listSequentialPlaysTheShownSongsInOrderThenStops() throws Exception {
        // Only c005 is on disk, so the second song plays from the file while 4 and 6 stream, which
        // covers both kinds of source in one run.
        File stored = downloaded("c005");
        MainActivity activity = list(4, 5, 6);
        click(activity, R.id.bttSequentialSearchPlay);
        assertEquals("4", playing());
        assertEquals(GlobalUtilitiesVars.onlineFileServer + SONGS + "c004.mp3", path());
        // The stop button is shown (INVISIBLE while its floating menu is closed).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bttStopAudio).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainProgressBarHolder).getVisibility());
        advance(SONG_MS + 50);
        assertEquals("5", playing());
        // The downloaded copy wins over the server for song 5.
        assertEquals(stored.getAbsolutePath(), path());
        assertEquals(Arrays.asList("5", "6"), playToEnd());
        // After the last song the index resets to -1, the queue flag clears and the stop button is
        // hidden.
        assertEquals(-1, AudioPlayer.currentlyPlayingIdx);
        assertFalse(AudioPlayer.playingQueue);
        assertEquals(View.GONE, activity.findViewById(R.id.bttStopAudio).getVisibility());
    }

    @Test
    public void listRandomPlaysEachShownSongOncePausesAndStops() throws Exception {
        MainActivity activity = list(4, 5, 6, 8, 9);
        click(activity, R.id.bttRandomSearchPlay);
        String first = playing();
        // The same button pauses on its second press and resumes on its third.
        click(activity, R.id.bttRandomSearchPlay);
        assertFalse(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        click(activity, R.id.bttRandomSearchPlay);
        assertTrue(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        List<String> songs = playToEnd();
        assertEquals(first, songs.get(0));
        // The set comparison plus the size of 5 together prove each song played exactly once.
        assertEquals(new HashSet<>(Arrays.asList("4", "5", "6", "8", "9")), new HashSet<>(songs));
        assertEquals(5, songs.size());

        // Pressing again after the queue ran out starts a new random round, which the stop button
        // then tears down, dropping the instance and shouldUnbind.
        click(activity, R.id.bttRandomSearchPlay);
        assertTrue(AudioPlayer.isRandomPlaying);
        click(activity, R.id.bttStopAudio);
        assertNull(AudioPlayer.getInstance());
        assertFalse(AudioPlayer.shouldUnbind);
        assertEquals(View.GONE, activity.findViewById(R.id.bttStopAudio).getVisibility());
        // The next play binds again.
        click(activity, R.id.bttSequentialSearchPlay);
        // Sequential play after a stop creates and binds a new player, so shouldUnbind is true
        // again.
        assertEquals("4", playing());
        assertTrue(AudioPlayer.shouldUnbind);
    }

    @Test
    public void goToViewerOpensThePlayingSong() throws Exception {
        MainActivity activity = list(4, 5, 6);
        click(activity, R.id.bttSequentialSearchPlay);
        advance(SONG_MS + 50);
        assertEquals("5", playing());
        click(activity, R.id.bttGoToViewer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextSlideViewActivity.class.getName(), next.getComponent().getClassName());
        // The viewer is opened on the song playing at that moment (5), not on the first of the
        // list.
        assertEquals("5", ((com.velvovia.coritosadventistas.Audio) next.getSerializableExtra("objPassed")).getNumero());
    }

    @Test
    public void aSongTheServerLacksEndsInTheErrorMessage() throws Exception {
        // c007 is removed from the served folder so its HEAD request fails; finally writes it back
        // even when an assertion fails.
        File song = new File(SERVED, SONGS + "c007.mp3");
        assertTrue(song.delete());
        try {
            MainActivity activity = list(7, 8);
            click(activity, R.id.bttSequentialSearchPlay);
            // Nothing plays, the unavailable message is toasted, sequential mode is cleared and
            // the progress overlay is hidden.
            assertNull(playing());
            assertEquals(activity.getString(R.string.audio_no_longer_available_msg), ShadowToast.getTextOfLatestToast());
            assertFalse(AudioPlayer.isSeqPlaying);
            assertEquals(View.GONE, activity.findViewById(R.id.mainProgressBarHolder).getVisibility());
        } finally {
            Files.write(song.toPath(), "song 7".getBytes());
        }
    }

    @Test
    public void continuousPlayOffWifiStopsWithTheWifiMessage() throws Exception {
        wifi(false);
        MainActivity activity = list(4, 5);
        click(activity, R.id.bttSequentialSearchPlay);
        // The first song still plays off wifi; the stop comes when the queue tries to move on to
        // the next song.
        assertEquals("4", playing());
        advance(SONG_MS + 50);
        assertNull(playing());
        assertFalse(AudioPlayer.isSeqPlaying);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.continuos_play_need_wifi_msg), message.getText().toString());
    }

    @Test
    public void searchNumpadButtonTogglesNumericAndTextInput() throws Exception {
        MainActivity activity = list(4);
        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_search).getActionView();
        click(activity, R.id.bttNumPad);
        // Each press of the numpad button flips the search field between number and text input.
        assertEquals(InputType.TYPE_CLASS_NUMBER, search.getInputType());
        click(activity, R.id.bttNumPad);
        assertEquals(InputType.TYPE_CLASS_TEXT, search.getInputType());
    }

    @Test
    public void viewerSequentialPlaysDownloadedSongsToTheLastOfTheList() throws Exception {
        // slips.md H2: from song 409 the queue holds 409 and 410.
        File last = downloaded("c410");
        downloaded("c409");
        TextSlideViewActivity activity = viewer("409");
        // Two presses of the mode button leave Single; the queue then runs 409 and 410 in order.
        click(activity, R.id.bttPlayMode);
        click(activity, R.id.bttPlayMode);
        click(activity, R.id.btnPlayPause);
        assertEquals("409", playing());
        advance(SONG_MS + 50);
        assertEquals("410", playing());
        assertEquals(last.getAbsolutePath(), path());
        // The viewer's text moves to the new song, its line prefixed with "410 |".
        assertTrue(views(activity).txtEstrofa.getText().toString().startsWith("410 |"));
        // 410 is the last song, so nothing follows it and the player stops by itself.
        assertEquals(Arrays.asList("410"), playToEnd());
    }

    @Test
    public void viewerRandomPlaysTheShownSongFirstThenOthers() throws Exception {
        TextSlideViewActivity activity = viewer("2");
        // One press of the mode button from Single gives random play.
        click(activity, R.id.bttPlayMode);
        click(activity, R.id.btnPlayPause);
        assertEquals("2", playing());
        assertTrue(AudioPlayer.isRandomPlaying);
        advance(SONG_MS + 50);
        // After the shown song ends the queue takes over with another song of the collection.
        assertTrue(AudioPlayer.playingQueue);
        assertTrue(Integer.parseInt(playing()) >= 1);
    }

    @Test
    public void viewerSinglePlaysCachesPausesSeeksAndStops() throws Exception {
        TextSlideViewActivity activity = viewer("1");
        VisorTextSlideBinding v = views(activity);
        click(activity, R.id.btnPlayPause);
        assertEquals("1", playing());
        assertEquals(View.GONE, v.progressBarHolder.getVisibility());
        // The seek bar's maximum is the song's length, SONG_MS.
        assertEquals(SONG_MS, v.audioProgress.getMax());
        // The online song is kept at its expected local path.
        File cached = new File(storage, "CoritosDescargas/Cantado/c001.mp3");
        // Polls up to 100 × 20 ms = 2 s, since the cached copy appears without any looper step.
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(20);
        }
        assertEquals("song 1", new String(Files.readAllBytes(cached.toPath())));
        // The copy holds the served bytes, and no .temp file is left behind.
        assertFalse(new File(cached.getPath() + ".temp").exists());

        click(activity, R.id.btnPlayPause);
        assertFalse(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        click(activity, R.id.btnPlayPause);
        assertTrue(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(v.audioProgress).getOnSeekBarChangeListener();
        // A seek is simulated in the order a drag makes: touch starts, progress moves to 1500,
        // touch ends; only then does the player seek.
        seek.onStartTrackingTouch(v.audioProgress);
        v.audioProgress.setProgress(1500);
        seek.onStopTrackingTouch(v.audioProgress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, AudioPlayer.getInstance().getCurrentPosition());

        // Stop drops the player instance, clears shouldUnbind and disables the seek bar.
        click(activity, R.id.btnStop);
        assertNull(AudioPlayer.getInstance());
        assertFalse(AudioPlayer.shouldUnbind);
        assertFalse(v.audioProgress.isEnabled());
    }

    @Test
    public void viewerNextAndPreviousPlayTheNeighbourSongs() throws Exception {
        TextSlideViewActivity activity = viewer("1");
        click(activity, R.id.btnPlayPause);
        click(activity, R.id.btnPlayNext);
        assertEquals("2", playing());
        // One second into song 2, so the first previous press restarts it rather than going back.
        advance(1000);
        // A first press restarts the song; a second one soon after goes to the previous song.
        click(activity, R.id.btnPlayPrevious);
        assertEquals(0, AudioPlayer.getInstance().getCurrentPosition());
        click(activity, R.id.btnPlayPrevious);
        assertEquals("1", playing());
        // Moving between neighbours with next and previous does not start a queue.
        assertFalse(AudioPlayer.playingQueue);
    }

    @Test
    public void eventsReachTheScreenInFrontAfterTheOtherOneFinished() throws Exception {
        TextSlideViewActivity viewer = viewer("1");
        click(viewer, R.id.btnPlayPause);
        advance(SONG_MS + 50);
        // The viewer's controller is taken out of the list before it is destroyed, so tearDown
        // does not destroy it again.
        controllers.remove(0).pause().stop().destroy();
        MainActivity activity = list(4, 5);
        click(activity, R.id.bttSequentialSearchPlay);
        assertEquals("4", playing());
        // The list screen, opened after the viewer closed, still gets the player's events: its
        // progress overlay hides and its stop button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.mainProgressBarHolder).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bttStopAudio).getVisibility());
    }

    @Test
    public void viewerTextFollowsTheSongAsItPlays() throws Exception {
        // times/1.json: the first stanza starts at 4 s, the second at 13.7 s; this recording lasts 30 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Automatic slides are on, so the viewer's timer moves the text with the playback
        // position.
        CommonHimnarioSettings.getInstance(app).setAutomaticSlideOn(true);
        TextSlideViewActivity activity = viewer("1");
        TextView text = views(activity).txtEstrofa;
        click(activity, R.id.btnPlayPause);
        // 14 s is past the second stanza's start at 13.7 s.
        advance(14000);
        waitFor(() -> text.getText().toString().startsWith("Los pueblos"));
        // The previous button first takes the song back to its start, and the text goes with it.
        click(activity, R.id.btnPlayPrevious);
        // The text returns to its opening line once the position is back at 0.
        waitFor(() -> text.getText().toString().equals("1 | Estrella para todos"));
    }
}
