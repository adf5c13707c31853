/*
 * Shows one song's lyrics, either a stanza at a time or as one scrolling text, over a chosen
 * colour or a random background image, with a bottom bar that plays the song's audio through a
 * bound AudioPlayer service. The song arrives as a serialized Audio extra. onPostCreate loads the
 * song list for the current language, and LoadConfigurations applies the read mode, background and
 * play-mode icon, then rebuilds the AutomaticViewerUtils helper that drives automatic slides and
 * karaoke. Player events reach audioCallbacks, which start or stop the updateSeekBarTime runnable
 * that polls the position every 100 ms. State is shared through static fields on AudioPlayer and
 * GlobalVars, and a ten-second closeTimer, restarted on many interactions, hides the toolbar and
 * player bar through OnSingleTap.
 */
package com.velvovia.coritosadventistas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.velvovia.coritosadventistas.databinding.VisorTextSlideBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.AutomaticViewerUtils;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FileDownload;
import org.velvovia.himnarioutilities.IAudioCallbacks;
import org.velvovia.himnarioutilities.IViewerCallbacks;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as the callback target for both the utilities dialogs (OnDialogContinue and the other
 * ICallBacks methods) and the viewer helper, which receives this activity through
 * setCallbackListener in initViewerHelper.
 */
public class TextSlideViewActivity extends LocalizationActivity implements ICallBacks, IViewerCallbacks {
    /**
     * True while updateSeekBarTime may write to the seek bar and time label. The seek bar listener
     * clears it while the user drags the thumb, so the 100 ms polling does not fight the finger,
     * and sets it again on release.
     */
    private boolean updateProgress = true;
    /**
     * timeElapsed and finalTime are milliseconds: finalTime is the seek bar maximum, and the
     * polling runnable stops rescheduling once timeElapsed reaches it. clickTimePrevious holds the
     * wall-clock time of the last rewind done by the previous button, for its 500 ms double-press
     * window, and processAudio resets it to 0.
     */
    private double timeElapsed = 0, finalTime = 0, clickTimePrevious = 0;
    /**
     * Built with the no-argument constructor while the activity is being created, so it uses the
     * main looper and updateSeekBarTime runs on the UI thread, where it may touch views.
     */
    private Handler durationHandler = new Handler();
    /**
     * AudioType comes from settings and is passed to every path lookup on Audio. PlayMode is one
     * of "Single", "Sequential" or "Random". bttPlayMode cycles it and saves it, and
     * refreshPlayerState overwrites it from the static AudioPlayer flags.
     */
    private String AudioType, PlayMode;
    /**
     * Song list parsed from CantosTitulosFull.json in onPostCreate. Navigation treats position i
     * as the song numbered i + 1, so the asset's order must match the numbering. It stays null if
     * parsing fails.
     */
    private ArrayList<Audio> cantosAvailable;

