/*
 * Runs the main song-list screen. It loads song titles from a language-specific JSON asset and
 * shows them in a RecyclerView. The list can be narrowed by live search, number-pad input, number
 * ranges, favorites, the practice playlist or a deep search. Whatever is on screen is copied into
 * displayedList, which search submit, playback and onResume all read. Process-wide GlobalVars keep
 * the search text, category, navigation target and viewer type across pauses, so onResume can
 * rebuild the list or jump straight back to a song viewer. The play buttons bind the AudioPlayer
 * service and queue the displayed songs, and service events return through audioCallbacks to
 * update the icons and flags.
 */
package com.velvovia.coritosadventistas;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvovia.advenzutils.AcercaDe;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.AppData;
import com.velvovia.advenzutils.Donaciones;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.LocalAppSettings;
import com.velvovia.advenzutils.MickeCastAd;
import com.velvovia.advenzutils.PersonalProfile;
import com.velvovia.advenzutils.SubscriptionManager;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesProvider;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.velvovia.coritosadventistas.databinding.ActivityMainBinding;
import com.velvovia.coritosadventistas.databinding.NavHeaderMainBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FileDownload;
import org.velvovia.himnarioutilities.FondosDownloadsViewActivity;
import org.velvovia.himnarioutilities.GlobalsHimnarios;
import org.velvovia.himnarioutilities.IAudioCallbacks;
import org.json.JSONArray;

/**
 * Acts as the listener for both drawers and as the ICallBacks receiver. The dialog, deep-search
 * and settings helpers are handed this activity and call back into it directly.
 */
