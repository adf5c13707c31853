/*
 * Drives the song viewer under Robolectric, each test opening it with one song built from its
 * asset file as the list would pass it. setUp resets the player flags and the favourite, practice
 * and play-mode settings, and registers the Picasso provider. It also fixes horizontal reading
 * with automatic slide and karaoke on, so every test starts from the same viewer state. The timed
 * slide runs on its own thread, so tests mix real waits with advancing the main looper's clock.
 * The karaoke word is found as a foreground span in the configured karaoke colour.
 */
package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.velvovia.advenzutils.Utilities;
import com.velvovia.coritosadventistas.databinding.VisorTextSlideBinding;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TextSlideViewActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<TextSlideViewActivity> controller;
    /**
     * The settings singleton shared with the viewer. Tests change it before opening to pick modes,
     * and read it afterwards to check what was saved.
     */
    private CommonHimnarioSettings settings;

    @Before
    public void setUp() {
        // The singletons outlive a test; the state they hold is reset here.
        if (AudioPlayer.getInstance() != null) {
            // A player left by another test has its service closed before the static flags are
            // reset.
            AudioPlayer.getInstance().closeService();
        }
        AudioPlayer.isPlaying = false;
        AudioPlayer.currentlyPlayingIdx = -1;
        AudioPlayer.shouldUnbind = false;
        // Empty lists, so the favourite and practice toggles start in their not-added state.
        AppSettings.getInstance(context).setFavoriteCSVList("");
        AppSettings.getInstance(context).setPlaylistCSV("");
        AppSettings.getInstance(context).setDefaultPlayMode("Single");
        // The platform creates the manifest's providers; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        settings = CommonHimnarioSettings.getInstance(context);
        settings.setDefaultReadMode("Horizontal");
        settings.setDefaultTextSlideMode("Horizontal");
        settings.setAutomaticSlideOn(true);
        settings.setKareokeOn(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The song as the list passes it: the last entry of "es/<numero>.json". */
    private Audio song(String numero) {
        // The asset is parsed as a JSON object, and each value is deserialised into an Audio. Only
        // the last one survives the loop, and the result is null if the object is empty.
        String json = Utilities.getInstance(context).getJsonStringFromAsset("es/" + numero + ".json");
        Audio audio = null;
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            audio = new Gson().fromJson(entry.getValue(), Audio.class);
        }
        return audio;
    }

    private TextSlideViewActivity open(String numero) {
        // The Audio travels as a Serializable extra under "objPassed", the key the list also uses.
        Intent intent = new Intent(context, TextSlideViewActivity.class).putExtra("objPassed", song(numero));
        controller = Robolectric.buildActivity(TextSlideViewActivity.class, intent).setup();
        return controller.get();
    }

    private VisorTextSlideBinding views(TextSlideViewActivity activity) {
        // Binding made from the already inflated drawer root, so tests reach views as fields.
        return VisorTextSlideBinding.bind(activity.findViewById(R.id.viewer_drawer_layout));
    }

    /** The timer runs on its own thread and posts to the main looper: run both until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 5 ms, idling the main looper each time, and fails after 15 s of wall-clock
        // time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void advance(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The highlighted part of the text, or null without a karaoke span. */
    private String highlighted(TextView view) {
        // Plain text without spans has no karaoke word. Spans in other colours are skipped, and
        // the first span in the karaoke colour gives the highlighted text.
        if (!(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) view.getText();
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == settings.getDefaultKaraokeColor()) {
                return spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
            }
        }
        return null;
    }

    private void swipe(View view, float fromX, float toX) {
        // Down, a move to the midpoint, then up within 20 ms at y 200. From 250 to 50 is a
        // leftward swipe, which shows the next stanza; from 50 to 250 goes back one.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void horizontalModeShowsTheTitleThenOneStanzaPerSwipe() {
        TextSlideViewActivity activity = open("1");
        VisorTextSlideBinding v = views(activity);
        ArrayList<String> estrofas = song("1").getReadableEstrofas();
        assertEquals(View.VISIBLE, v.txtEstrofa.getVisibility());
        assertEquals(View.GONE, v.verticalScroller.getVisibility());
        assertEquals("1 | Estrella para todos", text(v.txtEstrofa));

        swipe(v.txtEstrofa, 250, 50);
        assertEquals(estrofas.get(0), text(v.txtEstrofa));
        swipe(v.txtEstrofa, 250, 50);
        assertEquals(estrofas.get(1), text(v.txtEstrofa));
        swipe(v.txtEstrofa, 50, 250);
        assertEquals(estrofas.get(0), text(v.txtEstrofa));
    }

    @Test
    public void verticalModeShowsTheWholeSong() {
        // The read mode is set before opening, because the viewer reads it when built.
        settings.setDefaultReadMode("Vertical");
        VisorTextSlideBinding v = views(open("1"));
        assertEquals(View.GONE, v.txtEstrofa.getVisibility());
        assertEquals(View.VISIBLE, v.verticalScroller.getVisibility());
        assertTrue(text(v.txtVerticalEstrofas).startsWith("1 | Estrella para todos"));
        for (String estrofa : song("1").getReadableEstrofas()) {
            assertTrue(text(v.txtVerticalEstrofas).contains(estrofa));
        }
    }

    @Test
    public void slideAloneFollowsTheSongTimesWithKaraokeAndStopsAtTheEnd() throws Exception {
        TextSlideViewActivity activity = open("1");
        final VisorTextSlideBinding v = views(activity);
        final ArrayList<String> estrofas = song("1").getReadableEstrofas();
        // times/1.json: stanzas start at 4, 13.7 and 22.7 s; the song ends at 28.2 s.
        v.bttSlideAlone.performClick();
        // The first word of the first stanza is highlighted once the timer reaches its start, and
        // the play button stays hidden while the slide runs.
        waitFor(() -> "Las".equals(highlighted(v.txtEstrofa)));
        assertEquals(estrofas.get(0), text(v.txtEstrofa));
        assertFalse(v.btnPlayPause.isShown());

        // The karaoke buttons step the highlighted word by hand.
        v.btnNextAutomaticWord.performClick();
        assertEquals("voces", highlighted(v.txtEstrofa));
        v.btnPreviousAutomaticWord.performClick();
        assertEquals("Las", highlighted(v.txtEstrofa));

        // Advancing by the gap between stanza starts, 13700 - 4000 = 9700 ms, reaches the second
        // stanza. Its first word is then highlighted.
        advance(13700 - 4000);
        waitFor(() -> estrofas.get(1).equals(text(v.txtEstrofa)) && "Los".equals(highlighted(v.txtEstrofa)));
        // 22700 - 13700 = 9000 ms moves from the second stanza's start to the third's.
        advance(22700 - 13700);
        waitFor(() -> estrofas.get(2).equals(text(v.txtEstrofa)));

        // At the end the stop button is clicked: the viewer is idle and the highlight is gone.
        advance(28300 - 22700);
        waitFor(() -> activity.viewerHelper.getAutomaticProgress() == 0);
        assertEquals(estrofas.get(2), text(v.txtEstrofa));
        assertEquals(null, highlighted(v.txtEstrofa));
        assertEquals(View.VISIBLE, v.btnPlayPause.getVisibility());
    }

    @Test
    public void aStopLeavesNoHighlightFromARenderPostedBeforeIt() throws Exception {
        VisorTextSlideBinding v = views(open("1"));
        v.bttSlideAlone.performClick();
        // the timer posts the first word's render while the main thread has not run it yet
        Thread.sleep(200);
        v.bttSlideAlone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, highlighted(v.txtEstrofa));
    }

    @Test
    public void verticalSlideAloneHighlightsAndScrollsToTheCurrentStanza() throws Exception {
        settings.setDefaultReadMode("Vertical");
        // A large text size, so the whole song is taller than the scroller and it has room to
        // scroll.
        settings.setDefaultTextSize(60);
        final VisorTextSlideBinding v = views(open("1"));
        v.bttSlideAlone.performClick();
        waitFor(() -> "Las".equals(highlighted(v.txtVerticalEstrofas)));
        // A drag of the seek bar into the last stanza: from its first word to the first word there.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(v.audioProgress).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(v.audioProgress);
        v.audioProgress.setProgress(22800);
        seek.onStopTrackingTouch(v.audioProgress);
        waitFor(() -> "Mis".equals(highlighted(v.txtVerticalEstrofas)));
        advance(1000);
        // After a second of looper time the scroller has moved down towards the highlighted
        // stanza.
        assertTrue(v.verticalScroller.getScrollY() > 0);
    }

    @Test
    public void aTapOnTheTextBringsBackTheHiddenControls() {
        VisorTextSlideBinding v = views(open("1"));
        // After 10 s the playback controls are hidden. A down and an up 50 ms apart at the same
        // point form a tap that shows them again.
        advance(10000);
        assertEquals(View.GONE, v.audioPlayHolder.getVisibility());
        long t = SystemClock.uptimeMillis();
        v.txtEstrofa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.txtEstrofa.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.VISIBLE, v.audioPlayHolder.getVisibility());
    }

    @Test
    public void autoSlideAndKaraokeTogglesPersistAndGateSlideAlone() {
        TextSlideViewActivity activity = open("1");
        VisorTextSlideBinding v = views(activity);
        int accent = activity.getResources().getColor(R.color.colorAccent);
        // Turning automatic slide off also turns karaoke off, so slide alone only shows a toast
        // and progress stays 0. Turning karaoke back on re-enables automatic slide, and both
        // buttons take the accent colour.
        v.bttAutomaticSlide.performClick();
        assertFalse(settings.isAutomaticSlideOn());
        assertFalse(settings.isKareokeOn());
        v.bttSlideAlone.performClick();
        assertEquals(activity.getString(R.string.automatic_options_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.viewerHelper.getAutomaticProgress(), 0);

        v.bttKareoke.performClick();
        assertTrue(settings.isKareokeOn());
        assertTrue(settings.isAutomaticSlideOn());
        assertEquals(accent, ((ColorDrawable) v.bttKareoke.getBackground()).getColor());
        assertEquals(accent, ((ColorDrawable) v.bttAutomaticSlide.getBackground()).getColor());
    }

    @Test
    public void favouriteAndPracticeListTogglesPersist() {
        TextSlideViewActivity activity = open("1");
        VisorTextSlideBinding v = views(activity);
        // The favourite menu item adds ",1," and a second click removes it. The practice button
        // does the same with the playlist CSV and swaps its icon each time.
        shadowOf(activity).clickMenuItem(R.id.menu_add_favorite);
        assertEquals(",1,", AppSettings.getInstance(context).getFavoriteCSVList());
        shadowOf(activity).clickMenuItem(R.id.menu_add_favorite);
        assertFalse(AppSettings.getInstance(context).getFavoriteCSVList().contains(",1,"));

        v.bttAddToPlayList.performClick();
        assertEquals(",1,", AppSettings.getInstance(context).getPlaylistCSV());
        assertEquals(R.drawable.remove_playlist_icon, drawableOf(v.bttAddToPlayList));
        v.bttAddToPlayList.performClick();
        assertEquals(R.drawable.add_playlist_icon, drawableOf(v.bttAddToPlayList));
    }

    private static int drawableOf(ImageButton button) {
        // The resource id the button's drawable was created from, read through its shadow.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuNextAndPreviousChangeTheSong() {
        TextSlideViewActivity activity = open("1");
        VisorTextSlideBinding v = views(activity);
        // Next goes from song 1 to song 2. Previous twice then goes back through 1 and wraps
        // around to 410, the last song.
        shadowOf(activity).clickMenuItem(R.id.action_next_canto);
        assertEquals("2 | Monte de esperanza", text(v.txtEstrofa));
        shadowOf(activity).clickMenuItem(R.id.action_previous_canto);
        shadowOf(activity).clickMenuItem(R.id.action_previous_canto);
        assertTrue(text(v.txtEstrofa).startsWith("410 | "));
    }

    @Test
    public void playerNextButtonRefreshesThePracticeListIcon() {
        // slips.md H3
        AppSettings.getInstance(context).setPlaylistCSV(",1,");
        VisorTextSlideBinding v = views(open("1"));
        assertEquals(R.drawable.remove_playlist_icon, drawableOf(v.bttAddToPlayList));
        v.btnPlayNext.performClick();
        assertEquals("2 | Monte de esperanza", text(v.txtEstrofa));
        assertEquals(R.drawable.add_playlist_icon, drawableOf(v.bttAddToPlayList));
    }

    @Test
    public void aQueueMovingOnRefreshesTheFavouriteAndPracticeIcons() {
        // slips.md M3: song 1 is a favourite and in the practice list, song 2 is in neither.
        AppSettings.getInstance(context).setFavoriteCSVList(",1,");
        AppSettings.getInstance(context).setPlaylistCSV(",1,");
        ArrayList<org.velvovia.himnarioutilities.Audio> queue = new ArrayList<>();
        // A two-song queue of 3000 ms files is playing before the viewer opens. After 3500 ms of
        // looper time the queue has moved on to song 2, and the viewer must follow. The icons must
        // then reflect song 2, and the favourite toggle adds 2 to ",1,", giving ",1,2,".
        for (int i = 1; i <= 2; i++) {
            String path = "/songs/c00" + i + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
            org.velvovia.himnarioutilities.Audio audio = new org.velvovia.himnarioutilities.Audio();
            audio.setLocaPath(path);
            audio.setIndentifier(String.valueOf(i));
            audio.setIndex(i - 1);
            queue.add(audio);
        }
        AudioPlayer.getInstance(context).SetAudiosQueue(queue);
        AudioPlayer.getInstance().StartPlayingQueue();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.isPlaying);

        TextSlideViewActivity activity = open("1");
        VisorTextSlideBinding v = views(activity);
        assertEquals(R.drawable.remove_playlist_icon, drawableOf(v.bttAddToPlayList));
        advance(3500);
        assertEquals("2 | Monte de esperanza", text(v.txtEstrofa));
        assertEquals(R.drawable.add_playlist_icon, drawableOf(v.bttAddToPlayList));
        shadowOf(activity).clickMenuItem(R.id.menu_add_favorite);
        assertEquals(",1,2,", AppSettings.getInstance(context).getFavoriteCSVList());
    }

    @Test
    public void sideMenuOptionsPersistAndChangeTheViewer() {
        TextSlideViewActivity activity = open("1");
        VisorTextSlideBinding v = views(activity);
        NavigationView menu = v.rightDrawer;
        // Each side-menu item saves its choice to the settings and changes the open viewer at
        // once: full-song reading shows the scroller, and stanza reading shows the single stanza
        // view.
        menu.getMenu().performIdentifierAction(R.id.nav_lecture_mode_full, 0);
        assertEquals("Vertical", settings.getDefaultReadMode());
        assertEquals(View.VISIBLE, v.verticalScroller.getVisibility());
        menu.getMenu().performIdentifierAction(R.id.nav_lecture_mode_est, 0);
        assertEquals(View.VISIBLE, v.txtEstrofa.getVisibility());
        menu.getMenu().performIdentifierAction(R.id.nav_tran_ver, 0);
        assertEquals("Vertical", settings.getDefaultTextSlideMode());

        ((CheckBox) menu.getMenu().findItem(R.id.nav_active_shadow).getActionView()).setChecked(true);
        assertTrue(settings.isActiveTextShadow());
        // With text shadow on, the stanza text gets a shadow radius of 12.
        assertEquals(12f, v.txtEstrofa.getShadowRadius(), 0);

        menu.getMenu().performIdentifierAction(R.id.nav_bk_imagen_type, 0);
        assertEquals("Image", settings.getDefaultBackgroundType());
        // Switching to an image background leaves black as the colour behind the image view.
        // Switching back to colour applies the saved colour, dark grey here.
        assertEquals(Color.BLACK, ((ColorDrawable) v.imgBackground.getBackground()).getColor());
        settings.setDefaultBackgroundColor(Color.DKGRAY);
        menu.getMenu().performIdentifierAction(R.id.nav_bk_color_type, 0);
        assertEquals("Color", settings.getDefaultBackgroundType());
        assertEquals(Color.DKGRAY, ((ColorDrawable) v.imgBackground.getBackground()).getColor());

        // A colour from the picker: its OK button keeps the colour it shows (grey becomes red).
        settings.setDefaultKaraokeColor(Color.GRAY);
        menu.getMenu().performIdentifierAction(R.id.nav_text_color, 0);
        // The colour picker opened by the menu item is answered through ColorPickers. The colour
        // it returns is saved as the text colour and applied to the stanza text, and the same
        // happens for the karaoke colour.
        int picked = ColorPickers.pickSaturatedColour();
        assertEquals(Color.RED, picked);
        assertEquals(picked, settings.getDefaultTextColor());
        assertEquals(picked, v.txtEstrofa.getCurrentTextColor());
        menu.getMenu().performIdentifierAction(R.id.nav_color_kareoke, 0);
        assertEquals(ColorPickers.pickSaturatedColour(), settings.getDefaultKaraokeColor());
    }

    @Test
    public void longPressOnAToggleExplainsIt() {
        TextSlideViewActivity activity = open("1");
        // A long press on the karaoke toggle opens a dialog whose message is that toggle's
        // explanation text.
        views(activity).bttKareoke.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.info_txt_kareoke), text(message));
    }
}