    /**
     * Auto-hide countdown of 10 s. Handlers restart it with cancel() followed by start(), and when
     * it runs out onFinish calls OnSingleTap to toggle the bars.
     */
    public CountDownTimer closeTimer;
    private VisorTextSlideBinding layoutBinding;
    /**
     * Song currently on screen. Navigation replaces it with the full record read from the song's
     * own JSON asset. It is null when the intent lacks the "objPassed" extra, and
     * onCreateOptionsMenu, onPostCreate, LoadConfigurations and onResume then finish the activity.
     */
    private Audio audioConsulted;
    private static final String TAG = "TextSlideViewActivity";
    /**
     * Captured in onCreateOptionsMenu. It stays null until the menu is inflated, which is why
     * validateFavorite checks it before use.
     */
    private MenuItem favoriteItem = null;
    /**
     * Recreated by initViewerHelper on every LoadConfigurations call, so any reference to it only
     * lives until the next reconfiguration. It is null if LoadConfigurations never ran.
     */
    AutomaticViewerUtils viewerHelper;
    /**
     * Target of the open colour picker, set by onChangeColor and read by the picker's onOk. One of
     * "DefaultTextColor", "DefaultBorderColor", "DefaultBackgroundColor" or "DefaultKareokeColor".
     */
    String colorMode = "";
    /**
     * Passed to the helper as its transition direction. LoadConfigurations can only clear it, and
     * just the drawer's horizontal transition item sets it back to true.
     */
    boolean horizontalSwipe = true;
    /**
     * Mirrors the last applied read mode: true for stanza view (txtEstrofa), false for the full
     * vertical text. The shadow toggle, colour picker, seek release and OnSingleTap branch on it.
     */
    boolean horizontalReadMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = VisorTextSlideBinding.inflate(getLayoutInflater());
        View view = layoutBinding.getRoot();
        setContentView(view);
        // Raises the toolbar above its siblings so the lyrics container and background image do
        // not cover it.
        layoutBinding.cantostoolbar.bringToFront();
        setSupportActionBar(layoutBinding.cantostoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // No null check here; the lifecycle methods that follow finish the screen when the extra
        // is missing.
        audioConsulted = (Audio) getIntent().getSerializableExtra("objPassed");
        // The seek bar stays disabled until the player reports AudioReady, slide-alone mode
        // starts, or refreshPlayerState finds this song already playing.
        layoutBinding.audioProgress.setEnabled(false);
        // Locked closed so edge swipes cannot open the settings drawer. Only the sidemenu item
        // opens it and unlocks it, and onDrawerClosed below locks it again.
        layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, layoutBinding.viewerDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        };
        layoutBinding.viewerDrawerLayout.addDrawerListener(mDrawerToggle);
        setupDrawerContent(layoutBinding.rightDrawer);
        // PlayMode starts as "Single" here, but onPostCreate replaces it with the saved mode and
        // refreshPlayerState may override that with the live player's flags.
        AudioType = AppSettings.getInstance(this).getDefaultAudioType();
        PlayMode = "Single";
        layoutBinding.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any player interaction pushes back the auto-hide of the bars by a full ten
                // seconds.
                closeTimer.cancel();
                closeTimer.start();
                // When storage permission is not yet granted, nothing more happens here. Playback
                // resumes from onRequestPermissionsResult or from OnDialogContinue with the
                // STORAGE_PERMISSION tag, both of which bind the player or call processAudio.
                if (Utilities.getInstance(TextSlideViewActivity.this, TextSlideViewActivity.this).isStoragePermisionGranted(null, null,null, TextSlideViewActivity.this, null,true)) {
                    // An unusable audio directory only shows a message. Execution still goes on to
                    // attempt playback.
                    if (!Utilities.getInstance(TextSlideViewActivity.this).isValidDirectoryForAudio(audioConsulted.getLocation(TextSlideViewActivity.this,AudioType))) {
                        Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.storage_not_avaliable_title), TextSlideViewActivity.this.getString(R.string.storage_not_avaliable_message));
                    }
                    // Try to cache the audio from its online source when it is not stored locally
                    if (!audioConsulted.isDownloaded(getApplicationContext(),AudioType)) {
                        String onlineAudioPath = audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(TextSlideViewActivity.this).getDefaultLanguage(), AudioType);
                        AudioPlayer.attempToSaveCachedAudio(onlineAudioPath, audioConsulted.getExpectedStoredAudioPath(TextSlideViewActivity.this, AudioType), TextSlideViewActivity.this);
                    }
                    // With no local file and no Wi-Fi, the tap only pauses or resumes when this
                    // same song is already playing. Otherwise a toast appears only if mobile data
                    // is also down. With mobile data up, nothing starts here, and playback is left
                    // to OnDialogContinue with the MobileConnection tag.
                    if (!audioConsulted.isDownloaded(getApplicationContext(),AudioType) && !Utilities.getInstance(TextSlideViewActivity.this).IsWifiConnected()) {
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                                && AudioPlayer.getInstance().GetPlayingAudio() != null && AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals(audioConsulted.getNumero())) {
                            processAudio();
                        } else {
                            if (!Utilities.getInstance(TextSlideViewActivity.this, TextSlideViewActivity.this).IsMobileConnected(TextSlideViewActivity.this)) {
                                Utilities.showToast(v.getContext(), R.string.audio_not_available_msg, Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        // First playback: the player singleton is created with audioCallbacks, and
                        // callServiceReady is set so the service's OnAudioServiceReady runs
                        // processAudio once bound. shouldUnbind records the binding so onPause or
                        // the UNBIND event can release it. Later taps skip binding and go straight
                        // to processAudio.
                        if (AudioPlayer.getInstance() == null) {
                            AudioPlayer.getInstance(TextSlideViewActivity.this).setOnServiceReady(audioCallbacks);
                            AudioPlayer.callServiceReady = true;
                            if (bindService(AudioPlayer.createIntent(TextSlideViewActivity.this), AudioPlayer.getInstance().mConnection, Context.BIND_AUTO_CREATE)) {
                                AudioPlayer.shouldUnbind = true;
                            }
                        } else {
                            processAudio();
                        }
                    }
                }
            }
        });
        layoutBinding.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer.cancel();
                closeTimer.start();
                // Any running automatic highlight is cleared and its timers stopped before the
                // audio is closed, so the text does not keep moving after the sound ends.
                if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn()) {
                    viewerHelper.clearTextFormatting();
                    viewerHelper.stopTimers();
                }
                // Only a playing service is closed. Otherwise the user gets a "not playing" toast
                // and the bar is left as it is.
                if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                    AudioPlayer.getInstance().closeService();
                    refreshPlayerState();
                } else {
                    Utilities.showToast(TextSlideViewActivity.this, TextSlideViewActivity.this.getString(R.string.audio_not_playing_str), Toast.LENGTH_SHORT);
                }
            }
        });
        layoutBinding.btnPlayPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first press while audio plays rewinds to the start and stores the time. A
                // second press within 500 ms falls through to the previous song. Example: a press
                // at 10,000 ms rewinds and stores 10,000, and a press at 10,300 ms differs by 300,
                // so it changes song. clickTimePrevious starts at 0, so the first press always
                // rewinds.
                if ((AudioPlayer.getInstance() != null) && (AudioPlayer.getInstance().mediaPlayer != null) && (AudioPlayer.getInstance().mediaPlayer.isPlaying())) {
                    if ((Calendar.getInstance().getTime().getTime() - clickTimePrevious) > 500) {
                        clickTimePrevious = Calendar.getInstance().getTime().getTime();
                        AudioPlayer.getInstance().mediaPlayer.seekTo(0);
                        return;
                    }
                }

                // The automatic progress of the old song is finished before switching, because
                // LoadConfigurations replaces viewerHelper with a new one.
                if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn()||CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn()) {
                    viewerHelper.finishAutomaticProgress();
                    viewerHelper.clearTextFormatting();
                }

                AdsProvider.AttemptToShowInterstitial(8);
                int idxCanto = Integer.parseInt(audioConsulted.getNumero());
                // numero is one-based and the list is zero-based, so the previous song sits at
                // numero - 2. Example: numero "5" gives index 3, which holds song 4. Song 1 wraps
                // to the last position, size - 1.
                if (idxCanto > 1) {
                    idxCanto = idxCanto - 2;
                } else {
                    idxCanto = cantosAvailable.size() - 1;
                }
                // The list entry only supplies the number for the asset name. The full record,
                // with its lyrics and timings, comes from "<language>/<numero>.json".
                Audio tempAudio = cantosAvailable.get(idxCanto);
                Audio fullCanto = new Audio();
                String particularLang = UtilitiesSettings.getInstance(TextSlideViewActivity.this).getDefaultLanguage();
                // Loads the full song record from "<language>/<numero>.json". The loop overwrites
                // fullCanto for every top-level entry, so only the last entry's value is kept.
                // An empty object leaves the freshly constructed Audio in place.
                JsonObject songJson = JsonParser.parseString(Utilities.getInstance(TextSlideViewActivity.this).getJsonStringFromAsset(particularLang+"/" + tempAudio.getNumero() + ".json")).getAsJsonObject();
                Gson gson = new Gson();
                for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
                    fullCanto = gson.fromJson(entry.getValue(), Audio.class);
                }
                // The order matters. The new song is assigned first so that LoadConfigurations,
                // the favourite and playlist icons and refreshPlayerState all read it. The
                // simulated play tap then runs the full play-button flow for the new song.
                audioConsulted = fullCanto;
                LoadConfigurations();
                validateFavorite();
                validateSingExercise();
                refreshPlayerState();
                // Because the new song differs from the one the player holds, processAudio takes
                // its new-queue branch rather than pausing.
                layoutBinding.btnPlayPause.callOnClick();
                FirebaseCrashlytics.getInstance().setCustomKey("AUTO_PREV_PLAY", "Play Previous");

            }
        });
        layoutBinding.btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the old song's automatic progress before LoadConfigurations builds a
                // new helper, as the previous button does.
                if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn()) {
                    viewerHelper.finishAutomaticProgress();
                    viewerHelper.clearTextFormatting();
                }

                AdsProvider.AttemptToShowInterstitial(8);
                int idxCanto = Integer.parseInt(audioConsulted.getNumero());
                // numero is one-based, so as a zero-based index it already points at the next
                // song. Example: numero "5" gives index 5, which holds song 6. The last song,
                // whose numero equals the list size, wraps to index 0.
                idxCanto = idxCanto >= cantosAvailable.size() ? 0 : idxCanto;
                Audio tempAudio = cantosAvailable.get(idxCanto);
                Audio fullCanto = new Audio();
                String particularLang = UtilitiesSettings.getInstance(TextSlideViewActivity.this).getDefaultLanguage();
                JsonObject songJson = JsonParser.parseString(Utilities.getInstance(TextSlideViewActivity.this).getJsonStringFromAsset(particularLang+"/" + tempAudio.getNumero() + ".json")).getAsJsonObject();
                Gson gson = new Gson();
                for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
                    fullCanto = gson.fromJson(entry.getValue(), Audio.class);
                }
                audioConsulted = fullCanto;
                LoadConfigurations();
                validateFavorite();
                validateSingExercise();
                refreshPlayerState();
                // Starting playback of the new song goes through the same checks as a user tap,
                // including permission and connectivity.
                layoutBinding.btnPlayPause.callOnClick();
                FirebaseCrashlytics.getInstance().setCustomKey("AUTO_NEXT_PLAY", "Play Next");
            }
        });
        layoutBinding.btnPreviousAutomaticWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word buttons step the karaoke highlight one word back or forward through the
                // helper, and also keep the bars from auto-hiding.
                TextSlideViewActivity.this.closeTimer.cancel();
                TextSlideViewActivity.this.closeTimer.start();
                viewerHelper.previousWord();
            }
        });
        layoutBinding.btnNextAutomaticWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSlideViewActivity.this.closeTimer.cancel();
                TextSlideViewActivity.this.closeTimer.start();
                viewerHelper.nextWord();
            }
        });
        initSeekBarListener();
        // Counts down 10,000 ms with 1,000 ms ticks. The ticks are ignored, and only onFinish
        // acts.
        closeTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                OnSingleTap();
            }
        };
        // Resetting these globals means onPause will record this screen as the return point.
        // backPressed is false, and an idxNavigated of -1 means no index has been stored yet.
        GlobalVars.backPressed = false;
        GlobalVars.goBackToViewer = false;
        GlobalVars.idxNavigated = -1;
        GlobalVars.viewType = "";
        AdsProvider.getInstance(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewers, menu);
        favoriteItem = menu.findItem(R.id.menu_add_favorite);
        if (audioConsulted == null) {
            Utilities.showToast(this, this.getString(R.string.error_corito_not_init), Toast.LENGTH_LONG);
            finish();
            return false;
        }
        validateFavorite();
        validateSingExercise();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        closeTimer.cancel();
        closeTimer.start();
        // The inner cancel and start repeat the ones done just above for every item.
        if (item.getItemId() == R.id.menu_add_favorite) {
            closeTimer.cancel();
            closeTimer.start();
            String currentSelection = AppSettings.getInstance(this).getFavoriteCSVList();
            // Favourites are stored as a CSV string with each number wrapped in commas, such as
            // ",3,12,", so searching for ",12," cannot match 112. Removal replaces ",12," with
            // ",", which leaves ",3,". The string keeps its leading and trailing comma.
            if (currentSelection.contains("," + audioConsulted.getNumero() + ",")) {
                currentSelection = currentSelection.replace("," + audioConsulted.getNumero() + ",", ",");
                AppSettings.getInstance(getApplicationContext()).setFavoriteCSVList(currentSelection);
                Utilities.showToast(getApplicationContext(), R.string.deleted_from_favorites_msg, Toast.LENGTH_SHORT);
                favoriteItem.setIcon(R.drawable.no_favorite_icon);
                favoriteItem.setTitle(R.string.add_to_favorites_msg);
            } else {
                // An empty list gets both commas, giving ",12,". A non-empty list already ends in
                // a comma, so only the number and a trailing comma are added: ",3," becomes
                // ",3,12,".
                if (currentSelection.equals("")) {
                    currentSelection = currentSelection + "," + audioConsulted.getNumero() + ",";
                } else {
                    currentSelection = currentSelection + audioConsulted.getNumero() + ",";
                }
                AppSettings.getInstance(getApplicationContext()).setFavoriteCSVList(currentSelection);
                Utilities.showToast(this, R.string.added_to_favorites_msg, Toast.LENGTH_SHORT);
                favoriteItem.setIcon(R.drawable.favorite_icon);
                favoriteItem.setTitle(R.string.delete_from_favorites);
            }
        } else if (item.getItemId() == R.id.action_previous_canto) {
            AdsProvider.AttemptToShowInterstitial(8);
            // A running automatic progress is stopped before leaving. When no audio plays, the
            // slide-alone button is clicked programmatically, and its handler in
            // onAudioChangePlayMode chooses its start or stop branch from the helper's automatic
            // progress.
            if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                if (viewerHelper.getCurrentAutomatedElapsedTime() > 0) {
                    if (!AudioPlayer.isPlaying) {
                        layoutBinding.bttSlideAlone.callOnClick();
                    }
                    viewerHelper.clearTextFormatting();
                    viewerHelper.finishAutomaticProgress();
                }
            }
            // Same previous-song arithmetic as the player's previous button: numero - 2, with song
            // 1 wrapping to the last position.
            int idxCanto = Integer.parseInt(audioConsulted.getNumero());
            if (idxCanto > 1) {
                idxCanto = idxCanto - 2;
            } else {
                idxCanto = cantosAvailable.size() - 1;
            }
            audioConsulted = cantosAvailable.get(idxCanto);

            Audio tempAudio = new Audio();
            String particularLang = UtilitiesSettings.getInstance(this).getDefaultLanguage();
            JsonObject songJson = JsonParser.parseString(Utilities.getInstance(this).getJsonStringFromAsset(particularLang+"/" + audioConsulted.getNumero() + ".json")).getAsJsonObject();
            Gson gson = new Gson();
            for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
                tempAudio = gson.fromJson(entry.getValue(), Audio.class);
            }
            audioConsulted = tempAudio;
            LoadConfigurations();

            // Menu navigation does not start playback. When the player already holds the new song,
            // the bar is synced to its duration and position and polling starts. Otherwise polling
            // stops and the bar is reset to the placeholder with play enabled.
            if (AudioPlayer.getInstance() != null && AudioPlayer.getInstance().GetPlayingAudio() != null && audioConsulted.getNumero().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                // With no MediaPlayer, finalTime becomes 0. The polling runnable then runs once
                // and does not repeat, because timeElapsed is not below 0.
                finalTime = AudioPlayer.getInstance().mediaPlayer != null ? AudioPlayer.getInstance().mediaPlayer.getDuration() : 0;
                layoutBinding.audioProgress.setMax((int) finalTime);
                timeElapsed = 0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance() != null ? AudioPlayer.getInstance().getCurrentPosition() : 0);
                layoutBinding.txtTimeProgress.setText(AudioPlayer.getInstance() != null ? Utilities.convertMilisecondsToDuration(AudioPlayer.getInstance().getCurrentPosition()) : getString(R.string.time_placeholder));
                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }
            } else {
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
            }

            validateFavorite();
            validateSingExercise();
            refreshPlayerState();
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_GO_PREV", "Go Previous");
        } else if (item.getItemId() == R.id.action_next_canto) {
            AdsProvider.AttemptToShowInterstitial(8);
            if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                if (viewerHelper.getCurrentAutomatedElapsedTime() > 0) {
                    if (!AudioPlayer.isPlaying) {
                        layoutBinding.bttSlideAlone.callOnClick();
                    }
                    viewerHelper.clearTextFormatting();
                    viewerHelper.finishAutomaticProgress();
                }
            }

            // Same next-song arithmetic as the player's next button: numero is used as the index,
            // wrapping to 0 after the last song.
            int idxCanto = Integer.parseInt(audioConsulted.getNumero());
            idxCanto = idxCanto >= cantosAvailable.size() ? 0 : idxCanto;
            audioConsulted = cantosAvailable.get(idxCanto);
            Audio tempAudio = new Audio();
            String particularLang = UtilitiesSettings.getInstance(this).getDefaultLanguage();
            JsonObject songJson = JsonParser.parseString(Utilities.getInstance(this).getJsonStringFromAsset(particularLang+"/" + audioConsulted.getNumero() + ".json")).getAsJsonObject();
            Gson gson = new Gson();
            for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
                tempAudio = gson.fromJson(entry.getValue(), Audio.class);
            }
            audioConsulted = tempAudio;
            LoadConfigurations();
            if (AudioPlayer.getInstance() != null && AudioPlayer.getInstance().GetPlayingAudio() != null && audioConsulted.getNumero().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                finalTime = AudioPlayer.getInstance().mediaPlayer != null ? AudioPlayer.getInstance().mediaPlayer.getDuration() : 0;
                layoutBinding.audioProgress.setMax((int) finalTime);
                timeElapsed = 0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance() != null ? AudioPlayer.getInstance().getCurrentPosition() : 0);
                layoutBinding.txtTimeProgress.setText(AudioPlayer.getInstance() != null ? Utilities.convertMilisecondsToDuration(AudioPlayer.getInstance().getCurrentPosition()) : getString(R.string.time_placeholder));
                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }
            } else {
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
            }
            validateFavorite();
            validateSingExercise();
            refreshPlayerState();
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_GO_NEXT", "Go Next");
        } else if (item.getItemId() == R.id.sidemenu) {
            // The drawer opens only while the helper reports no elapsed automatic time.
            // refreshSideMenu syncs the check marks first, and unlocking lets the user swipe it
            // shut. onDrawerClosed locks it again.
            if (layoutBinding.viewerDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                layoutBinding.viewerDrawerLayout.closeDrawer(GravityCompat.END);
                layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                if (viewerHelper.getCurrentAutomatedElapsedTime() == 0) {
                    layoutBinding.viewerDrawerLayout.openDrawer(GravityCompat.END);
                    refreshSideMenu(layoutBinding.rightDrawer);
                    layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_menu_during_autoplay), Toast.LENGTH_LONG);
                }
            }
        } else if (item.getItemId() == android.R.id.home) {
            // A failure while going back is recorded to Crashlytics instead of crashing. Returning
            // true marks the item as handled.
            try {
                onBackPressed();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        durationHandler.removeCallbacks(updateSeekBarTime);
        try {
            closeTimer.cancel();
            viewerHelper.finishAutomaticProgress();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalVars.backPressed = true;
        GlobalVars.goBackToViewer = false;
        GlobalVars.idxNavigated = -1;
        GlobalVars.viewType = "";
        setResult(RESULT_CANCELED);
    }

    /**
     * Listener handed to AudioPlayer through setOnServiceReady. Its events drive every player-bar
     * update while the service runs, and getCurrentContext gives the player this activity.
     */
    private IAudioCallbacks audioCallbacks = new IAudioCallbacks() {
        @Override
        public void OnAudioServiceReady() {
            // Reached after binding on the paths that set callServiceReady true: the first play, a
            // granted or denied permission, or a confirmed mobile connection. processAudio then
            // starts or toggles playback.
            processAudio();
        }

        @Override
        public void OnAudioBroadcast(String type) {
            switch (type) {
                case "AudioReady":
                    // The bar maximum and total label come from the playing track's duration, and
                    // polling starts from 0.
                    finalTime = AudioPlayer.getInstance().GetPlayingAudio().getDuration();
                    layoutBinding.audioProgress.setMax((int) finalTime);
                    layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                    timeElapsed = 0;
                    layoutBinding.audioProgress.setProgress((int) timeElapsed);
                    layoutBinding.audioProgress.setEnabled(true);
                    durationHandler.postDelayed(updateSeekBarTime, 100);
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                    // In a sequential or random queue, the player may have moved on to another
                    // song. The screen then follows it by loading the record at the player's
                    // index. Example: a queue started at song 3 reaches song 4 with index 3, so
                    // cantosAvailable.get(3) gives numero 4 and "<language>/4.json" is loaded.
                    if (!audioConsulted.getNumero().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                        int idxCanto = AudioPlayer.getInstance().GetPlayingAudio().getIndex();
                        if (idxCanto <= cantosAvailable.size()) {
                            Audio tempAudio = cantosAvailable.get(idxCanto);
                            Audio fullCanto = new Audio();
                            String particularLang = UtilitiesSettings.getInstance(TextSlideViewActivity.this).getDefaultLanguage();
                            JsonObject songJson = JsonParser.parseString(Utilities.getInstance(TextSlideViewActivity.this).getJsonStringFromAsset(particularLang+"/" + tempAudio.getNumero() + ".json")).getAsJsonObject();
                            Gson gson = new Gson();
                            for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
                                fullCanto = gson.fromJson(entry.getValue(), Audio.class);
                            }
                            audioConsulted = fullCanto;
                            LoadConfigurations();
                            validateFavorite();
                            validateSingExercise();
                        }
                    }
                    Utilities.showToast(TextSlideViewActivity.this, R.string.playing_msg, Toast.LENGTH_SHORT);
                    // true tells the helper that audio drives the progress. Slide-alone mode
                    // passes false instead.
                    if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn()) {
                        viewerHelper.doAutomaticProgress(true);
                    }
                    break;
                case "AudioFinish":
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    // When a queue is playing, the spinner stays visible until the next track
                    // reports AudioReady.
                    if (AudioPlayer.playingQueue) {
                        layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                    }
                    // The static flag is cleared here because other code, such as
                    // updateSeekBarTime and the stop button, reads it to decide whether audio is
                    // playing.
                    AudioPlayer.isPlaying = false;
                    // Restores the normal player buttons hidden by slide-alone or karaoke mode,
                    // and removes the word-step buttons.
                    if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn()) {
                        viewerHelper.clearTextFormatting();
                        viewerHelper.finishAutomaticProgress();
                        layoutBinding.btnPreviousAutomaticWord.hide();
                        layoutBinding.btnNextAutomaticWord.hide();
                        layoutBinding.btnPlayPrevious.show();
                        layoutBinding.btnPlayPause.show();
                        layoutBinding.btnStop.show();
                        layoutBinding.btnPlayNext.show();
                    }
                    break;
                case "AudioInternetNeeded":
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    // Clears all three playback-mode flags so refreshPlayerState later shows
                    // Single mode. The Wi-Fi dialog only appears while the app is in the
                    // foreground, which onResume and onPause track through
                    // GlobalVars.isAppVisible.
                    AudioPlayer.isSeqPlaying = false;
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    if (GlobalVars.isAppVisible) {
                        Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.wifi_needed_txt), getString(R.string.continuos_play_need_wifi_msg));
                    }
                    break;
                case "AudioError":
                    // The bar and all playback flags are reset as for a missing connection. The
                    // message is a toast, so it shows even when the app is not visible.
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(TextSlideViewActivity.this, R.string.audio_no_longer_available_msg, Toast.LENGTH_LONG);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    AudioPlayer.isSeqPlaying = false;
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    break;
                case "UNBIND":
                    try {
                        // Releases the binding when the player asks for it and clears
                        // shouldUnbind, so onPause does not try to unbind again. Unbinding a
                        // connection that is not bound throws, and that is only printed.
                        unbindService(AudioPlayer.getInstance().mConnection);
                        AudioPlayer.shouldUnbind = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public Context getCurrentContext() {
            return TextSlideViewActivity.this;
        }

        @Override
        public void OnAudioShowMessage(String msg, boolean closePlayer) {
            // With closePlayer set, the bar and playback flags are reset as on an error. The
            // message is shown either way.
            if (closePlayer) {
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                AudioPlayer.isSeqPlaying = false;
                AudioPlayer.isPlaying = false;
                AudioPlayer.isRandomPlaying = false;
            }
            Utilities.showToast(TextSlideViewActivity.this, msg, Toast.LENGTH_LONG);
        }
    };

    private void initSeekBarListener() {
        // These listener fields live as long as the listener. progressCounter is the last
        // position, previousProgress is the reference for jump detection with 0 meaning unset, and
        // isJump records whether the latest step moved more than two seconds.
        layoutBinding.audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressCounter = 0;
            int slideCounter = 0;
            int previousProgress = 0;
            boolean isJump = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressCounter = progress;
                // onProgressChanged also fires for programmatic setProgress calls. Only while
                // updateProgress is false, which means during a drag, does it update the label and
                // preview the helper's position.
                if (updateProgress == false) {
                    if (previousProgress == 0) {
                        previousProgress = progress;
                    }
                    closeTimer.cancel();
                    closeTimer.start();
                    layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(progress));
                    viewerHelper.seekAutomaticProgressTo(progress, false);
                    // A move of more than two seconds counts as a jump
                    if (progress >= previousProgress) {
                        // Each step is compared with the step before it, and previousProgress
                        // moves along, so isJump reflects only the last step, not the whole drag.
                        // Example: going from 10,000 to 13,500 ms is 3,500 apart, more than 2,000,
                        // so it is a jump. Going from 10,000 to 11,000 is not.
                        if (progress - previousProgress > 2000) {
                            isJump = true;
                        } else {
                            isJump = false;
                        }
                        previousProgress = progress;
                    } else {
                        if (previousProgress - progress > 2000) {
                            isJump = true;
                        } else {
                            isJump = false;
                        }
                        previousProgress = progress;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling writes are suspended for the drag, and previousProgress is seeded with
                // the position where the drag began.
                closeTimer.cancel();
                closeTimer.start();
                updateProgress = false;
                previousProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                closeTimer.cancel();
                closeTimer.start();
                // Polling resumes. The player seeks to the released position, and the bar is set
                // there right away so it does not snap back before the next poll.
                updateProgress = true;
                progressCounter = seekBar.getProgress();
                layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(progressCounter));
                if (AudioPlayer.getInstance() != null) {
                    AudioPlayer.getInstance().seekTo(progressCounter);
                    layoutBinding.audioProgress.setProgress(progressCounter);
                }
                // In stanza mode with a player, and only for languages other than "en" with
                // automatic slide or karaoke on, the helper is stopped and restarted from the
                // released time. The else branch also covers horizontal mode when no player
                // exists, such as slide-alone mode without audio.
                if (horizontalReadMode == true && AudioPlayer.getInstance() != null) {
                    if (!UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage().equals("en")&&(CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn())) {
                        viewerHelper.stopSeekAutomaticProgress();
                        viewerHelper.stopTimers();
                        viewerHelper.setCurrentAutomatedElapsedTime(seekBar.getProgress());
                        viewerHelper.restartAutomaticMovement();
                        viewerHelper.setAnimateEstrofa(true);
                    }
                } else {
                    // After a jump, the helper seeks with true and stops seeking 700 ms later. A
                    // small move simply ends the seek preview.
                    if (isJump) {
                        if (CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isKareokeOn()) {
                            viewerHelper.seekAutomaticProgressTo(seekBar.getProgress(), true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    viewerHelper.stopSeekAutomaticProgress();
                                }
                            }, 700);
                        }
                    } else {
                        viewerHelper.stopSeekAutomaticProgress();
                    }
                }
                // Resetting to 0 lets the next drag seed previousProgress again in
                // onStartTrackingTouch.
                previousProgress = 0;
                slideCounter = 0;
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (audioConsulted == null) {
            FirebaseCrashlytics.getInstance().log("Himno no inicializado post create");
            Utilities.showToast(this, this.getString(R.string.error_corito_not_init), Toast.LENGTH_SHORT);
            finish();
        } else {
            // The saved play mode replaces the "Single" set in onCreate. refreshPlayerState below
            // may still override it from a running player.
            PlayMode = AppSettings.getInstance(this).getDefaultPlayMode();
            // LoadConfigurations runs before the song list loads, and it does not read
            // cantosAvailable.
            LoadConfigurations();

            closeTimer.start();
            try {
                Gson gson = new Gson();
                // Reads the per-language song list asset and parses it into a list of Audio
                // through a TypeToken, because a generic list type cannot be passed as a plain
                // class. On failure the error is recorded, a toast is shown, and cantosAvailable
                // stays null.
                String jsonString = Utilities.getInstance(getApplicationContext()).getJsonStringFromAsset(UtilitiesSettings.getInstance(this).getDefaultLanguage() +"/CantosTitulosFull.json");
                cantosAvailable = gson.fromJson(jsonString, new TypeToken<ArrayList<Audio>>() {
                }.getType());
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("displayed", getString(R.string.error_loading_allelements_consult));
                FirebaseCrashlytics.getInstance().recordException(ex);
                Utilities.showToast(this, this.getString(R.string.error_loading_allelements_consult) + ex.getLocalizedMessage(), Toast.LENGTH_SHORT);
            }
            refreshPlayerState();
            // Applies the saved language through LocalizationActivity.
            setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
        }
    }

    /**
     * Re-renders the screen from the current settings and audioConsulted. It is called on
     * creation, on navigation, and after each drawer, preset or background-colour change. It ends
     * by rebuilding the viewer helper, so helper state from the previous song or mode is discarded
     * each time.
     */
    private void LoadConfigurations() {
        if (audioConsulted == null) {
            FirebaseCrashlytics.getInstance().log("Audio no inicializado");
            Utilities.showToast(this, this.getString(R.string.error_corito_not_init), Toast.LENGTH_LONG);
            finish();
            return;
        }
        // Read mode values other than "Vertical" and "Horizontal" match neither case, so the views
        // and horizontalReadMode keep their previous state.
        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultReadMode()) {
            case "Vertical":
                layoutBinding.verticalScroller.setVisibility(View.VISIBLE);
                layoutBinding.txtEstrofa.setVisibility(View.GONE);
                layoutBinding.txtVerticalEstrofas.setVisibility(View.VISIBLE);
                layoutBinding.txtVerticalEstrofas.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
                // Vertical mode shows the whole text at once inside the scroll view, and hides the
                // stanza view.
                layoutBinding.txtVerticalEstrofas.setText(audioConsulted.getFullVerticalText());
                if (CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()) {
                    // setShadowLayer takes a blur radius of 12 and an offset of 10 by 10, drawn in
                    // the saved border colour. A radius of 0 with a transparent colour removes the
                    // shadow.
                    layoutBinding.txtVerticalEstrofas.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                } else {
                    layoutBinding.txtVerticalEstrofas.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                }
                layoutBinding.txtVerticalEstrofas.setTextColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextColor());
                horizontalReadMode = false;
                break;
            case "Horizontal":
                layoutBinding.verticalScroller.setVisibility(View.GONE);
                layoutBinding.txtEstrofa.setVisibility(View.VISIBLE);
                layoutBinding.txtVerticalEstrofas.setVisibility(View.GONE);
                layoutBinding.txtEstrofa.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
                // Stanza mode starts by showing the title. The helper built at the end of this
                // method receives the stanzas.
                layoutBinding.txtEstrofa.setText(audioConsulted.getTitulo());
                if (CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()) {
                    layoutBinding.txtEstrofa.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                } else {
                    layoutBinding.txtEstrofa.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                }
                layoutBinding.txtEstrofa.setTextColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextColor());
                // This branch can only clear horizontalSwipe, when the saved transition is not
                // "Horizontal". The drawer's horizontal transition item is what sets it back to
                // true.
                if (!CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSlideMode().equals("Horizontal")) {
                    horizontalSwipe = false;
                }
                horizontalReadMode = true;
                break;
        }
        // Image background: the lyrics container ends above the ad view, the window goes
        // fullscreen, and the screen is kept on.
        if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundType().equals("Image")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.adView);
            layoutBinding.visorContainer.setLayoutParams(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            layoutBinding.cantostoolbar.setBackgroundColor(Color.parseColor("#88000000"));
            layoutBinding.audioPlayHolder.setBackgroundColor(Color.parseColor("#95000000"));
            layoutBinding.imgBackground.setBackgroundColor(Color.BLACK);

            // Custom backgrounds are read from a "FondosVisor" folder inside the app's download
            // directory, under the saved background storage location.
            File imagesFile = new File(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesFondoStorageLocation()+getString(R.string.APP_DOWNLOAD_DIR)+"FondosVisor");
            if (imagesFile.isDirectory()) {
                String[] files = imagesFile.list();
                // list() returns null on an I/O error, and then the first built-in background is
                // used.
                if(files!=null) {
                    Random random = new Random();
                    // Pick a random pic number to sample; -1 to -3 select the built-in backgrounds
                    int backgroundIndex =  random.nextInt(files.length + 3) - 3;
                    layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (backgroundIndex == -1) {
                        // Picasso is given a File rather than a resource id, so the drawable is
                        // first copied into a file. If that copy returns null, no image is loaded.
                        File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default1, "defaultbkviw1.jpg");
                        if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground); }
                    } else if (backgroundIndex == -2) {
                        File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkviw2.jpg");
                        if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground); }
                    } else if (backgroundIndex == -3) {
                        File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default3, "defaultbkviw3.jpg");
                        if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground);}
                    } else {
                        File backgroundFile = new File(imagesFile, files[backgroundIndex]);
                        Picasso.get().load(backgroundFile).into(layoutBinding.imgBackground);
                    }
                }else{
                    File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default1, "defaultbkviw1.jpg");
                    if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground); }
                }
            } else {
                Random random = new Random();
                // Pick one of the three built-in backgrounds
                int builtInIndex = random.nextInt(3) - 3;
                layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (builtInIndex == -1) {
                    File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default1, "defaultbkviw1.jpg");
                    if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground); }
                } else if (builtInIndex == -2) {
                    File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkviw2.jpg");
                    if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground); }
                } else if (builtInIndex == -3) {
                    File defaultBackground = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default3, "defaultbkviw3.jpg");
                    if(defaultBackground!=null) { Picasso.get().load(defaultBackground).into(layoutBinding.imgBackground); }
                }
            }

        } else {
            // Colour background: any image is cleared and the saved colour fills the whole area.
            layoutBinding.imgBackground.setImageResource(android.R.color.transparent);
            layoutBinding.imgBackground.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutBinding.imgBackground.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutBinding.imgBackground.setBackgroundColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundColor());
            // Vertical reading over a colour is the only layout that leaves fullscreen. The
            // container stops above the player bar, the screen may sleep, and the bars use the
            // primary colour. OnSingleTap toggles fullscreen only in this mode.
            if (CommonHimnarioSettings.getInstance(this).getDefaultReadMode().equals("Vertical")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.audioPlayHolder);
                layoutBinding.visorContainer.setLayoutParams(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                layoutBinding.cantostoolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                layoutBinding.audioPlayHolder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, R.id.adView);
                layoutBinding.visorContainer.setLayoutParams(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                layoutBinding.cantostoolbar.setBackgroundColor(Color.parseColor("#88000000"));
                layoutBinding.audioPlayHolder.setBackgroundColor(Color.parseColor("#95000000"));
            }
        }
        // The play-mode icon follows PlayMode. Values outside the three known modes leave the
        // current icon.
        switch (PlayMode) {
            case "Single":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                break;
            case "Sequential":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                break;
            case "Random":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                break;
        }
        // The single-download button shows whether this song's audio of the current type is
        // already stored.
        if (audioConsulted.isDownloaded(this,AudioType)) {
            layoutBinding.bttDownloadAlone.setImageResource(R.drawable.ic_already_downloaded);
        } else {
            layoutBinding.bttDownloadAlone.setImageResource(R.drawable.ic_pending_download);
        }
        // The helper is rebuilt so it holds the current song's stanzas, text and timings and the
        // current mode flags. Any drawer left open is then closed.
        initViewerHelper();
        layoutBinding.viewerDrawerLayout.closeDrawers();

    }

    @Override
    public void onResume() {
        // Any failure during resume is recorded under a localization key and finishes the screen.
        // super.onResume is inside the try, so failures raised there are caught too.
        try {
            super.onResume();
            GlobalVars.isAppVisible = true;
            if (audioConsulted == null) {
                Utilities.showToast(this, this.getString(R.string.error_corito_not_init), Toast.LENGTH_LONG);
                finish();
                return;
            }

            // Rebinding happens only when audio is playing and the activity holds no binding, for
            // example after onPause released it. callServiceReady is left false here, unlike the
            // first-play paths, which set it true before binding.
            if (AudioPlayer.getInstance() != null && !AudioPlayer.shouldUnbind&&AudioPlayer.isPlaying) {
                AudioPlayer.getInstance().setOnServiceReady(audioCallbacks);
                AudioPlayer.callServiceReady = false;
                if (bindService(AudioPlayer.createIntent(this), AudioPlayer.getInstance().mConnection, Context.BIND_AUTO_CREATE)) {
                    AudioPlayer.shouldUnbind = true;
                }
            }
            // Resyncs the bar, button and play mode with whatever the service is doing now, which
            // may have changed while the screen was hidden.
            refreshPlayerState();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_LOCALIZATION_PROBABLY", "Probably failed localization in text");
            FirebaseCrashlytics.getInstance().recordException(ex);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalVars.isAppVisible = false;
        // Leaving by any route other than back records where to return. idxNavigated is the
        // zero-based position numero - 1, so song 12 stores 11. An index set earlier is kept. A
        // screen opened with no song, which onResume finishes, records nothing.
        if (!GlobalVars.backPressed && audioConsulted != null) {
            GlobalVars.goBackToViewer = true;
            if (GlobalVars.idxNavigated == -1) {
                GlobalVars.idxNavigated = Integer.parseInt(audioConsulted.getNumero()) - 1;
            }
            // viewType is set so the returning navigation knows which viewer to reopen with
            // idxNavigated.
            GlobalVars.viewType = "MickecastViewer";
        }
        // The binding is released on every pause and the flag cleared, so onResume can rebind
        // later if audio is still playing.
        if (AudioPlayer.getInstance() != null && AudioPlayer.shouldUnbind) {
            try {
                unbindService(AudioPlayer.getInstance().mConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AudioPlayer.shouldUnbind = false;
        }
        // Stops automatic movement when leaving. viewerHelper is null if LoadConfigurations never
        // ran.
        if (viewerHelper != null) {
            viewerHelper.finishAutomaticProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Polls every 100 ms. While audio plays, the time comes from the player's position. Otherwise
     * it comes from the helper's automatic progress, which is the source in slide-alone mode.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                timeElapsed = AudioPlayer.getInstance().getCurrentPosition();
            } else {
                timeElapsed = viewerHelper.getAutomaticProgress();
            }
            //set seekbar progress
            if (updateProgress) {

                layoutBinding.audioProgress.setProgress((int) timeElapsed);
                //set time elapsed
                layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(timeElapsed));
            }
            // Rescheduling stops at the end of the track. Example: with finalTime 180,000 it polls
            // until the position reaches 180,000 ms. Because callers post it without removing
            // earlier posts, more than one chain can run at once.
            if (timeElapsed < finalTime) {
                //only repeat if progress not finished
                durationHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or other configuration change, the ad provider is obtained again with
        // this activity unless the ad was closed.
        if (!AdsProvider.isAdClosed) {
            AdsProvider.getInstance(this);
        }
    }

    /**
     * Handles taps on the bottom bar's option buttons, using the tapped view's id. Each case also
     * restarts the auto-hide timer.
     */
    public void onAudioChangePlayMode(View view) {
        closeTimer.cancel();
        closeTimer.start();
        switch (view.getId()) {
            case R.id.bttAutomaticSlide:
                // Automatic slide and karaoke can only be toggled while the helper reports no
                // automatic progress. Turning automatic slide off also turns karaoke off, and
                // turning karaoke on also turns automatic slide on, so karaoke is never on without
                // automatic slide.
                if (viewerHelper.getAutomaticProgress() == 0) {
                    if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(false);
                        layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setKareokeOn(false);
                        Utilities.showToast(this, getString(R.string.auto_advance_off_txt), Toast.LENGTH_SHORT);
                    } else {
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(true);
                        Utilities.showToast(this, getString(R.string.auto_advance_on_txt), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_options_txt), Toast.LENGTH_SHORT);
                }
                FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SLIDE_IMG", "Auto Slide Clicked");
                break;
            case R.id.bttAddToPlayList:
                // The playlist uses the same comma-wrapped CSV format as favourites: ",3," plus 12
                // gives ",3,12,", and removing 12 gives ",3," again.
                String currentPlayList = AppSettings.getInstance(getApplicationContext()).getPlaylistCSV();
                if (currentPlayList.contains("," + audioConsulted.getNumero() + ",")) {
                    currentPlayList = currentPlayList.replace("," + audioConsulted.getNumero() + ",", ",");
                    AppSettings.getInstance(getApplicationContext()).setPlaylistCSV(currentPlayList);
                    Utilities.showToast(getApplicationContext(), R.string.deleted_playlist_text, Toast.LENGTH_SHORT);
                    layoutBinding.bttAddToPlayList.setImageResource(R.drawable.add_playlist_icon);
                } else {
                    if (currentPlayList.equals("")) {
                        currentPlayList = currentPlayList + "," + audioConsulted.getNumero() + ",";
                    } else {
                        currentPlayList = currentPlayList + audioConsulted.getNumero() + ",";
                    }
                    AppSettings.getInstance(getApplicationContext()).setPlaylistCSV(currentPlayList);
                    Utilities.showToast(getApplicationContext(), R.string.added_playlist_text, Toast.LENGTH_SHORT);
                    layoutBinding.bttAddToPlayList.setImageResource(R.drawable.remove_playlist_icon);
                }
                break;
            case R.id.bttKareoke:
                if (viewerHelper.getAutomaticProgress() == 0) {
                    if (CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                        layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setKareokeOn(false);
                        Utilities.showToast(this, getString(R.string.text_guide_off_txt), Toast.LENGTH_SHORT);
                    } else {
                        layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setKareokeOn(true);
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(true);
                        Utilities.showToast(this, getString(R.string.text_guide_on_txt), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_options_txt), Toast.LENGTH_SHORT);
                }
                FirebaseCrashlytics.getInstance().setCustomKey("KAREOKE_IMG", "Kareoke Clicked");
                break;
            case R.id.bttDownloadAlone:
                // Any audio that is playing is stopped first, with the bar reset, and the screen
                // then opens the downloader.
                if (!audioConsulted.isDownloaded(this,AudioType)) {
                    layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                    if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                        viewerHelper.finishAutomaticProgress();
                        durationHandler.removeCallbacks(updateSeekBarTime);
                        layoutBinding.audioProgress.setProgress(0);
                        layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                        layoutBinding.audioProgress.setEnabled(false);
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        layoutBinding.btnPlayPause.setEnabled(true);
                        AudioPlayer.getInstance().closeService();
                    }
                    DownloaderConfig downloaderConfig = new DownloaderConfig();
                    ArrayList<FileDownload> elementsDownload = new ArrayList<FileDownload>();
                    Intent viewerDownloader = new Intent(getApplicationContext(), DownloadsViewActivity.class);
                    // The downloader gets this song's id to fetch automatically and closes
                    // afterwards. The element list covers every song in cantosAvailable, built
                    // from the current type's quality extensions and preference keys.
                    downloaderConfig.addIdsToAutoDownload(audioConsulted.getIdAudio());
                    downloaderConfig.setCloseAfterDownload(true);
                    // Only "Cantado" fills in the configuration. For any other AudioType,
                    // DownloadsViewActivity starts without the "Configs" extra.
                    switch (AudioType) {
                        case "Cantado":
                            downloaderConfig.setType("Cantado");
                            downloaderConfig.setActivityTitle(getString(R.string.cantados_titulo));
                            downloaderConfig.setLowQext(getString(R.string.low_quality_ext));
                            downloaderConfig.setMidQext(getString(R.string.medium_quality_ext));
                            downloaderConfig.setHighQext(getString(R.string.high_quality_ext));
                            downloaderConfig.setLowQSize(getString(R.string.low_sing_size));
                            downloaderConfig.setMidQsize(getString(R.string.med_sing_size));
                            downloaderConfig.setHighQSize(getString(R.string.high_sing_size));
                            downloaderConfig.setStoragePreferenceType("CantadoStorageLocation");
                            downloaderConfig.setQualityPreferenceType("CantadoQuality");
                            for (Audio sng : cantosAvailable) {
                                FileDownload element = new FileDownload();
                                element.setDownloadTitle(sng.getTitulo());
                                element.setNumElements(1);
                                element.setFileName(sng.getNombreAudio());
                                element.setHighQext(downloaderConfig.getHighQext());
                                element.setMidQext(downloaderConfig.getMidQext());
                                element.setLowQext(downloaderConfig.getLowQext());
                                element.setStoragePreferenceType(downloaderConfig.getStoragePreferenceType());
                                element.setQualityPreferenceType(downloaderConfig.getQualityPreferenceType());
                                element.setType(downloaderConfig.getType());
                                elementsDownload.add(element);
                            }
                            // Clearing idxNavigated makes the onPause that follows startActivity
                            // record the current song, because onPause only fills the index when
                            // it is -1.
                            GlobalVars.idxNavigated = -1;
                            GlobalVars.viewType = "";
                            downloaderConfig.setDownloadElements(elementsDownload);
                            viewerDownloader.putExtra("Configs", downloaderConfig);
                            break;
                    }
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    FirebaseCrashlytics.getInstance().setCustomKey("SINGLE_DOWNLOAD_IMG", "Download cliked");
                    startActivity(viewerDownloader);
                } else {
                    Utilities.showToast(this, getString(R.string.audio_already_downloaded_txt), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bttSlideAlone:
                // Slide-alone mode needs automatic slide or karaoke on. Playing audio is stopped
                // first, because this mode moves the text by its own timings.
                if (!(CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn())) {
                    Utilities.showToast(this, getString(R.string.automatic_options_disabled), Toast.LENGTH_SHORT);
                    break;
                }
                if (AudioPlayer.isPlaying) {
                    layoutBinding.btnStop.callOnClick();
                }
                // No automatic progress means start. Otherwise the button acts as stop. In
                // karaoke, the word-step buttons appear, and the normal player buttons are hidden
                // while the text runs alone.
                if (viewerHelper.getAutomaticProgress() == 0) {
                    if (CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                        layoutBinding.btnPreviousAutomaticWord.hide();
                        layoutBinding.btnPreviousAutomaticWord.show();

                        layoutBinding.btnNextAutomaticWord.hide();
                        layoutBinding.btnNextAutomaticWord.show();
                    }
                    layoutBinding.bttSlideAlone.setImageResource(R.drawable.ic_stop);
                    layoutBinding.btnPlayPrevious.hide();
                    layoutBinding.btnPlayPause.hide();
                    layoutBinding.btnStop.hide();
                    layoutBinding.btnPlayNext.hide();
                    if (AudioPlayer.getInstance() != null&&AudioPlayer.isPlaying) {
                        layoutBinding.btnStop.callOnClick();
                        viewerHelper.stopTimers();
                    }
                    // The length comes from the song's text timing list: its last entry, taken as
                    // seconds, is converted to milliseconds. Example: a last entry of 95.5 gives
                    // 95,500 ms as the bar maximum. An empty timing list would make get(-1) throw.
                    finalTime = audioConsulted.getTimesText(this).get(audioConsulted.getTimesText(this).size() - 1) * 1000.0;
                    layoutBinding.audioProgress.setMax((int) finalTime);
                    timeElapsed = 0;
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                    layoutBinding.audioProgress.setEnabled(true);
                    durationHandler.postDelayed(updateSeekBarTime, 100);
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(this, getString(R.string.slide_alone_start_txt), Toast.LENGTH_SHORT);
                    // false tells the helper no audio is driving it, unlike the true passed when
                    // AudioReady arrives.
                    viewerHelper.doAutomaticProgress(false);
                    FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SLIDE_ALONE", "Slide Alone Start");
                } else {
                    // Stopping restores the normal player buttons, clears the highlight, stops
                    // polling and resets the bar. updateProgress is set true in case the stop came
                    // in the middle of a drag.
                    layoutBinding.btnPreviousAutomaticWord.hide();
                    layoutBinding.btnNextAutomaticWord.hide();
                    layoutBinding.btnPlayPrevious.show();
                    layoutBinding.btnPlayPause.show();
                    layoutBinding.btnStop.show();
                    layoutBinding.btnPlayNext.show();
                    viewerHelper.clearTextFormatting();
                    viewerHelper.finishAutomaticProgress();
                    layoutBinding.bttSlideAlone.setImageResource(R.drawable.ic_automatic_play_no_music);
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    updateProgress = true;
                    layoutBinding.audioProgress.setProgress(0);
                    viewerHelper.stopSeekAutomaticProgress();
                    layoutBinding.btnPreviousAutomaticWord.hide();
                    layoutBinding.btnNextAutomaticWord.hide();
                    layoutBinding.btnPlayPrevious.hide();
                    layoutBinding.btnPlayPrevious.show();
                    layoutBinding.btnPlayPause.hide();
                    layoutBinding.btnPlayPause.show();
                    layoutBinding.btnStop.hide();
                    layoutBinding.btnStop.show();
                    layoutBinding.btnPlayNext.hide();
                    layoutBinding.btnPlayNext.show();
                    FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SLIDE_ALONE_STOP", "Slide Alone Stop");
                }
                break;
            case R.id.bttPlayMode:
                // Taps cycle Single to Random to Sequential and back to Single. Any playing audio
                // is stopped, because its queue was built for the old mode, and the new mode is
                // saved for later sessions.
                switch (PlayMode) {
                    case "Single":
                        PlayMode = "Random";
                        Utilities.showToast(this, R.string.random_playing_text, Toast.LENGTH_LONG);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            viewerHelper.finishAutomaticProgress();
                            durationHandler.removeCallbacks(updateSeekBarTime);
                            layoutBinding.audioProgress.setProgress(0);
                            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                            layoutBinding.audioProgress.setEnabled(false);
                            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                            layoutBinding.btnPlayPause.setEnabled(true);
                            AudioPlayer.getInstance().closeService();
                        }
                        layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);

                        break;
                    case "Random":
                        PlayMode = "Sequential";
                        Utilities.showToast(this, R.string.seq_playing_text, Toast.LENGTH_SHORT);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            viewerHelper.finishAutomaticProgress();
                            durationHandler.removeCallbacks(updateSeekBarTime);
                            layoutBinding.audioProgress.setProgress(0);
                            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                            layoutBinding.audioProgress.setEnabled(false);
                            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                            layoutBinding.btnPlayPause.setEnabled(true);
                            AudioPlayer.getInstance().closeService();
                        }
                        layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                        break;
                    case "Sequential":
                        PlayMode = "Single";
                        Utilities.showToast(this, R.string.single_playing_text, Toast.LENGTH_SHORT);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            viewerHelper.finishAutomaticProgress();
                            durationHandler.removeCallbacks(updateSeekBarTime);
                            layoutBinding.audioProgress.setProgress(0);
                            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                            layoutBinding.audioProgress.setEnabled(false);
                            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                            layoutBinding.btnPlayPause.setEnabled(true);
                            AudioPlayer.getInstance().closeService();
                        }
                        layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                        break;
                }
                AppSettings.getInstance(this).setDefaultPlayMode(PlayMode);
                FirebaseCrashlytics.getInstance().setCustomKey("AUDIO_CHANGED_IMG", "audio changed");
                break;
        }
    }

    /**
     * Starts, pauses or resumes audio for audioConsulted, and needs the AudioPlayer singleton to
     * exist already. If the player already holds this song, the call toggles pause. Otherwise it
     * builds a queue for the current PlayMode and starts it.
     */
    private void processAudio() {
        try {
            clickTimePrevious = 0;
            org.velvovia.himnarioutilities.Audio audioToPlay = new org.velvovia.himnarioutilities.Audio();
            // A stored file is used when it exists, along with the online URL if there is one.
            // Otherwise only the URL is used. With neither, a toast is shown, but the call still
            // continues with an empty Audio.
            if (audioConsulted.isDownloaded(getApplicationContext(),AudioType)) {
                audioToPlay.setLocaPath(audioConsulted.getStoredAudioPath(getApplicationContext(),AudioType));
                audioToPlay.setExpectedLocalPath(audioConsulted.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                if (audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null && !audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals(""))
                    audioToPlay.setRemoteUrl(audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
            } else if (audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null && !audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                audioToPlay.setRemoteUrl(audioConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                audioToPlay.setExpectedLocalPath(audioConsulted.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
            }else{
                Utilities.showToast(TextSlideViewActivity.this, R.string.audio_not_downloaded_noconn_msg, Toast.LENGTH_LONG);
            }
            audioToPlay.setAudioTitle(audioConsulted.getTituloAlone());
            audioToPlay.setIndentifier(audioConsulted.getNumero());
            // The index is the zero-based list position, numero - 1. The AudioReady handler reads
            // it back to find the song in cantosAvailable.
            audioToPlay.setIndex(Integer.parseInt(audioConsulted.getNumero()) - 1);

            if (AudioPlayer.getInstance() != null) {
                // A playing player that holds no current audio, or holds this song, takes the
                // toggle path, and the automatic text pauses or restarts along with the audio. Any
                // other case, including a stopped player, builds a new queue.
                if (AudioPlayer.isPlaying && (AudioPlayer.getInstance().GetPlayingAudio() == null || AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals(audioConsulted.getNumero()))) {
                    if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                        AudioPlayer.getInstance().onPause();
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                            viewerHelper.clearTextFormatting();
                            viewerHelper.stopTimers();
                        }
                    } else {
                        AudioPlayer.getInstance().onPlay();
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                            viewerHelper.clearTextFormatting();
                            viewerHelper.restartAutomaticMovement();
                        }
                    }
                } else {
                    layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                    long seed = System.nanoTime();
                    ArrayList<org.velvovia.himnarioutilities.Audio> audios = new ArrayList<org.velvovia.himnarioutilities.Audio>();
                    switch (PlayMode) {
                        case "Single":
                            if (AudioPlayer.getInstance() != null) {
                                audios.add(audioToPlay);
                                AudioPlayer.getInstance().SetAudiosQueue(audios);
                                AudioPlayer.currentlyPlayingIdx = 0;
                                // A one-item queue. An empty local path selects the remote URL,
                                // and the queue flags are cleared so AudioFinish hides the
                                // spinner.
                                AudioPlayer.getInstance().StartPlaying(audioToPlay.getLocaPath().equals("") ? audioToPlay.getRemoteUrl() : audioToPlay.getLocaPath());
                                AudioPlayer.isRandomPlaying = false;
                                AudioPlayer.isSeqPlaying = false;
                                AudioPlayer.playingQueue = false;
                            }
                            break;
                        case "Sequential":
                            // The sequential queue starts at this song's zero-based position,
                            // numero - 1, and runs to the end of the list. For example, song 3 in
                            // a list of 10 gives subList(2, 10), which queues songs 3 through 10.
                            // The list order must match the song numbering for this to pick the
                            // right songs.
                            for (Audio sng : cantosAvailable.subList(Integer.parseInt(audioConsulted.getNumero()) - 1, cantosAvailable.size())) {
                                org.velvovia.himnarioutilities.Audio audio = new org.velvovia.himnarioutilities.Audio();
                                if (sng.isDownloaded(getApplicationContext(),AudioType)) {
                                    audio.setLocaPath(sng.getStoredAudioPath(getApplicationContext(),AudioType));
                                    audio.setExpectedLocalPath(sng.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                } else if (sng.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null && !sng.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                                    audio.setRemoteUrl(sng.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                                    audio.setExpectedLocalPath(sng.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                }
                                audio.setAudioTitle(sng.getTituloAlone());
                                audio.setIndentifier(sng.getNumero());
                                audio.setIndex(Integer.parseInt(sng.getNumero()) - 1);
                                audios.add(audio);
                            }
                            if (AudioPlayer.getInstance() != null) {
                                AudioPlayer.getInstance().SetAudiosQueue(audios);
                                AudioPlayer.getInstance().StartPlayingQueue();
                                Utilities.showToast(this, R.string.seq_play_text, Toast.LENGTH_SHORT);
                                AudioPlayer.isRandomPlaying = false;
                                AudioPlayer.isSeqPlaying = true;
                            }
                            break;
                        case "Random":
                            audios.add(audioToPlay);
                            // The queue starts with the current song, followed by the whole list
                            // in an order shuffled with a nanoTime seed. The current song
                            // therefore appears again somewhere later: a list of 10 gives a queue
                            // of 11.
                            List<Audio> random = new ArrayList<Audio>(cantosAvailable);
                            Collections.shuffle(random, new Random(seed));
                            for (Audio sng : random) {
                                org.velvovia.himnarioutilities.Audio audio = new org.velvovia.himnarioutilities.Audio();
                                if (sng.isDownloaded(getApplicationContext(),AudioType)) {
                                    audio.setLocaPath(sng.getStoredAudioPath(getApplicationContext(),AudioType));
                                    audio.setExpectedLocalPath(sng.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                } else if (sng.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null && !sng.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                                    audio.setRemoteUrl(sng.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                                    audio.setExpectedLocalPath(sng.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                }
                                audio.setAudioTitle(sng.getTituloAlone());
                                audio.setIndentifier(sng.getNumero());
                                audio.setIndex(Integer.parseInt(sng.getNumero()) - 1);
                                audios.add(audio);
                            }
                            if (AudioPlayer.getInstance() != null) {
                                AudioPlayer.getInstance().SetAudiosQueue(audios);
                                AudioPlayer.getInstance().StartPlayingQueue();
                                Utilities.showToast(this, getString(R.string.random_play_text), Toast.LENGTH_SHORT);
                                AudioPlayer.isRandomPlaying = true;
                                AudioPlayer.isSeqPlaying = false;
                            }
                            break;
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            layoutBinding.progressBarHolder.setVisibility(View.GONE);
            Utilities.showToast(TextSlideViewActivity.this, R.string.audio_not_available_arg_msg, Toast.LENGTH_LONG);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            FirebaseCrashlytics.getInstance().setCustomKey("IllegalArgumentProcessAudio", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        } catch (Exception ex) {
            layoutBinding.progressBarHolder.setVisibility(View.GONE);
            Utilities.showToast(TextSlideViewActivity.this, R.string.audio_not_availale_ex_msg, Toast.LENGTH_LONG);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            FirebaseCrashlytics.getInstance().setCustomKey("FileNotFoundProcessAudio", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Each drawer item saves its setting and calls LoadConfigurations to re-render. Because
     * LoadConfigurations closes the drawers at its end, every item also closes the drawer.
     */
    private void setupDrawerContent(final NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                closeTimer.cancel();
                closeTimer.start();
                switch (menuItem.getItemId()) {
                    case R.id.nav_lecture_mode_full:
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultReadMode("Vertical");
                        LoadConfigurations();
                        break;
                    case R.id.nav_lecture_mode_est:
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultReadMode("Horizontal");
                        LoadConfigurations();
                        break;
                    case R.id.nav_tran_ver:
                        horizontalSwipe = false;
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextSlideMode("Vertical");
                        layoutBinding.viewerDrawerLayout.closeDrawers();
                        layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        LoadConfigurations();
                        break;
                    case R.id.nav_tran_hor:
                        horizontalSwipe = true;
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextSlideMode("Horizontal");
                        layoutBinding.viewerDrawerLayout.closeDrawers();
                        layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        LoadConfigurations();
                        break;
                    case R.id.nav_bk_color_type:
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundType("Color");
                        LoadConfigurations();
                        break;
                    case R.id.nav_bk_imagen_type:
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundType("Image");
                        LoadConfigurations();
                        break;
                }
                return true;
            }
        });
        // The shadow switch lives as the menu item's action view. It saves the setting, applies or
        // removes the shadow on the text view for the current read mode, and shows the border
        // colour item only while the shadow is on.
        CheckBox chk_txt_shadow = (CheckBox) navigationView.getMenu().findItem(R.id.nav_active_shadow).getActionView();
        chk_txt_shadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(true);
                    CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).setActiveTextShadow(true);
                    if (horizontalReadMode) {
                        layoutBinding.txtEstrofa.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                    } else {
                        layoutBinding.txtVerticalEstrofas.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                    }
                } else {
                    navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(false);
                    CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).setActiveTextShadow(false);
                    if (horizontalReadMode) {
                        layoutBinding.txtEstrofa.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                    } else {
                        layoutBinding.txtVerticalEstrofas.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                    }

                }
            }
        });
    }

    /**
     * Syncs the drawer's check marks and visible items with the current fields and settings. It
     * runs each time the drawer opens from the sidemenu item.
     */
    public void refreshSideMenu(NavigationView navigationView) {
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
        if (horizontalReadMode) {
            if (horizontalSwipe) {
                navigationView.getMenu().findItem(R.id.nav_tran_hor).setChecked(true);
                navigationView.getMenu().findItem(R.id.nav_tran_ver).setChecked(false);
            } else {
                navigationView.getMenu().findItem(R.id.nav_tran_ver).setChecked(true);
                navigationView.getMenu().findItem(R.id.nav_tran_hor).setChecked(false);
            }
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_est).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_full).setChecked(false);
            // The transition group only makes sense for stanza mode, so the full-text mode hides
            // it.
            navigationView.getMenu().findItem(R.id.text_transition_group).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_full).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_est).setChecked(false);
            navigationView.getMenu().findItem(R.id.text_transition_group).setVisible(false);
        }

        if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundType().equals("Image")) {
            navigationView.getMenu().findItem(R.id.nav_bk_imagen_type).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_bk_color_type).setChecked(false);
            // The background colour item is only offered for a colour background.
            navigationView.getMenu().findItem(R.id.nav_bk_color).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.nav_bk_color_type).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_bk_imagen_type).setChecked(false);
            navigationView.getMenu().findItem(R.id.nav_bk_color).setVisible(true);
        }
        CheckBox chk_txt_shadow = (CheckBox) navigationView.getMenu().findItem(R.id.nav_active_shadow).getActionView();
        if (CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()) {
            navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(true);
            // setChecked fires the checkbox listener whenever the state changes, and the listener
            // applies and saves the same value again.
            chk_txt_shadow.setChecked(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(false);
            chk_txt_shadow.setChecked(false);
        }
    }

    void openColorPicker(boolean supportAlpha, int currentColor) {
        // The chosen colour is routed by colorMode. Text and border colours are applied straight
        // to the active text view. The background colour goes through LoadConfigurations, and the
        // karaoke colour is only saved. Every choice closes and relocks the drawer.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, currentColor, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Utilities.showToast(TextSlideViewActivity.this.getApplicationContext(), R.string.canceled_selection_color, Toast.LENGTH_SHORT);
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                Utilities.showToast(TextSlideViewActivity.this.getApplicationContext(), R.string.selected_color_msg, Toast.LENGTH_SHORT);
                if (colorMode.equals("DefaultTextColor")) {
                    if (horizontalReadMode) {
                        layoutBinding.txtEstrofa.setTextColor(color);
                    } else {
                        layoutBinding.txtVerticalEstrofas.setTextColor(color);
                    }
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextColor(color);
                } else if (colorMode.equals("DefaultBorderColor")) {
                    if (horizontalReadMode) {
                        layoutBinding.txtEstrofa.setShadowLayer(12, 10, 10, color);
                    } else {
                        layoutBinding.txtVerticalEstrofas.setShadowLayer(12, 10, 10, color);
                    }
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBorderColor(color);
                } else if (colorMode.equals("DefaultBackgroundColor")) {
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundColor(color);
                    LoadConfigurations();
                } else if (colorMode.equals("DefaultKareokeColor")) {
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultKaraokeColor(color);
                }
                layoutBinding.viewerDrawerLayout.closeDrawers();
                layoutBinding.viewerDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        try {
            // The dialog is not shown once the activity is finishing. Any failure while showing it
            // is recorded and reported with a toast.
            if (!TextSlideViewActivity.this.isFinishing()) {
                dialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("ERROR_COLOR_PICKER", "Error opening color picker: " + ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            Utilities.showToast(this, this.getString(R.string.error_open_color_picker), Toast.LENGTH_LONG);
        }


    }

    /**
     * colorMode is set before the picker opens, so its onOk knows which setting to change. The
     * picker starts from the saved colour and does not offer alpha.
     */
    public void onChangeColor(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_text_color:
                colorMode = "DefaultTextColor";
                openColorPicker(false, CommonHimnarioSettings.getInstance(this).getDefaultTextColor());
                break;
            case R.id.nav_border_color:
                colorMode = "DefaultBorderColor";
                openColorPicker(false, CommonHimnarioSettings.getInstance(this).getDefaultBorderColor());
                break;
            case R.id.nav_color_kareoke:
                colorMode = "DefaultKareokeColor";
                openColorPicker(false, CommonHimnarioSettings.getInstance(this).getDefaultKaraokeColor());
                break;
            case R.id.nav_bk_color:
                colorMode = "DefaultBackgroundColor";
                openColorPicker(false, CommonHimnarioSettings.getInstance(this).getDefaultBackgroundColor());
                break;

        }
    }

    /**
     * Presets overwrite several display settings at once, and LoadConfigurations then applies
     * them. The easy preset uses a colour background, no shadow, size 23 and vertical reading. The
     * immersive preset uses an image, a black shadow, size 70 and stanza reading. Settings a
     * preset leaves out keep their saved values.
     */
    public void onChangeMode(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_facil:
                CommonHimnarioSettings.getInstance(this).setDefaultTextColor(Color.parseColor("#565353"));
                CommonHimnarioSettings.getInstance(this).setDefaultBackgroundColor(Color.WHITE);
                CommonHimnarioSettings.getInstance(this).setDefaultBackgroundType("Color");
                CommonHimnarioSettings.getInstance(this).setDefaultKaraokeColor(Color.BLUE);
                CommonHimnarioSettings.getInstance(this).setActiveTextShadow(false);
                CommonHimnarioSettings.getInstance(this).setDefaultTextSize(23);
                CommonHimnarioSettings.getInstance(this).setDefaultReadMode("Vertical");
                LoadConfigurations();
                break;
            case R.id.nav_inmersivo:
                CommonHimnarioSettings.getInstance(this).setDefaultTextColor(Color.WHITE);
                CommonHimnarioSettings.getInstance(this).setDefaultBackgroundType("Image");
                CommonHimnarioSettings.getInstance(this).setDefaultKaraokeColor(Color.YELLOW);
                CommonHimnarioSettings.getInstance(this).setDefaultBorderColor(Color.BLACK);
                CommonHimnarioSettings.getInstance(this).setActiveTextShadow(true);
                CommonHimnarioSettings.getInstance(this).setDefaultTextSize(70);
                CommonHimnarioSettings.getInstance(this).setDefaultReadMode("Horizontal");
                LoadConfigurations();
                break;


        }
    }

    @Override
    public void OnElementSelected(Integer element) {

    }

    @Override
    public void OnElementUnselected(Integer element) {

    }

    @Override
    public void OnDialogContinue(String tag, ArrayList<String> result) {
        // An empty result, or one ending in "Cancelled", counts as a cancel. A null result goes to
        // the else branch like a confirmation. Of the cancel cases, only STORAGE_PERMISSION with
        // an explicit "Cancelled" shows a toast.
        if (result != null && (result.size()<=0|| result.get(result.size()-1).equals("Cancelled")) ) {
            if (tag.equals("STORAGE_PERMISSION") ){
                if(result.size()>0 && result.get(result.size()-1).equals("Cancelled")){
                    Utilities.showToast(TextSlideViewActivity.this, getString(R.string.storage_permission_denied_txt), Toast.LENGTH_LONG);
                }
            }

        } else {
            // A confirmed mobile-data prompt starts playback the same way the play button does on
            // Wi-Fi: it binds on first use and otherwise calls processAudio.
            if (tag.equals("MobileConnection")) {
                if (AudioPlayer.getInstance() == null) {
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady = true;
                    if (bindService(AudioPlayer.createIntent(this), AudioPlayer.getInstance().mConnection, Context.BIND_AUTO_CREATE)) {
                        AudioPlayer.shouldUnbind = true;
                    }
                } else {
                    processAudio();
                }
            }
            if (tag.equals("STORAGE_PERMISSION")) {
                // After the storage dialog is confirmed, the permission check runs again, and it
                // may then go on to the system request handled in onRequestPermissionsResult.
                Utilities.getInstance(TextSlideViewActivity.this, TextSlideViewActivity.this).isStoragePermisionGranted(null, null, null, this, null,true);
            }
        }
    }

    @Override
    public void OnMediaConsultCompleted(String result) {

    }

    @Override
    public void OnJsonDownloadCompleted(String result, String actionTag) {

    }


    /**
     * Uses the same comma-wrapped membership test as the favourite toggle, so the icon and title
     * match the saved list after any song change.
     */
    private void validateFavorite() {
        if (favoriteItem != null) {
            if (AppSettings.getInstance(getApplicationContext()).getFavoriteCSVList().contains("," + audioConsulted.getNumero() + ",")) {
                favoriteItem.setIcon(R.drawable.favorite_icon);
                favoriteItem.setTitle(R.string.delete_from_favorites);
            } else {
                favoriteItem.setIcon(R.drawable.no_favorite_icon);
                favoriteItem.setTitle(R.string.agregar_a_favoritos);
            }
        }
    }

    private void validateSingExercise() {
        // The playlist button's icon shows whether this song's number is in the comma-wrapped
        // playlist CSV.
        if (AppSettings.getInstance(getApplicationContext()).getPlaylistCSV().contains("," + audioConsulted.getNumero() + ",")) {
            layoutBinding.bttAddToPlayList.setImageResource(R.drawable.remove_playlist_icon);
        } else {
            layoutBinding.bttAddToPlayList.setImageResource(R.drawable.add_playlist_icon);
        }
    }


    /**
     * Resyncs the bar with a running player. Polling starts only when the player holds this song.
     * The play mode and its icon always follow the static AudioPlayer flags, with random checked
     * before sequential. Nothing happens when the player singleton does not exist.
     */
    private void refreshPlayerState() {
        //If playing song then refresh player state
        if (AudioPlayer.getInstance() != null ) {
            if(AudioPlayer.getInstance().GetPlayingAudio() != null&&audioConsulted.getNumero().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                finalTime = AudioPlayer.getInstance().mediaPlayer != null ? AudioPlayer.getInstance().mediaPlayer.getDuration() : 0;
                layoutBinding.audioProgress.setMax((int) finalTime);
                timeElapsed = 0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance() != null ? AudioPlayer.getInstance().getCurrentPosition() : 0);
                // The progress label starts as the placeholder. The polling posted just below
                // replaces it within 100 ms.
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }
                // Automatic movement is restarted only for languages other than "en" with
                // automatic slide on, the same language condition used when a drag is released.
                if (!UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage().equals("en")&&CommonHimnarioSettings.getInstance(TextSlideViewActivity.this).isAutomaticSlideOn()) {
                    viewerHelper.restartAutomaticMovement();
                }
            }

            if (AudioPlayer.isRandomPlaying) {
                layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                PlayMode = "Random";
            } else {
                if (AudioPlayer.isSeqPlaying) {
                    layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                    PlayMode = "Sequential";
                } else {
                    layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                    PlayMode = "Single";
                }
            }
        }
    }

    @Override
    public void OnSingleTap() {
        closeTimer.cancel();
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
                if(!horizontalReadMode){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                getSupportActionBar().show();
                if(!horizontalReadMode) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
        }

        if (layoutBinding.audioPlayHolder.getVisibility() == View.VISIBLE) {

            layoutBinding.audioPlayHolder.setVisibility(View.GONE);

        } else {
            layoutBinding.audioPlayHolder.setVisibility(View.VISIBLE);
            closeTimer.start();
        }
        AdsProvider.hideAllAdContainers();
    }

    /**
     * Builds a fresh helper from the current views, mode flags, song text and timings, and calls
     * init only after every setter. It also wires the long-press help dialogs on the option
     * buttons and highlights those already switched on.
     */
    public void initViewerHelper() {
        viewerHelper = new AutomaticViewerUtils(this);
        viewerHelper.setTxtEstrofa(layoutBinding.txtEstrofa);
        viewerHelper.setTxtVerticalEstrofa(layoutBinding.txtVerticalEstrofas);
        viewerHelper.setHorizontalReadMode(horizontalReadMode);
        viewerHelper.setHorizontalSwipe(horizontalSwipe);
        viewerHelper.setCurrentEstrofa(-1);
        viewerHelper.setEstrofas(audioConsulted.getReadableEstrofas());
        viewerHelper.setTextoCompleto(audioConsulted.getFullVerticalText());
        viewerHelper.setTitulo(audioConsulted.getTitulo());
        viewerHelper.setMainScroller(layoutBinding.verticalScroller);
        viewerHelper.setCallbackListener(this);
        viewerHelper.setDrawerLayout(layoutBinding.viewerDrawerLayout);
        viewerHelper.setAloneAutomaticStop(layoutBinding.bttSlideAlone);
        viewerHelper.setTextTimes(audioConsulted.getTimesText(this));
        layoutBinding.bttPlayMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_audio_mode));
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        layoutBinding.bttAutomaticSlide.setVisibility(View.VISIBLE);
        layoutBinding.bttAutomaticSlide.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_automatic_slide));
                return false;
            }
        });
        layoutBinding.bttKareoke.setVisibility(View.VISIBLE);
        layoutBinding.bttKareoke.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_kareoke));
                return false;
            }
        });
        layoutBinding.bttSlideAlone.setVisibility(View.VISIBLE);
        layoutBinding.bttSlideAlone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_slidealone));
                return false;
            }
        });
        layoutBinding.bttDownloadAlone.setVisibility(View.VISIBLE);
        layoutBinding.bttDownloadAlone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utilities.getInstance(TextSlideViewActivity.this).showMessage(TextSlideViewActivity.this, getString(R.string.information_title), getString(R.string.txt_download_alone_desc));
                return false;
            }
        });
        // Only active options are highlighted here. Options that are off keep the background the
        // layout or the last toggle gave them.
        if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {
            layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }
        if (CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
            layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }
        viewerHelper.init();
    }

    @Override
    public void onRequestPermissionsResult(final int requestId, final String[] permissions, final int[] grantResults) {
        // Granted and denied storage both go on to playback the same way, binding on first use and
        // otherwise calling processAudio. A denial only adds a toast.
        if (requestId == Utilities.STORAGE_PERMISSION_REQUEST) {
            // If request is granted we continue with the normal flow.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AudioPlayer.getInstance() == null) {
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady = true;
                    if (bindService(AudioPlayer.createIntent(this), AudioPlayer.getInstance().mConnection, Context.BIND_AUTO_CREATE)) {
                        AudioPlayer.shouldUnbind = true;
                    }
                } else {
                    processAudio();
                }
            } else{
                Utilities.showToast(TextSlideViewActivity.this, getString(R.string.storage_permission_denied_txt), Toast.LENGTH_LONG);
                if (AudioPlayer.getInstance() == null) {
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady = true;
                    if (bindService(AudioPlayer.createIntent(this), AudioPlayer.getInstance().mConnection, Context.BIND_AUTO_CREATE)) {
                        AudioPlayer.shouldUnbind = true;
                    }
                } else {
                    processAudio();
                }
            }

        }
    }
}