public class MainActivity extends LocalizationActivity
        implements NavigationView.OnNavigationItemSelectedListener, ICallBacks {

    private static final String TAG = "MainActivity";
    /**
     * Holds the full song list in audios, which onPostCreate fills. Several lookups take song
     * number minus one as a position in this list. They therefore assume that position i holds
     * song number i+1.
     */
    private AppProvider cantosProvider;
    /** Picasso holds its targets weakly, so the drawer photo's target is kept here. */
    private Target profilePhotoTarget;
    ActivityMainBinding layoutBinding;
    /**
     * Read once in onCreate and not read again elsewhere. It prefixes every asset path and is
     * reapplied with setLanguage in onPostCreate, so it reflects the default language at the time
     * the activity was created.
     */
    private String loadedLanguaje;
    SearchView searchView;
    MenuItem searchMenuItem;
    /**
     * Copy of the list most recently handed to the adapter. It stays null until the first
     * populateList call, which is why every reader checks for null before checking the size.
     */
    ArrayList<Audio> displayedList;
    /**
     * Id of the last play button pressed. processAudios reads it, including when it runs later
     * from OnAudioServiceReady after a bind started by that press completes.
     */
    private int floatingId;
    private UtilitiesProvider utilitiesProvider;

    /**
     * True while the search field is in numeric mode. The search-click listener keeps numeric
     * input only while this is set, and closing the search resets it.
     */
    boolean clickingNumpad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as the content view before any layoutBinding field
        // is touched, because every view in this class is reached through it.
        layoutBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toggle ties the toolbar's drawer icon to the start drawer. syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, layoutBinding.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.syncState();
        layoutBinding.drawerLayout.addDrawerListener(toggle);
        layoutBinding.navView.setNavigationItemSelectedListener(this);

        // Both providers are created here, but cantosProvider.audios is only filled in
        // onPostCreate. Code running between the two must not index it.
        cantosProvider = new AppProvider(this);
        utilitiesProvider = new UtilitiesProvider(this);

        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change,
        // since item changes do not change its own size.
        layoutBinding.barMain.mainContentInclude.listaCantos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutBinding.barMain.mainContentInclude.listaCantos.setLayoutManager(layoutManager);
        // Keeps the soft keyboard hidden when the screen opens, so the search field does not pop
        // the keyboard on start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        layoutBinding.rigthDrawer.setNavigationItemSelectedListener(this);
        loadedLanguaje = UtilitiesSettings.getInstance(this).getDefaultLanguage();

        AdsProvider.getInstance(this);
    }

    /**
     * Builds a new adapter on every call, so the list scrolls back to the top; onResume scrolls
     * back to lastClickedPosition afterward. displayedList is a new ArrayList built from the
     * argument, so later changes to the passed list do not alter what playback and search submit
     * read.
     */
    public void populateList(ArrayList<Audio> displayedAudio) {
        AudioListAdapter listAdapter = new AudioListAdapter(this, displayedAudio);
        displayedList = new ArrayList<>(displayedAudio);
        layoutBinding.barMain.mainContentInclude.listaCantos.setAdapter(listAdapter);
    }

    /**
     * Receives AudioPlayer service events as plain strings and keeps the floating play buttons and
     * the static AudioPlayer flags in step with them. Event names not listed below fall through to
     * default and are ignored.
     */
    private IAudioCallbacks audioCallbacks = new IAudioCallbacks() {
        @Override
        public void OnAudioBroadcast(String event) {
            switch (event) {
                // All three play flags are cleared and both mode buttons return to their idle
                // icons. The next press therefore starts a new queue in processAudios instead of
                // toggling pause.
                case "AudioError":
                    Utilities.showToast(MainActivity.this, R.string.audio_no_longer_available_msg, Toast.LENGTH_LONG);
                    layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                    layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                    layoutBinding.barMain.bttStopAudio.setVisibility(View.GONE);
                    layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.GONE);
                    AudioPlayer.isSeqPlaying = false;
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    break;
                // Only isPlaying is cleared, so the random or sequential flag survives between
                // tracks. While a queue is running, the progress holder stays visible until the
                // next AudioReady hides it.
                case "AudioFinish":
                    layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                    layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                    layoutBinding.barMain.bttStopAudio.setVisibility(View.GONE);
                    if (AudioPlayer.playingQueue) {
                        layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.VISIBLE);
                    }
                    AudioPlayer.isPlaying = false;
                    break;
                // Only the icon of the active mode changes to pause, and the stop button appears
                // only when isPlaying is set. The progress holder is hidden in every case.
                case "AudioReady":
                    if (AudioPlayer.isRandomPlaying) {
                        layoutBinding.barMain.bttRandomSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                    }
                    if (AudioPlayer.isSeqPlaying) {
                        layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                    }
                    if (AudioPlayer.isPlaying) {
                        layoutBinding.barMain.bttStopAudio.setVisibility(View.VISIBLE);
                    }
                    layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(MainActivity.this, R.string.playing_msg, Toast.LENGTH_SHORT);
                    break;
                // Same reset as AudioError. The explanatory dialog appears only while the activity
                // is visible: onResume sets isAppVisible and onPause clears it.
                case "AudioInternetNeeded":
                    layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                    layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                    layoutBinding.barMain.bttStopAudio.setVisibility(View.GONE);
                    layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.GONE);
                    AudioPlayer.isSeqPlaying = false;
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    if (GlobalVars.isAppVisible) {
                        Utilities.getInstance(MainActivity.this)
                                .showMessage(MainActivity.this,
                                        getString(R.string.wifi_needed_txt),
                                        getString(R.string.continuos_play_need_wifi_msg));
                    }
                    break;
                // The service asks to be released. shouldUnbind is cleared only if unbindService
                // succeeds; after a failure it stays set, so onPause tries again.
                case "UNBIND":
                    try {
                        unbindService(AudioPlayer.getInstance().mConnection);
                        AudioPlayer.shouldUnbind = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnAudioShowMessage(String message, boolean audioError) {
            if (audioError) {
                layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                layoutBinding.barMain.bttStopAudio.setVisibility(View.GONE);
                layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.GONE);
                AudioPlayer.isSeqPlaying = false;
                AudioPlayer.isPlaying = false;
                AudioPlayer.isRandomPlaying = false;
            }
            Utilities.showToast(MainActivity.this, message, Toast.LENGTH_LONG);
        }

        @Override
        public void OnAudioServiceReady() {
            processAudios();
        }

        @Override
        public Context getCurrentContext() {
            return MainActivity.this;
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the open start drawer first and only leaves the screen when that drawer is
        // already closed.
        if (layoutBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            layoutBinding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Restores the screen in priority order. First it tries to return to the viewer of the
        // playing song. Otherwise it rebuilds the list from the saved search or category, rebinds
        // the player, and then either opens a pending song or runs ads and the first-open checks.
        // Any exception is recorded and the activity is recreated.
        try {
            super.onResume();

            GlobalVars.isAppVisible = true;
            AudioPlayer.appName = getString(R.string.app_name);

            // getIndex is set by processAudios to song number minus one, which matches the song's
            // position in cantosProvider.audios. An empty viewType falls back to the saved default
            // viewer.
            if (GlobalVars.goBackToViewer && AudioPlayer.isPlaying
                    && AudioPlayer.getInstance() != null
                    && AudioPlayer.getInstance().GetPlayingAudio() != null) {
                gotoViewer(cantosProvider.audios.get(AudioPlayer.getInstance().GetPlayingAudio().getIndex()),
                        GlobalVars.viewType.equals("") ? CommonHimnarioSettings.getInstance(this).getDefaultViewerType() : GlobalVars.viewType);
            } else {
                // A non-empty displayedList is reused as it is. Only when it is null or empty is
                // the saved text searched again over the full list.
                if (!GlobalVars.searchText.equals("")
                        && displayedList != null && displayedList.size() > 0) {
                    populateList(displayedList);
                } else if (!GlobalVars.searchText.equals("")) {
                    populateList(cantosProvider.liveSearch(GlobalVars.searchText));

                    // This check runs after populateList, so displayedList already holds the fresh
                    // results. The deep-search button appears only when they are empty.
                    if (displayedList != null && displayedList.size() <= 0) {
                        Utilities.showToast(MainActivity.this, R.string.no_results_search, Toast.LENGTH_SHORT);
                        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.VISIBLE);
                    } else {
                        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.GONE);
                    }
                } else if (!GlobalVars.categorySearch.equals("")) {
                    // categorySearch has the form kind~value. For "range~206-410" the array is
                    // ["range","206-410"], so getCoritosRange receives "206-410". Text without
                    // "~", or an unknown kind, leaves the current list unchanged.
                    String[] values = GlobalVars.categorySearch.split("~");
                    if (values.length > 1) {
                        switch (values[0]) {
                            case "range":
                                populateList(cantosProvider.getCoritosRange(values[1]));
                                break;
                            case "alpha":
                                populateList(cantosProvider.alphabeticSearch(values[1]));
                                break;
                        }
                    }
                }

                // lastClickedPosition may lie beyond the end of the rebuilt list. Any exception
                // thrown while scrolling is swallowed.
                try {
                    layoutBinding.barMain.mainContentInclude.listaCantos.scrollToPosition(GlobalVars.lastClickedPosition);
                } catch (Exception ex) {
                }

                // Rebinds only when a player and connection exist and no bind is active, which
                // restores the bind dropped in onPause. callServiceReady is cleared here, whereas
                // the play-button path sets it before binding.
                if (AudioPlayer.getInstance() != null && AudioPlayer.getInstance().mConnection != null
                        && !AudioPlayer.shouldUnbind) {
                    AudioPlayer.callServiceReady = false;
                    if (bindService(AudioPlayer.createIntent(this),
                            AudioPlayer.getInstance().mConnection,
                            Context.BIND_AUTO_CREATE)) {
                        AudioPlayer.shouldUnbind = true;
                    }
                }

                // Reattaches audioCallbacks and redraws the play icons to match what the service
                // is doing right now.
                refreshPlayerState();

                // A pending song is opened directly when idxNavigated and viewType are both set.
                // Menu items that open other screens reset these two globals to -1 and "" so that
                // returning from those screens does not navigate.
                if (GlobalVars.idxNavigated > -1 && !GlobalVars.viewType.equals("")) {
                    if (!AudioPlayer.isPlaying) {
                        AdsProvider.AttemptToShowInterstitial();
                    }

                    gotoViewer(cantosProvider.audios.get(GlobalVars.idxNavigated), GlobalVars.viewType);
                } else {
                    AdsProvider.getInstance(this);

                    if (!AudioPlayer.isPlaying) {
                        AdsProvider.AttemptToShowInterstitial();
                    }

                    // The block runs only while isAppJustOpened is set and clears that flag at its
                    // end, so it runs once until something sets the flag again.
                    if (GlobalVars.isAppJustOpened) {
                        Date lastCheckedDate = UtilitiesSettings.getInstance(MainActivity.this).getLastConsultedAdDate();
                        Calendar lastCheckedCal = Calendar.getInstance();
                        lastCheckedCal.setTime(lastCheckedDate);
                        Calendar currentCal = Calendar.getInstance();
                        // Remote settings are consulted when enough days have passed or the year
                        // has changed, and only with a Wi-Fi or mobile connection. For example, a
                        // last check on day 40, today day 43 and an interval of 3 gives 3 >= 3, so
                        // the check runs. Any earlier year also triggers it.
                        if (((currentCal.get(Calendar.DAY_OF_YEAR) - lastCheckedCal.get(Calendar.DAY_OF_YEAR) >= LocalAppSettings.getInstance(this).getNumberOfDaysToCheckAgain()
                                || lastCheckedCal.get(Calendar.YEAR) < currentCal.get(Calendar.YEAR))
                                && (Utilities.getInstance(getApplicationContext()).IsWifiConnected() || Utilities.getInstance(getApplicationContext()).IsMobileConnected()))) {
                            // Sends the hidden-ids CSV that the hide button in showMickeCastAd
                            // builds. The stored date is then refreshed, and the ad dialog's
                            // dismissal also updates it.
                            utilitiesProvider.ConsultAppSettings(UtilitiesSettings.getInstance(this).getHiddenIdsCSV());
                            UtilitiesSettings.getInstance(this).setLastConsultedAdDate(Calendar.getInstance().getTime());
                        }

                        Utilities.getInstance(this).setupInitialGlobals();
                        GlobalVars.isAppJustOpened = false;
                    }
                }
            }
        } catch (Exception ex) {
            // The custom key records a likely localization failure. recreate then rebuilds the
            // activity, running onCreate and onPostCreate again.
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_LOCALIZATION_PROBABLY", "Probably failed localization in main");
            FirebaseCrashlytics.getInstance().recordException(ex);
            this.recreate();
        }

    }

    @Override
    protected void onPause() {
        // Marks the app as hidden so audio callbacks skip dialogs, and drops the service bind.
        // shouldUnbind is cleared even if unbinding throws, so onResume will bind again.
        super.onPause();
        GlobalVars.isAppVisible = false;
        if (AudioPlayer.getInstance() != null && AudioPlayer.shouldUnbind) {
            try {
                unbindService(AudioPlayer.getInstance().mConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AudioPlayer.shouldUnbind = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The side-menu item opens the drawer on the end edge, which is separate from the start
        // drawer that the toolbar toggle controls.
        if (item.getItemId() == R.id.bar_side_menu) {
            layoutBinding.drawerLayout.openDrawer(GravityCompat.END);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView and searchMenuItem are only assigned here, so they stay null until the
        // options menu is created. onFloatingMenu's number pad relies on them.
        getMenuInflater().inflate(R.menu.main, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Tapping the search icon switches to text input, unless the number pad has already put
        // the field into numeric mode.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickingNumpad) {
                    searchView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit opens the first row of the current results in the default viewer;
                // displayedList already holds those results from onQueryTextChange. An empty
                // submit only clears the saved search and category. Returning false leaves the
                // SearchView's default handling in place.
                if (!query.equals("")) {
                    GlobalVars.categorySearch = "";
                    GlobalVars.searchText = query;
                    if (displayedList != null && displayedList.size() > 0) {
                        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.GONE);
                        gotoViewer(displayedList.get(0), CommonHimnarioSettings.getInstance(MainActivity.this).getDefaultViewerType());
                    } else {
                        Utilities.showToast(MainActivity.this, R.string.no_results_search, Toast.LENGTH_SHORT);
                        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.VISIBLE);
                    }
                } else {
                    GlobalVars.searchText = "";
                    GlobalVars.categorySearch = "";
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke searches again. resultsFound makes the no-results toast fire
                // once per change from results to none. If "abc" matched and "abcx" does not, the
                // toast shows once, and further letters stay quiet until results come back.
                if (newText.length() != 0) {
                    GlobalVars.categorySearch = "";
                    GlobalVars.searchText = newText;
                    populateList(cantosProvider.liveSearch(newText));
                    if (displayedList != null && displayedList.size() <= 0
                            && GlobalVars.resultsFound) {
                        GlobalVars.resultsFound = false;
                        Utilities.showToast(MainActivity.this, R.string.no_results_search, Toast.LENGTH_SHORT);
                        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.VISIBLE);
                    } else if (displayedList != null && displayedList.size() > 0 && !GlobalVars.resultsFound) {
                        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.GONE);
                        GlobalVars.resultsFound = true;
                    }
                } else {
                    // An emptied query restores the full list and resets the search state,
                    // including resultsFound, so the next miss shows the toast again.
                    populateList(cantosProvider.audios);
                    GlobalVars.searchText = "";
                    GlobalVars.categorySearch = "";
                    GlobalVars.resultsFound = true;
                    layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.GONE);
                }
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search restores the full list and leaves numeric mode, so the next
                // search starts with text input.
                populateList(cantosProvider.audios);
                GlobalVars.searchText = "";
                GlobalVars.categorySearch = "";
                clickingNumpad = false;
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        switch (id) {
            case R.id.nav_share:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title_text));
                    // Shares a recommendation text with the store link through the system chooser.
                    // If starting the chooser throws, a toast is shown instead.
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_recomendation_text) + "\n\n" + "https://play.google.com/store/apps/details?id=com.velvovia.coritosadventistas" + "\n\n");
                    startActivity(Intent.createChooser(share, getString(R.string.choose_option_text)));
                } catch (Exception ex) {
                    Utilities.showToast(MainActivity.this, R.string.cannot_share_device_msg, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_categoria_todos:
                populateList(cantosProvider.audios);
                break;
            case R.id.nav_favoritos:
                // Favorites are stored as a CSV and turned back into songs by LoadFavoritesByCSV.
                // An empty result keeps the current list and shows a toast.
                ArrayList<Audio> favorites = cantosProvider.LoadFavoritesByCSV(AppSettings.getInstance(this).getFavoriteCSVList());
                if (favorites.size() > 0) {
                    populateList(favorites);
                } else {
                    Utilities.showToast(MainActivity.this, R.string.still_no_favorites_in_list_msg, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_categoria_juvenil:
                // Fixed number ranges split the songs into two categories: songs 1-205 and songs
                // 206-410.
                populateList(cantosProvider.getCoritosRange("1-205"));
                break;
            case R.id.nav_categoria_infantil:
                populateList(cantosProvider.getCoritosRange("206-410"));
                break;
            case R.id.configuraciones:
                startActivity(new Intent(getApplicationContext(), ConfigurationsViewActivity.class));
                break;
            case R.id.nav_sugerencias:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"soporte@company.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sug_email_title));
                email.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_sugg_content));
                startActivity(Intent.createChooser(email, ""));
                break;
            case R.id.nav_acercade:
                intent = new Intent(this, AcercaDe.class);
                intent.putExtra("version", BuildConfig.VERSION_NAME);
                intent.putExtra("appname", getString(R.string.app_name));
                // The launcher icon is passed as a resource id (an int), not as an image.
                intent.putExtra("appimg", R.mipmap.ic_launcher);

                try {
                    // The extended settings JSON is validated through a refreshed settings
                    // instance and then parsed as a list of ExtendedRemoteSettings. Each entry
                    // whose language matches the default and whose about-info is non-empty sets
                    // "webinfo". With several matches the last one wins, because putExtra
                    // overwrites. Parse failures are recorded, and the about screen still opens
                    // without the extra.
                    if (Utilities.isJSONValid(LocalAppSettings.getRefreshedInstance(this).getJsonAppExtendedSettings())) {
                        ArrayList<ExtendedRemoteSettings> remoteSettings = new Gson().fromJson(new JSONArray(LocalAppSettings.getInstance(this).getJsonAppExtendedSettings()).toString(), new TypeToken<ArrayList<ExtendedRemoteSettings>>() {
                        }.getType());

                        for (ExtendedRemoteSettings remoteSetting : remoteSettings) {
                            if (remoteSetting.getLang().equals(UtilitiesSettings.getInstance(this).getDefaultLanguage())) {
                                if (!remoteSetting.getExtraInfoAbout().equals("")) {
                                    intent.putExtra("webinfo", remoteSetting.getExtraInfoAbout());
                                }
                            }

                        }
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().setCustomKey("ERROR_EXTENDED", "Error getting extended settings");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                startActivity(intent);
                break;
            case R.id.nav_support:
                Utilities.getInstance(this).sendSupportEmail();
                break;
            case R.id.nav_privacy:
                try {
                    String url = "http://www.company.example/politica-de-privacidad-apps";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception ex) {
                    Utilities.showToast(this, R.string.no_browser, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_calificar:
                Utilities.getInstance(this).goToAppInPlaystore();
                break;
            case R.id.donaciones:
                startActivity(new Intent(getApplicationContext(), Donaciones.class));
                break;
            case R.id.fbPage:
                Utilities.getInstance(this).goToFacebook();
                break;
            case R.id.descarga_cantados:
                // The progress holder shown here is hidden again in
                // AsyncStartDownloads.onPostExecute, just before the downloads screen opens.
                layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.VISIBLE);
                new AsyncStartDownloads().execute(id);
                break;
            case R.id.descarga_fondos_visor:
                // Resets the navigation globals so that onResume does not reopen a song viewer
                // when the user returns from the backgrounds screen.
                GlobalVars.idxNavigated = -1;
                GlobalVars.viewType = "";
                intent = new Intent(getApplicationContext(), FondosDownloadsViewActivity.class);
                intent.putExtra("type", "Viewer");
                intent.putExtra("numFondos", 3);
                startActivity(intent);
                break;
            case R.id.nav_sing_excercise:
                // The practice playlist is stored as a CSV too and uses the same loader as
                // favorites.
                ArrayList<Audio> singExercise = cantosProvider.LoadFavoritesByCSV(AppSettings.getInstance(this).getPlaylistCSV());
                if (singExercise.size() > 0) {
                    populateList(singExercise);
                } else {
                    Utilities.showToast(MainActivity.this, R.string.still_no_coritos_sing_excercise, Toast.LENGTH_SHORT);
                }
                break;
        }

        layoutBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            Gson gson = new Gson();
            // Titles come from the asset "<language>/CantosTitulosFull.json" and are parsed with
            // Gson into the full list that every later lookup indexes.
            JSONArray cantosArray = new JSONArray(Utilities.getInstance(getApplicationContext()).getJsonStringFromAsset(loadedLanguaje + "/" + "CantosTitulosFull" + ".json"));
            cantosProvider.audios = gson.fromJson(cantosArray.toString(), new TypeToken<ArrayList<Audio>>() {
            }.getType());
            // Cache and banner cleanup run in the background while the list is shown right away.
            new AsyncInitialOperations().execute();

            populateList(cantosProvider.audios);

            try {
                // Local donations are checked only when the subscription manager reports a
                // connection. Failures are recorded without stopping startup.
                SubscriptionManager subscriptionManager = new SubscriptionManager(this);
                if (subscriptionManager.isConnected) {
                    subscriptionManager.hasActiveLocalDonations();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            // On the first run, automatic slides and karaoke are switched on, and the first-run
            // flag is cleared so this runs once.
            if (AppSettings.getInstance(this).isFirstTimeApp()) {
                CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(true);
                CommonHimnarioSettings.getInstance(this).setKareokeOn(true);
                AppSettings.getInstance(this).setFirstTimeApp(false);
            }

            // Preference name for the viewer library. The profile backup in the drawer listener
            // uses the same name.
            GlobalsHimnarios.VIEWER_PREFERENCE = "CoritosAppPreference";

            //Cargar canto desde notificación
            try {
                if (getIntent().getExtras() != null) {
                    // Each extra key is handled on its own, so one intent can trigger several
                    // actions. "CantoNum" holds a 1-based song number. "promoApp" also needs
                    // "link" and "linkType", passed as [link, type], which OnDialogContinue reads
                    // by position. A missing extra throws and is recorded without stopping
                    // startup.
                    for (String key : getIntent().getExtras().keySet()) {
                        switch (key) {
                            case "CantoNum":
                                //Display selected push
                                String cantoNumber = getIntent().getExtras().get(key).toString();
                                displayCantoViewer(cantoNumber);
                                break;
                            case "news":
                                //Display News
                                Utilities.getInstance(this).showMessage(this, getString(R.string.newa_title), getIntent().getExtras().get(key).toString());
                                break;
                            case "promoApp":
                                ArrayList<String> passedValues = new ArrayList<>();
                                String link = getIntent().getExtras().get("link").toString();
                                String type = getIntent().getExtras().get("linkType").toString();
                                passedValues.add(link);
                                passedValues.add(type);
                                Utilities.getInstance(this, this).showConfirmDialog(getString(R.string.invitations_confirm_title), getIntent().getExtras().get(key).toString(),
                                        "CloudMessageCallback", this, passedValues);
                                break;
                            case "Viewer":
                                GlobalVars.idxNavigated = -1;
                                GlobalVars.viewType = "";
                                Intent intent = new Intent(getApplicationContext(), FondosDownloadsViewActivity.class);
                                intent.putExtra("type", "Viewer");
                                intent.putExtra("numFondos", 3);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("pushMessage", ex.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            refreshPlayerState();

            //Check storage permission
            Utilities.getInstance(this, this).isStoragePermisionGranted(
                    getString(R.string.permission_title_txt),
                    getString(R.string.storage_permission_message_request_txt),
                    "STORAGE_PERMISSION",
                    this,
                    null,
                    false);

            // Applies the language captured in onCreate, the same one used for the asset paths
            // above.
            setLanguage(loadedLanguaje);

            // Registers the drawer listener that fills the profile header each time the start
            // drawer opens.
            setUpDrawer();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("onPostCreateMain", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            Utilities.showToast(this, getString(R.string.error_on_startup_msg) + ex.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsProvider.getInstance(this);
    }

    /**
     * Opens a song by its number: "12" selects position 11 in the full list, then loads that
     * song's own asset "<language>/<numero>.json". Each entry of the JSON object is parsed as an
     * Audio and the last one is kept. Only the "MickecastViewer" type opens a screen; any other
     * viewer setting does nothing. A non-numeric or out-of-range number throws into onPostCreate's
     * push handling.
     */
    private void displayCantoViewer(String cantoNumber) {
        Audio selAudio = cantosProvider.audios.get(Integer.parseInt(cantoNumber) - 1);

        Audio objToPass = new Audio();
        Gson gson = new Gson();
        String json = Utilities.getInstance(MainActivity.this).getJsonStringFromAsset(loadedLanguaje + "/" + selAudio.getNumero() + ".json");
        JsonObject songJson = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
            objToPass = gson.fromJson(entry.getValue(), Audio.class);
        }

        String cantoViewerType = CommonHimnarioSettings.getInstance(this).getDefaultViewerType();
        if (cantoViewerType.equals("MickecastViewer")) {
            Intent intent = new Intent(this, TextSlideViewActivity.class);
            intent.putExtra("objPassed", objToPass);
            startActivity(intent);
        }
    }

    @Override
    public void OnMediaConsultCompleted(String result) {

    }

    @Override
    public void OnJsonDownloadCompleted(String result, String actionTag) {

    }

    @Override
    public void OnElementSelected(Integer idx) {
        populateList(cantosProvider.deepSearchList);
    }

    @Override
    public void OnElementUnselected(Integer idx) {
        layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.GONE);
        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setEnabled(true);
        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.GONE);

        if (displayedList != null && displayedList.size() <= 0) {
            Utilities.showToast(MainActivity.this, R.string.no_results_search, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnDialogContinue(String dialogTag, ArrayList<String> passedValues) {
        if (passedValues == null ||
                (passedValues.size() > 0 && !passedValues.get(passedValues.size() - 1).equals("Cancelled"))) {
            if (dialogTag.equals("CloudMessageCallback")) {
                try {
                    if (passedValues.size() > 1) {
                        switch (passedValues.get(1)) {
                            case "app":
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + passedValues.get(0)));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + passedValues.get(0)));
                                    startActivity(intent);
                                }
                                break;
                            case "web":
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(passedValues.get(0)));
                                startActivity(intent);
                                break;
                        }
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else if (dialogTag.equals("STORAGE_PERMISSION")) {
                // The repeat call passes true as its last argument and no dialog texts, unlike the
                // first check in onPostCreate.
                Utilities.getInstance(this, this).isStoragePermisionGranted(null, null, null, this, null, true);
            }
        }
    }

    /**
     * Acts on the button stored in floatingId. Pressing the mode that is already playing toggles
     * pause and resume. Pressing the other mode, or either mode while idle, stops the player and
     * queues every song in displayedList. A null or empty list shows a hint toast instead.
     */
    private void processAudios() {
        // The default audio type decides which file variant is checked for download and which
        // online path is used.
        String audioType = AppSettings.getInstance(MainActivity.this).getDefaultAudioType();
        ArrayList<org.velvovia.himnarioutilities.Audio> audios = new ArrayList<>();
        org.velvovia.himnarioutilities.Audio audio = new org.velvovia.himnarioutilities.Audio();

        switch (floatingId) {
            case R.id.bttRandomSearchPlay:
                if (displayedList != null && displayedList.size() > 0) {
                    if (AudioPlayer.getInstance() != null) {
                        if (AudioPlayer.isPlaying && AudioPlayer.isRandomPlaying) {
                            if (AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                                AudioPlayer.getInstance().onPause();
                                layoutBinding.barMain.bttRandomSearchPlay.setImageResource(android.R.drawable.ic_media_play);
                            } else {
                                if (AudioPlayer.getInstance() != null) {
                                    AudioPlayer.getInstance().onPlay();
                                }
                                layoutBinding.barMain.bttRandomSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                            }
                        } else {
                            layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.VISIBLE);
                            for (Audio coro : displayedList) {
                                audio = new org.velvovia.himnarioutilities.Audio();
                                // A downloaded file takes precedence over the online URL. A song
                                // with neither keeps only its title, identifier and index.
                                if (coro.isDownloaded(getApplicationContext(), audioType)) {
                                    audio.setLocaPath(coro.getStoredAudioPath(getApplicationContext(), audioType));
                                    audio.setExpectedLocalPath(coro.getExpectedStoredAudioPath(getApplicationContext(), audioType));
                                } else {
                                    if (coro.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), audioType) != null &&
                                            !coro.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), audioType).equals("")) {
                                        audio.setRemoteUrl(coro.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), audioType));
                                        audio.setExpectedLocalPath(coro.getExpectedStoredAudioPath(getApplicationContext(), audioType));
                                    }
                                }
                                audio.setAudioTitle(coro.getTituloAlone());
                                audio.setIndentifier(coro.getNumero());
                                // The index is numero minus one, the position in
                                // cantosProvider.audios that onResume and the go-to-viewer button
                                // use to find the playing song. A non-numeric numero throws here.
                                audio.setIndex(Integer.parseInt(coro.getNumero()) - 1);
                                audios.add(audio);
                            }
                            // Seeding with nanoTime gives a different order on each press.
                            // Sequential mode keeps the displayedList order.
                            Collections.shuffle(audios, new Random(System.nanoTime()));

                            if (AudioPlayer.getInstance() != null) {
                                // The current playback is stopped before the queue is replaced.
                                // The mode flags are set before the queue starts, so the
                                // AudioReady event sees the right mode when it swaps icons.
                                AudioPlayer.getInstance().onStop();
                                layoutBinding.barMain.bttRandomSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                                layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                                AudioPlayer.isRandomPlaying = true;
                                AudioPlayer.isSeqPlaying = false;
                                AudioPlayer.getInstance().SetAudiosQueue(audios);
                                AudioPlayer.getInstance().StartPlayingQueue();
                            }
                        }
                    } else {
                        Utilities.showToast(this, getString(R.string.not_init_player), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(MainActivity.this, R.string.search_first_text, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bttSequentialSearchPlay:
                if (displayedList != null && displayedList.size() > 0) {
                    if (AudioPlayer.getInstance() != null) {
                        if (AudioPlayer.isPlaying && AudioPlayer.isSeqPlaying) {
                            if (AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                                AudioPlayer.getInstance().onPause();
                                layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(android.R.drawable.ic_media_play);
                            } else {
                                if (AudioPlayer.getInstance() != null) {
                                    AudioPlayer.getInstance().onPlay();
                                }
                                layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                            }
                        } else {
                            layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.VISIBLE);
                            for (Audio coro : displayedList) {
                                audio = new org.velvovia.himnarioutilities.Audio();
                                if (coro.isDownloaded(getApplicationContext(), audioType)) {
                                    audio.setLocaPath(coro.getStoredAudioPath(getApplicationContext(), audioType));
                                    audio.setExpectedLocalPath(coro.getExpectedStoredAudioPath(getApplicationContext(), audioType));
                                } else {
                                    if (coro.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), audioType) != null &&
                                            !coro.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), audioType).equals("")) {
                                        audio.setRemoteUrl(coro.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), audioType));
                                        audio.setExpectedLocalPath(coro.getExpectedStoredAudioPath(getApplicationContext(), audioType));
                                    }
                                }
                                audio.setAudioTitle(coro.getTituloAlone());
                                audio.setIndentifier(coro.getNumero());
                                audio.setIndex(Integer.parseInt(coro.getNumero()) - 1);
                                audios.add(audio);
                            }
                            // Same sequence as the random branch, except that the songs are not
                            // shuffled and the icons are set the other way round.
                            AudioPlayer.getInstance().onStop();
                            layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                            layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                            AudioPlayer.isSeqPlaying = true;
                            AudioPlayer.isRandomPlaying = false;
                            AudioPlayer.getInstance().SetAudiosQueue(audios);
                            AudioPlayer.getInstance().StartPlayingQueue();
                        }
                    } else {
                        Utilities.showToast(this, getString(R.string.not_init_player), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(MainActivity.this, R.string.search_first_text, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Click handler for the floating buttons; the id of the view passed in selects the action.
     */
    public void onFloatingMenu(View v) {
        switch (v.getId()) {
            case R.id.bttNumPad:
                // Each press flips between numeric and text input and expands the search field.
                // The icon then shows the mode that the next press will switch to.
                if (!clickingNumpad) {
                    clickingNumpad = true;
                    searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    searchMenuItem.expandActionView();
                    layoutBinding.barMain.bttNumPad.setImageResource(R.drawable.ic_texto);
                } else {
                    clickingNumpad = false;
                    searchView.setInputType(InputType.TYPE_CLASS_TEXT);
                    searchMenuItem.expandActionView();
                    layoutBinding.barMain.bttNumPad.setImageResource(R.drawable.ic_dialpad);
                }
                break;
            case R.id.bttSequentialSearchPlay:
            case R.id.bttRandomSearchPlay:
                // The press is saved first because, when no player exists yet, it only completes
                // later in OnAudioServiceReady after the bind.
                floatingId = v.getId();

                if (AudioPlayer.getInstance() == null) {
                    // Registers audioCallbacks on the new player and sets callServiceReady before
                    // binding. shouldUnbind marks the bind so that onPause releases it.
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady = true;
                    if (bindService(AudioPlayer.createIntent(this),
                            AudioPlayer.getInstance().mConnection, Context.BIND_AUTO_CREATE)) {
                        AudioPlayer.shouldUnbind = true;
                    }
                } else {
                    processAudios();
                }
                break;
            case R.id.bttStopAudio:
                // Resets both mode icons and hides the stop button before closing the service.
                // Nothing happens when no player exists.
                if (AudioPlayer.getInstance() != null) {
                    layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                    layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                    layoutBinding.barMain.bttStopAudio.setVisibility(View.GONE);
                    AudioPlayer.getInstance().closeService();
                }
                break;
            case R.id.bttGoToViewer:
                // Opens the viewer of the song that is playing now, found by its index in the full
                // list. Without a playing song a hint toast is shown.
                if (AudioPlayer.getInstance() != null && AudioPlayer.getInstance().GetPlayingAudio() != null) {
                    gotoViewer(cantosProvider.audios.get(AudioPlayer.getInstance().GetPlayingAudio().getIndex()),
                            CommonHimnarioSettings.getInstance(this).getDefaultViewerType());
                } else {
                    Utilities.showToast(this, R.string.full_screen_first_play_msg,
                            Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Uses the same asset lookup as displayCantoViewer, but for an Audio that has already been
     * chosen and with the viewer type passed in. Any failure shows a fixed Spanish error toast and
     * records the song's title.
     */
    public void gotoViewer(Audio selectedAudio, String viewType) {
        try {
            Audio objToPass = new Audio();
            JsonObject songJson = new JsonParser().parse(Utilities.getInstance(MainActivity.this).getJsonStringFromAsset(loadedLanguaje + "/" + selectedAudio.getNumero() + ".json")).getAsJsonObject();
            Gson gson = new Gson();
            for (Map.Entry<String, JsonElement> entry : songJson.entrySet()) {
                objToPass = gson.fromJson(entry.getValue(), Audio.class);
            }

            switch (viewType) {
                case "MickecastViewer":
                    Intent intent = new Intent(this, TextSlideViewActivity.class);
                    intent.putExtra("objPassed", objToPass);
                    startActivity(intent);
                    break;
            }
        } catch (Exception ex) {
            Utilities.showToast(this, "Un error ocurrió, reinicie la app y si el problema persiste por favor informe a soporte", Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().setCustomKey("himnoConsulted", selectedAudio.getTitulo());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Shows a promotional dialog unless ad is null or the activity is finishing. The action button
     * follows actionMode ("Activity", "web" or "app"). The close button dismisses the dialog. The
     * hide button adds the ad id to the hidden-ids CSV. Every dismissal stores today as the last
     * consulted ad date, which onResume's interval check reads.
     */
    public void showMickeCastAd(MickeCastAd ad) {
        if (ad != null && !isFinishing()) {
            try {
                final Dialog dialog = new Dialog(this, R.style.Dialog);
                dialog.setContentView(R.layout.mickecast_ads_layout);
                dialog.setTitle(ad.getAdTitle());

                try {
                    // Stretches the dialog to fill the screen. A failure here is ignored, and the
                    // dialog keeps its default size.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception ex) {
                }

                WebView contentView = dialog.findViewById(R.id.adContent);
                // The description is wrapped in a minimal HTML page so the WebView can render it
                // as markup.
                String adHtml = "<html><body>";
                adHtml += ad.getAdDescription();
                adHtml += "</body></html>";
                contentView.loadData(adHtml, "text/html", null);

                Button bttAdAction = dialog.findViewById(R.id.bttActionAd);
                bttAdAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            switch (ad.getActionMode()) {
                                case "Activity":
                                    // The class name is built from actionBtt by keyword: names
                                    // containing "donaciones" resolve in com.velvovia.advenzutils,
                                    // those containing "fondos" in org.velvovia.himnarioutilities,
                                    // and the rest in the app package. For example, "Donaciones"
                                    // becomes com.velvovia.advenzutils.Donaciones. The keyword test
                                    // ignores case, but the name is used exactly as given.
                                    try {
                                        if (ad.getActionBtt() != null) {
                                            Class<?> activityClass = null;
                                            if (ad.getActionBtt().toLowerCase().contains("donaciones")) {
                                                activityClass = Class.forName("com.velvovia.advenzutils." + ad.getActionBtt());
                                            } else if (ad.getActionBtt().toLowerCase().contains("fondos")) {
                                                activityClass = Class.forName("org.velvovia.himnarioutilities." + ad.getActionBtt());
                                            } else {
                                                activityClass = Class.forName(getApplication().getPackageName() + "." + ad.getActionBtt());
                                            }
                                            Intent intent = new Intent(MainActivity.this, activityClass);
                                            startActivity(intent);
                                        }
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "web":
                                    // The web action opens the given address only with a Wi-Fi or
                                    // mobile connection; otherwise it shows a toast.
                                    if (Utilities.getInstance(MainActivity.this).IsWifiConnected() || Utilities.getInstance(MainActivity.this).IsMobileConnected()) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getActionBtt()));
                                        startActivity(intent);
                                    } else {
                                        Utilities.showToast(MainActivity.this, R.string.internet_conn_needed_msg, Toast.LENGTH_SHORT);
                                    }
                                    break;
                                case "app":
                                    // The app action treats actionBtt as a package id. It tries
                                    // the market scheme first and falls back to the web store page
                                    // when no app handles that scheme.
                                    if (Utilities.getInstance(MainActivity.this).IsWifiConnected() || Utilities.getInstance(MainActivity.this).IsMobileConnected()) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getActionBtt()));
                                            startActivity(intent);
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.getActionBtt()));
                                            startActivity(intent);
                                        }
                                    } else {
                                        Utilities.showToast(MainActivity.this, R.string.internet_conn_needed_msg, Toast.LENGTH_SHORT);
                                    }
                                    break;
                            }
                        } catch (Exception ex) {
                            // On any failure the dialog is dismissed, but only while the activity
                            // is alive and the dialog is showing. The error is then recorded and a
                            // toast shown.
                            if (!isFinishing()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            FirebaseCrashlytics.getInstance().setCustomKey("getJsonStringFromAsset", ex.getLocalizedMessage());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            Utilities.showToast(MainActivity.this, R.string.error_occurred_addetails_text, Toast.LENGTH_SHORT);
                        }
                    }
                });

                Button bttCloseAd = dialog.findViewById(R.id.bttCloseAd);
                bttCloseAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });

                Button bttHideThisAd = dialog.findViewById(R.id.bttHideAd);
                bttHideThisAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Hidden ids form a CSV wrapped in commas, so each id can be matched
                            // as ",id,". Starting empty and hiding 7 gives ",7,"; hiding 12 next
                            // gives ",7,12,". An id that is already present leaves the setting
                            // unchanged and the dialog open.
                            String currentHiddenIdsCsv = UtilitiesSettings.getInstance(getApplicationContext()).getHiddenIdsCSV();
                            if (!currentHiddenIdsCsv.contains("," + ad.getIdAd() + ",")) {
                                String newHiddenIdsCSV = "";
                                if (currentHiddenIdsCsv.equals("")) {
                                    newHiddenIdsCSV += "," + ad.getIdAd() + ",";
                                } else {
                                    newHiddenIdsCSV = currentHiddenIdsCsv + ad.getIdAd() + ",";
                                }

                                UtilitiesSettings.getInstance(getApplicationContext()).setHiddenIdsCSV(newHiddenIdsCSV);

                                if (!isFinishing()) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Stores the dismissal time as the last consulted ad date, which onResume
                        // compares against the number of days to wait.
                        UtilitiesSettings.getInstance(MainActivity.this).setLastConsultedAdDate(Calendar.getInstance().getTime());
                    }
                });

                if (!isFinishing()) {
                    dialog.show();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Does nothing unless a player exists and isPlaying is set. It reattaches audioCallbacks to
     * this activity and then picks icons. The active mode shows pause while the media player is
     * playing and play while it is paused, and the other mode keeps its idle icon.
     */
    private void refreshPlayerState() {
        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
            AudioPlayer.getInstance().setOnServiceReady(audioCallbacks);

            if (AudioPlayer.isRandomPlaying && AudioPlayer.getInstance().mediaPlayer != null &&
                    AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                layoutBinding.barMain.bttRandomSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
                layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
            } else if (AudioPlayer.isSeqPlaying && AudioPlayer.getInstance().mediaPlayer != null
                    && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(android.R.drawable.ic_media_pause);
            } else {
                if (AudioPlayer.isRandomPlaying) {
                    layoutBinding.barMain.bttRandomSearchPlay.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    layoutBinding.barMain.bttRandomSearchPlay.setImageResource(R.drawable.random_play_icon);
                }

                if (AudioPlayer.isSeqPlaying) {
                    layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    layoutBinding.barMain.bttSequentialSearchPlay.setImageResource(R.drawable.seq_play_icon);
                }
            }

            if (AudioPlayer.isPlaying) {
                layoutBinding.barMain.bttStopAudio.setVisibility(View.VISIBLE);
            } else {
                layoutBinding.barMain.bttStopAudio.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Storage permission
        if (requestCode == Utilities.STORAGE_PERMISSION_REQUEST) {
            // An empty result array, which Android returns when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Utilities.showToast(this, getString(R.string.storage_permission_denied_txt), Toast.LENGTH_LONG);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Searches with the saved search text and passes this activity as the callback. The button
     * stays disabled and the progress holder visible until OnElementUnselected restores them.
     */
    public void onDeepSearchClick(View v) {
        layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.VISIBLE);
        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setEnabled(false);
        cantosProvider.deepSearch(this, GlobalVars.searchText, this);
    }

    /**
     * Only the opened event does any work. Each time the drawer opens, the header is refilled from
     * the signed-in Firebase user and its click targets are set again.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // The header view is bound afresh on each open, so the texts and listeners always
            // reflect the current sign-in state.
            NavHeaderMainBinding headerMainBinding = NavHeaderMainBinding.bind(layoutBinding.navView.getHeaderView(0));
            boolean profileVisible = false;
            if (user != null) {
                profileVisible = true;
                headerMainBinding.txtProfileName.setText(user.getDisplayName());
                headerMainBinding.txtProfileMail.setText(user.getEmail());
                // Only a successful load changes the image, and the bitmap is clipped to a circle
                // first.
                Picasso.get().load(user.getPhotoUrl()).placeholder(R.drawable.iasd_logo).into(profilePhotoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        headerMainBinding.profileImageView.setImageBitmap(Utilities.getBitmapClippedCircle(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            } else {
                headerMainBinding.txtProfileName.setText(R.string.my_profile);
                headerMainBinding.txtProfileMail.setText("");
                headerMainBinding.profileImageView.setImageResource(R.drawable.iasd_logo);
            }

            // An effectively final copy, so the click listener below can capture the sign-in
            // state.
            boolean finalProfileVisible = profileVisible;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile screen receives an AppData bundle with the login state, the app
                    // identity and two backup entries. The entries are keyed by the language
                    // prefix plus "FavoritesCSV" or "PlayList" and hold the favorites and playlist
                    // CSVs.
                    Intent profileIntent = new Intent(getApplicationContext(), PersonalProfile.class);
                    AppData appData = new AppData();
                    appData.setUserId(Utilities.getUserId(MainActivity.this));
                    appData.setLogged(finalProfileVisible);
                    appData.setAppType(getString(R.string.APP_TYPE));
                    appData.setAppName(getString(R.string.app_name));
                    appData.setPreference("CoritosAppPreference");
                    {
                        String jsonContent = UtilitiesSettings.getInstance(MainActivity.this).evaluateLanguage() + "FavoritesCSV";
                        appData.addData(jsonContent, AppSettings.getInstance(MainActivity.this).getFavoriteCSVList());
                    }
                    {
                        String jsonContent = UtilitiesSettings.getInstance(MainActivity.this).evaluateLanguage() + "PlayList";
                        appData.addData(jsonContent, AppSettings.getInstance(MainActivity.this).getPlaylistCSV());
                    }
                    appData.setDataBeingBackedUp(getString(R.string.favoritos) + ", " + getString(R.string.sing_excercise_txt));
                    profileIntent.putExtra("data", appData);
                    if (layoutBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        layoutBinding.drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    startActivity(profileIntent);
                }
            };

            // The photo, mail and name all open the same profile screen, whether or not a user is
            // signed in.
            headerMainBinding.profileImageView.setOnClickListener(onClickListener);
            headerMainBinding.txtProfileMail.setOnClickListener(onClickListener);
            headerMainBinding.txtProfileName.setOnClickListener(onClickListener);
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    private void setUpDrawer() {
        // A transparent scrim leaves the list fully visible behind an open drawer.
        layoutBinding.drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        layoutBinding.drawerLayout.addDrawerListener(mDrawerListener);
    }

    /**
     * Builds the download list off the main thread and opens DownloadsViewActivity from
     * onPostExecute, which runs on the main thread. The menu id selects the content. Only
     * descarga_cantados fills the config; any other id opens the screen without a "Configs" extra.
     */
    private class AsyncStartDownloads extends AsyncTask<Integer, Integer, String> {

        DownloaderConfig downloaderConfig = new DownloaderConfig();
        /**
         * The intent is created together with the task, so doInBackground can attach the config
         * and onPostExecute can start the activity from the same object.
         */
        final Intent intent = new Intent(getApplicationContext(), DownloadsViewActivity.class);
        ArrayList<FileDownload> downloads = new ArrayList<>();

        @Override
        protected String doInBackground(Integer... menuIds) {
            switch (menuIds[0]) {
                case R.id.descarga_cantados:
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
                    // Each song gets one download entry with the shared quality extensions and
                    // preference keys from downloaderConfig.
                    for (Audio audio : cantosProvider.audios) {
                        FileDownload fileDownload = new FileDownload();
                        fileDownload.setDownloadTitle(audio.getTitulo());
                        fileDownload.setNumElements(1);
                        fileDownload.setFileName(audio.getNombreAudio());
                        fileDownload.setHighQext(downloaderConfig.getHighQext());
                        fileDownload.setMidQext(downloaderConfig.getMidQext());
                        fileDownload.setLowQext(downloaderConfig.getLowQext());
                        fileDownload.setStoragePreferenceType(downloaderConfig.getStoragePreferenceType());
                        fileDownload.setQualityPreferenceType(downloaderConfig.getQualityPreferenceType());
                        fileDownload.setType(downloaderConfig.getType());
                        downloads.add(fileDownload);
                    }
                    // Resets the navigation globals so that returning from the downloads screen
                    // does not reopen a song viewer.
                    GlobalVars.idxNavigated = -1;
                    GlobalVars.viewType = "";
                    downloaderConfig.setDownloadElements(downloads);
                    intent.putExtra("Configs", downloaderConfig);
                    break;
            }
            return "DONE!";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            layoutBinding.barMain.mainProgressBarHolder.setVisibility(View.GONE);
            startActivity(intent);
        }
    }

    private class AsyncInitialOperations extends AsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... object) {
            //Check old banners
            try {
                Utilities.clearApplicationCacheOnNewVersion(MainActivity.this, BuildConfig.VERSION_NAME, false);
                Utilities.deleteBannersOnNewVersion(MainActivity.this, BuildConfig.VERSION_NAME, true);
            } catch (Exception ex) {
            }
            return "COMPLETE!";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
