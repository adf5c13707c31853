/*
 * Runs a screen where the user picks a storage location and a quality, selects elements from a
 * list, and then downloads their files with FileDownloader or deletes files already on disk.
 * onPostCreate checks the storage permission and then calls loadGeneralConfigurations. That method
 * builds the storage choices, locks the controls and starts AsyncCountDownloaded, which unlocks
 * them and can start downloads automatically. Selected element positions collect in idxToDownload.
 * From there, DownloadFiles, startDownloadProcess and AsyncDownloadProcess queue one task per
 * missing file. The shared downloadListener counts finished, present and failed elements per
 * round, and retries the failed ones up to five times. Confirmations from dialogs all come back
 * through OnDialogContinue, keyed by a string id.
 */
package org.velvovia.himnarioutilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.StorageProvider;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velvovia.himnarioutilities.databinding.DownloadsViewBinding;

/**
 * Implements ICallBacks because the activity passes itself as the callback target to the list
 * adapter and to Utilities, which report selections and dialog answers back through
 * OnElementSelected, OnElementUnselected and OnDialogContinue.
 */
public class DownloadsViewActivity extends LocalizationActivity implements ICallBacks {

    /**
     * Log tag, used when EnableToolbarControls hides the footer progress.
     */
    private static final String TAG          = "DownloadsViewActivity";

    private DownloadsViewBinding layoutBinding;
    private Toolbar            toolbar;
    /**
     * Read from the "Configs" intent extra in onCreate and used by nearly every method without a
     * null check, so the launching intent has to supply it.
     */
    private DownloaderConfig   configs;
    /**
     * Full-screen, non-cancelable dialog. DisableToolbarControls shows it and
     * EnableToolbarControls dismisses it, so its visibility follows the locked or unlocked state
     * of the controls.
     */
    Dialog                     mOverlayDialog;

    /**
     * Positions into configs.getDownloadElements() that are currently selected, each held once.
     * Its size is both the progress bar maximum and the count that ends a download round. A retry
     * round replaces it with the failed positions.
     */
    private ArrayList<Integer> idxToDownload       = new ArrayList<>();
    /**
     * Positions of elements that failed in the current round, each added at most once by the error
     * callback. It becomes idxToDownload when a retry round starts.
     */
    private ArrayList<Integer> idxToRetry          = new ArrayList<>();
    /**
     * Number of retry rounds started so far. A round that ends with failures starts another only
     * while this is below 5, so one request gets at most six rounds: the first plus five retries.
     */
    private Integer            failuresRetry       = 0;
    /**
     * Elements settled in the current round: already on disk, newly completed, or failed. It is
     * reset to 0 when each round begins. When it equals idxToDownload.size(), the round is over.
     */
    private int                downloadedCount     = 0;
    /**
     * True from the moment startDownloadProcess has submitted a round until
     * completeProgressIndicators or a confirmed cancel. It decides whether back, home and the
     * cancel item ask for confirmation and whether the cancel item is shown.
     */
    private boolean            downloading         = false;
    private boolean            thereIsFailedDownloads = false;
    /**
     * Set by any tab change. Once the user has switched tabs, AsyncCountDownloaded no longer jumps
     * to the list tab on its own.
     */
    private boolean            tabChanged = false;
    /**
     * True while AsyncCountDownloaded runs, so a menu inflated during the count is locked at once.
     */
    private boolean            isInitialProcess = false;

    /**
     * Created once in onCreate. Both callbacks ignore tasks whose listener is a different object,
     * and pause(downloadListener) stops every task attached to it.
     */
    private FileDownloadListener downloadListener;

    /**
     * First non-null error message seen in a round. It is cleared when each round starts and is
     * appended to the final failure message.
     */
    private String downloadErrorMessage = "";

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileDownloader has to be set up with the application context before the getImpl() calls
        // made by the listener, the download task and onDestroy.
        FileDownloader.setup(getApplicationContext());

        layoutBinding = DownloadsViewBinding.inflate(getLayoutInflater());
        View view =  layoutBinding.getRoot();
        setContentView(view);

        toolbar = layoutBinding.toolbar.genericToolbar;
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Deserialized from the intent; the storage and quality preference types inside it select
        // which stored settings this screen reads and writes.
        configs = (DownloaderConfig) getIntent().getSerializableExtra("Configs");

        // Raises the footer progress holder above its siblings so the list does not draw over it.
        this.layoutBinding.footerProgressBarHolder.bringToFront();
        this.layoutBinding.progressBar.setVisibility(View.GONE);
        this.layoutBinding.percentajeCompleted.setVisibility(View.GONE);

        LinearLayoutManager llm =  new LinearLayoutManager(getApplicationContext());
        this.layoutBinding.downloadsList.setLayoutManager(llm);

        mOverlayDialog = new Dialog(this, android.R.style.Theme_Panel);
        mOverlayDialog.setCancelable(false);

        // Saves the hint of the checked button as the default storage location.
        // loadGeneralConfigurations puts the path part of each location into the hint and gives
        // the buttons ids from 2 upward, which findViewById resolves here. A cleared group reports
        // -1, finds no view and saves nothing.
        layoutBinding.storageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb= findViewById(checkedId);
                if(rb!=null){

                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultStorageLocation(rb.getHint().toString(), configs.getStoragePreferenceType());

                }
            }
        });

        // Maps the three quality buttons to the codes "LQ", "MQ" and "HQ". Any other id, including
        // -1 when the group is cleared, stores an empty code, which startDownloadProcess rejects
        // with a toast.
        layoutBinding.qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String qualityCode = "";
                if (checkedId == R.id.rbtCalidadBaja) {
                    qualityCode = "LQ";
                } else if (checkedId == R.id.rbtCalidadMedia) {
                    qualityCode = "MQ";
                } else if (checkedId == R.id.rbtCalidadAlta) {
                    qualityCode = "HQ";
                }
                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultQuality(qualityCode, configs.getQualityPreferenceType());
            }
        });

        // A TabHost used outside a TabActivity has to be set up before tabs are added.
        layoutBinding.tabsContainer.setup();

        // Tab 0 shows the storage and quality settings, tab 1 the element list; the listener below
        // switches on these positions.
        layoutBinding.tabsContainer.addTab( layoutBinding.tabsContainer.newTabSpec("tab_configs").setContent(R.id.tabStorages)
                .setIndicator(getString(R.string.config_text)));
        layoutBinding.tabsContainer.addTab( layoutBinding.tabsContainer.newTabSpec("tab_elements").setContent(R.id.tabElementos)
                .setIndicator(getString(R.string.elements_text)) );

        // Tab 0 reruns loadGeneralConfigurations, which recounts downloaded files and relocks
        // controls meanwhile. Tab 1 builds a fresh adapter each time and, during a download,
        // disables it so the selection cannot change mid-round.
        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int currentTab = layoutBinding.tabsContainer.getCurrentTab();
                tabChanged = true;
                switch (currentTab) {
                    case 0:

                        loadGeneralConfigurations();
                        break;
                    case 1:
                        AdsProvider.hideAllAdContainers();
                        populateList();
                        if (downloading) {
                            if (layoutBinding.downloadsList.getAdapter() != null)
                                ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();
                        }


                        break;
                }
            }
        });

        // Built before any download can start, because AsyncDownloadProcess hands this same object
        // to every queue it creates.
        downloadListener = createDownloadListener();
        AdsProvider.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.downloads_bar_menu, menu);
        // If the menu is inflated while AsyncCountDownloaded is still running, its items are
        // locked here. Items inflated later start enabled, so an earlier DisableToolbarControls
        // call may not have found them.
        if(isInitialProcess)
            DisableToolbarControls();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title comes from configs, which onCreate has already read.
        setTitle(configs.getActivityTitle());

        // Settings load only when the permission is already held. Otherwise the result arrives in
        // onRequestPermissionsResult, which loads on a grant and closes on a denial, or in
        // OnDialogContinue with id "STORAGE_PERMISSION".
        if(Utilities.getInstance(this, this).isStoragePermisionGranted(
                getString(R.string.permission_title_txt),
                getString(R.string.storage_permission_message_request_txt),
                "STORAGE_PERMISSION",
                this,
                null,
                false
        )) {
            loadGeneralConfigurations();
        }
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        try {
            // Pausing every task of this listener stops callbacks from reaching views of a
            // destroyed activity. Unbinding has its own try, so a failure there still lets the
            // toast and dialog cleanup run.
            FileDownloader.getImpl().pause(downloadListener);
            try {
                FileDownloader.getImpl().unBindServiceIfIdle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (downloading) {
                Utilities.showToast(this, getString(R.string.canceled_downloads_destroyed), Toast.LENGTH_LONG);
            }
            // The overlay is dismissed here only when the activity is not finishing.
            if (!isFinishing()) {
            if (mOverlayDialog != null) {
                if (mOverlayDialog.isShowing()){
                    mOverlayDialog.dismiss();
                }

            }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * A new adapter is built on every call. The selection survives because it lives in
     * idxToDownload and in each element's checked flag, not in the adapter.
     */
    public void populateList(){
        DownloadsListViewAdapter adapter = new DownloadsListViewAdapter(this, configs.getDownloadElements(), this);
        this.layoutBinding.downloadsList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Home goes through onBackPressed, so a running download asks for confirmation before the
        // screen closes.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged (Configuration config) {
        super.onConfigurationChanged(config);

        AdsProvider.getInstance(this);
    }

    // METHODS FOR MENU BUTTONS
    public void tabDownloadsMove (MenuItem item) {

        // Changing the tab runs the tab listener, which rebuilds the list.
        layoutBinding.tabsContainer.setCurrentTab(1);

    }

    /**
     * The item may be null, because DownloadAllAsync and AsyncCountDownloaded call this directly.
     * The footer is shown at once, and a download already running leaves it at that. On Wi-Fi the
     * process starts directly. Otherwise, when IsMobileConnected returns false, a toast explains
     * and the controls unlock. When it returns true nothing starts here; a later OnDialogContinue
     * with id "MobileConnection" calls startDownloadProcess.
     */
    public void DownloadFiles (MenuItem item) {
        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
        if ( ! downloading) {
            if (Utilities.getInstance(getApplicationContext()).IsWifiConnected()) {
                startDownloadProcess();
            } else {
                if ( ! Utilities.getInstance(getApplicationContext(), this).IsMobileConnected(this)) {
                    Utilities.showToast(this, R.string.descarga_archivos_text, Toast.LENGTH_SHORT);
                    EnableToolbarControls();
                }
            }
        }
    }

    /**
     * Only a running download can be cancelled; otherwise the item does nothing.
     */
    public void cancelDownload (MenuItem item) {
        if ( ! downloading) {
            return;
        }
        try {
            // A live activity gets an AlertDialog. A finishing one falls back to the footer
            // confirmation from Utilities, with a toast if that cannot be shown. Either way, a
            // confirmed answer reaches OnDialogContinue as "CancellDownload".
            if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.cancelar_descarga_text))
                    .setMessage(getString(R.string.confirmation_text_cancel_download))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnDialogContinue("CancellDownload", null);
                        }
                    })
                    .setNegativeButton(getString(android.R.string.no), null)
                    .show();
            } else {
                if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                        getString(R.string.cancelar_descarga_text),
                        getString(R.string.confirmation_text_cancel_download),
                        "CancellDownload",
                        this,
                        null
                )) {
                    Utilities.showToast(this, "Please Restart:" + getString(R.string.confirmation_text_cancel_download), Toast.LENGTH_LONG);
                }
            }

        } catch (Exception ex) {
            // If building the dialog threw, the exception goes to Crashlytics and the footer
            // confirmation is tried. If that throws too, a toast and a second Crashlytics record
            // are all that is left.
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.confirmation_text_cancel_download));
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                        getString(R.string.cancelar_descarga_text),
                        getString(R.string.confirmation_text_cancel_download),
                        "CancellDownload",
                        this,
                        null
                )) {
                    Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.confirmation_text_cancel_download), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.confirmation_text_cancel_download), Toast.LENGTH_LONG);
                FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.confirmation_text_cancel_download));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }

    public void DownloadAll (MenuItem item) {
        // A confirmed answer reaches OnDialogContinue as "DescargaTodos", which selects every
        // element and starts downloading.
        Utilities.getInstance(this, this).showConfirmDialog(getString(R.string.download_all_text_dialog_title), getString(R.string.download_all_confirmation_text), "DescargaTodos", this, null);
    }

    public void DeleteFiles (MenuItem item) {
        // Deleting the selection needs at least one selected element. The confirmation then
        // follows the same dialog, footer and toast fallbacks as cancelDownload, with id
        // "DeleteFiles".
        if (idxToDownload.size() > 0) {
            try {
                if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.delete_files_title_dialog_text))
                        .setMessage(getString(R.string.delete_files_confirmation_text))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnDialogContinue("DeleteFiles", null);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.no), null)
                        .show();
                } else {
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                            getString(R.string.delete_files_title_dialog_text),
                            getString(R.string.delete_files_confirmation_text),
                            "DeleteFiles",
                            this,
                            null
                    )) {
                        Utilities.showToast(this, "Please Restart:" + getString(R.string.delete_files_confirmation_text), Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception ex) {
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.delete_files_confirmation_text));
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                            getString(R.string.delete_files_title_dialog_text),
                            getString(R.string.delete_files_confirmation_text),
                            "DeleteFiles",
                            this,
                            null
                    )) {
                        Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_files_confirmation_text), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_files_confirmation_text), Toast.LENGTH_LONG);
                    FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.delete_files_confirmation_text));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } else {
            Utilities.showToast(getApplicationContext(), R.string.select_files_delete_text, Toast.LENGTH_SHORT);
        }

    }

    public void DeleteAllFiles (MenuItem item) {
        // Needs no selection, because AsyncDeleteAll walks every element. The confirmation uses
        // the same fallbacks with id "DeleteAllFiles".
        try {
            if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_all_elements_text))
                    .setMessage(getString(R.string.delete_all_elements_confirmation_text))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnDialogContinue("DeleteAllFiles", null);
                        }
                    })
                    .setNegativeButton(getString(android.R.string.no), null)
                    .show();
        } else{
            if(!Utilities.getInstance(this, this).showConfirmMessageFooter(
                    getString(R.string.delete_all_elements_text),
                    getString(R.string.delete_all_elements_confirmation_text),
                    "DeleteAllFiles",
                    this,
                    null
            )){
                Utilities.showToast(this, "Please Restart:" + getString(R.string.delete_all_elements_confirmation_text), Toast.LENGTH_LONG);
            }
        }
    } catch (Exception ex) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.delete_all_elements_confirmation_text));
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                    getString(R.string.delete_all_elements_text),
                    getString(R.string.delete_all_elements_confirmation_text),
                    "DeleteAllFiles",
                    this,
                    null
            )) {
                Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_all_elements_confirmation_text), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_all_elements_confirmation_text), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.delete_all_elements_confirmation_text));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

    private void startDownloadProcess() {

        // Controls lock first; each failed check below unlocks them again before returning, so the
        // screen never stays blocked on a rejected start.
        DisableToolbarControls();

        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
        Context context = getApplicationContext();

        // An invalid audio directory stops the start with a message. An empty location is checked
        // separately after this and gets its own toast.
        if (!Utilities.getInstance(this).isValidDirectoryForAudio(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()))) {
            EnableToolbarControls();
            Utilities.getInstance(this).showMessage(this, getString(R.string.storage_not_avaliable_title), getString(R.string.storage_not_avaliable_message));
            return;
        }

        if (CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()).equals("") ) {
            Utilities.showToast(context, R.string.select_download_ubication, Toast.LENGTH_SHORT);
            EnableToolbarControls();
            return;
        }

        // Target folder is the chosen location plus the folder name from the string resource
        // "APP_DOWNLOAD_DIR", found by name at runtime. getIdentifier returns 0 for a missing
        // name, and getString(0) then throws Resources.NotFoundException.
        File dir = new File(CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())));

        if ( ! dir.exists()) {
            // Creates the folder and any missing parents; the return value is not checked.
            dir.mkdirs();
        }

        // The quality code is checked only after the folder exists, so a start rejected here can
        // still leave the folder created.
        if (CommonHimnarioSettings.getInstance(context).getDefaultQuality(configs.getQualityPreferenceType()).equals("") ) {
            Utilities.showToast(context, R.string.file_quality_select_text, Toast.LENGTH_SHORT);
            EnableToolbarControls();
            return;
        }

        // An empty selection ends in a toast instead of an empty round.
        if (idxToDownload.size() > 0) {
            MenuItem download = toolbar.getMenu().findItem(R.id.downloadSelectedBtt);
            if(download != null)
                download.setIcon(android.R.drawable.ic_media_pause);
            // Sets the progress maximum from idxToDownload before the background task starts
            // counting against it.
            startDownloadIndicators();
            // The second argument false marks a first round, so no alternate server is requested.
            new AsyncDownloadProcess().execute(dir, false);
            try {
                // Unlocking and then disabling delete and download leaves only cancel usable, and
                // it also dismisses the overlay and footer. The cancel item is shown explicitly
                // here because downloading is still false, so DisableToolbarControls did not show
                // it.
                EnableToolbarControls();
                MenuItem deleteBtt = toolbar.getMenu().findItem(R.id.menu_delete);
                if (deleteBtt != null) {
                    deleteBtt.setEnabled(false);
                }
                MenuItem downloadBtt = toolbar.getMenu().findItem(R.id.menu_download);
                if (downloadBtt != null) {
                    downloadBtt.setEnabled(false);
                }
                MenuItem cancellDownload = toolbar.getMenu().findItem(R.id.menu_cancel_download);
                if (cancellDownload != null) {
                    cancellDownload.setVisible(true);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("FAIL_CONTROLS", "Something failed during downloads controls hide");
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            Utilities.getInstance(this).showMessage(this, getString(R.string.download_started_text), getString(R.string.warning_message_during_download));
            // Set only after the round is submitted. Until then, back and home close the screen
            // without asking.
            downloading = true;
        } else {
            Utilities.showToast(context, R.string.select_element_to_download_text, Toast.LENGTH_SHORT);
            EnableToolbarControls();

        }

    }

    @Override
    public void OnElementSelected (Integer idx) {

        // indexOf keeps each position in the list only once, so repeated selection from the
        // adapter or from DownloadAllAsync adds nothing. Exceptions while setting the element's
        // checked flag are ignored.
        int i = idxToDownload.indexOf(idx);
        if (i == -1) {
            idxToDownload.add(idx);
            try {
            configs.getDownloadElements().get(idx).setChecked(true);
            } catch(Exception ex) {

            }
        }
    }


    @Override
    public void OnElementUnselected (Integer idx) {

        // i is an int, so remove(i) removes by position rather than by the Integer value, which is
        // why the position is found first with indexOf.
        int i = idxToDownload.indexOf(idx);
        if (i != -1) {
            if (i < idxToDownload.size()) {
                idxToDownload.remove(i);
                try {
                    configs.getDownloadElements().get(idx).setChecked(false);
                } catch (Exception ex) {

                }
            }
        }
    }

    @Override
    public void OnDialogContinue(String id, ArrayList<String> params) {
        // A null params, or one whose last entry is not "Cancelled", means the user
        // confirmed. The id then selects the action.
        if (params == null || (params.size() > 0 && ! params.get(params.size() - 1).equals("Cancelled"))) {
            // Reached after the mobile-data question in DownloadFiles is answered positively.
            if (id.equals("MobileConnection")) {
                startDownloadProcess();
            } else if (id.equals("DescargaTodos")) {
                layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
                // Selecting every element runs in the background; DownloadAllAsync then calls
                // DownloadFiles on the UI thread.
                new DownloadAllAsync().execute("");
            } else if (id.equals("STORAGE_PERMISSION")) {
                // Asks for the permission again with the last argument true.
                Utilities.getInstance(this, this).isStoragePermisionGranted(null, null, null, this, null, true);
            } else if (id.equals("CancellDownload")) {
                try {
                    // A confirmed cancel stops all tasks of the listener and closes the screen.
                    // finish() also runs when stopping throws, so a cancel always closes the
                    // screen.
                    FileDownloader.getImpl().pause(downloadListener);
                    try {
                        FileDownloader.getImpl().unBindServiceIfIdle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Utilities.showToast(this, R.string.result_text_cancel_download, Toast.LENGTH_SHORT);
                    downloading = false;
                    finish();

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    finish();
                }
            } else if (id.equals("DeleteFiles")) {

                Context context = getApplicationContext();

                // The list is disabled while deleting; completeProgressIndicators re-enables it at
                // the end.
                if (layoutBinding.downloadsList.getAdapter() != null)
                    ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();

                // Uses the file extension of the currently stored quality. An unknown or empty
                // code leaves the extension empty, so paths are built without one.
                String quality = CommonHimnarioSettings.getInstance(context).getDefaultQuality(configs.getQualityPreferenceType());
                String strFileExt = "";
                if (quality.equals("LQ")) {
                    strFileExt = configs.getLowQext();
                } else if (quality.equals("MQ")) {
                    strFileExt = configs.getMidQext();
                } else if (quality.equals("HQ")) {
                    strFileExt = configs.getHighQext();
                }

                String prefix = UtilitiesSettings.getInstance(context).evaluateLanguage();

                boolean containsNotDownloaded = false;
                boolean didDelete = false;
                FileDownload element;
                File downloadedElement;
                // Only selected elements that report themselves as downloaded are touched. The
                // rest set containsNotDownloaded for the final message.
                for (Integer idx : idxToDownload) {
                    element = configs.getDownloadElements().get(idx);
                    if ( ! element.isDownloaded(context)) {
                        containsNotDownloaded = true;
                        continue;
                    }

                    // A ".jpg" extension means the element is a folder named after its file name;
                    // any other extension names a single file. Example: location L, folder name D,
                    // language prefix P, type T, file name 12 and ".mp3" give L/DPT/12.mp3. The
                    // names are joined with no separator added between D and P.
                    if ( ! strFileExt.equals(".jpg")) {
                        downloadedElement = new File(CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())) + prefix + "" + configs.getType() + "/" + element.getFileName() + strFileExt);
                    } else {
                        downloadedElement = new File(CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())) + prefix + "" + configs.getType() + "/" + element.getFileName());
                    }

                    // Si es una carpeta, se borra todo su contenido
                    if (downloadedElement.exists() && downloadedElement.isFile()) {
                        // didDelete keeps the result of the most recent delete attempted, across
                        // elements and children alike.
                        didDelete = downloadedElement.delete();
                        refreshListDownloads();
                    } else if (downloadedElement.isDirectory()) {
                        // For a folder, each child is deleted and the folder itself stays in
                        // place.
                        String[] children = downloadedElement.list();
                        for (int i = 0; i < children.length; i++) {
                            didDelete = new File(downloadedElement, children[i]).delete();
                        }
                        refreshListDownloads();
                    }
                }
                // Four outcomes pick the toast: some deleted with some not downloaded, some
                // deleted, none deleted with some not downloaded, and nothing deleted at all.
                if (containsNotDownloaded && didDelete)
                    Utilities.showToast(getApplicationContext(), R.string.deleted_files_pending_downloaded_text, Toast.LENGTH_LONG);
                else if (didDelete)
                    Utilities.showToast(getApplicationContext(), R.string.deleted_files_text, Toast.LENGTH_LONG);
                else if (containsNotDownloaded && ! didDelete)
                    Utilities.showToast(getApplicationContext(), R.string.elements_not_downloaded, Toast.LENGTH_LONG);
                else
                    Utilities.showToast(getApplicationContext(), R.string.failed_deleting_files_text, Toast.LENGTH_LONG);

                // Clears the selection, re-enables the list and unlocks the controls.
                completeProgressIndicators();

            } else if (id.equals("DeleteAllFiles")) {

                // The footer stays visible until AsyncDeleteAll finishes and calls
                // completeProgressIndicators.
                layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);

                if (layoutBinding.downloadsList.getAdapter() != null)
                    ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();
                new AsyncDeleteAll().execute();
            }
        } else {
            // Reached when params ends with "Cancelled" or is an empty non-null list. A refused
            // permission prompt closes the screen. Any other refusal, or an empty list, only hides
            // the footer.
            if (id.equals("STORAGE_PERMISSION")
                    && params.size() > 0
                    && params.get(params.size() - 1).equals("Cancelled")) {
                Utilities.showToast(this, getString(R.string.storage_permission_denied_txt_utils), Toast.LENGTH_LONG);
                finish();

            } else {
                layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty: ICallBacks requires it and this screen takes no action on the result.
     */
    @Override
    public void OnMediaConsultCompleted (String result) {

    }

    /**
     * Empty for the same reason: this screen does nothing with JSON results.
     */
    @Override
    public void OnJsonDownloadCompleted (String result, String actionTag) {
    }

    /**
     * Help handlers that take the View argument of a click handler and show a fixed information
     * message.
     */
    public void AudioStorageHelp (View view) {

        Utilities.getInstance(this).showMessage(this, getString(R.string.information_text), getString(R.string.note_about_saving_text));

    }

    public void QualityHelp (View view) {

        Utilities.getInstance(this).showMessage(this, getString(R.string.information_text), getString(R.string.quality_help_text));

    }

    public void QuantityDownloadedHelp (View view) {

        Utilities.getInstance(this).showMessage(this, getString(R.string.information_text), getString(R.string.quantity_help_text));

    }


    /**
     * Has to run after idxToDownload is final for the round, because it sizes the progress bar
     * from it; the retry paths therefore swap the lists first.
     */
    private void startDownloadIndicators () {
        DisableToolbarControls();
        layoutBinding.progressBar.setVisibility(View.VISIBLE);
        layoutBinding.progressBar.setMax(idxToDownload.size());
        layoutBinding.progressBar.setProgress(0);

        if (layoutBinding.downloadsList.getAdapter() != null)
            ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();

        layoutBinding.percentajeCompleted.setVisibility(View.VISIBLE);
        layoutBinding.percentajeCompleted.setText(getString(R.string.percentaje_text, 0));
    }


    private void incrementProgress () {
        layoutBinding.progressBar.setProgress(downloadedCount);
        // Percentage is the progress over the round size. Example: 3 settled of 8 gives 0.375,
        // shown as 38 after rounding.
        float percentaje = (float) layoutBinding.progressBar.getProgress() / idxToDownload.size();
        layoutBinding.percentajeCompleted.setText(getString(R.string.percentaje_text, Math.round(percentaje * 100)));
    }


    private void completeProgressIndicators () {

        // Unselecting every element position clears idxToDownload whatever was selected, and
        // clears each element's checked flag. This is the common end for finished, abandoned and
        // cancelled rounds and for deletes.
        for (int i = 0; i < configs.getDownloadElements().size(); i++) {
            configs.getDownloadElements().get(i).setChecked(false);
            OnElementUnselected(i);
        }

        EnableToolbarControls();
        layoutBinding.progressBar.setVisibility(View.GONE);
        layoutBinding.percentajeCompleted.setVisibility(View.GONE);
        MenuItem download = toolbar.getMenu().findItem(R.id.downloadSelectedBtt);
        if (download != null)
            download.setIcon(R.drawable.ic_cloud_download_selected);

        if (layoutBinding.downloadsList.getAdapter() != null)
            ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).enableList();

        // Redraws the list so new download states show, and clears downloading last.
        refreshListDownloads();

        downloading = false;
    }

    /**
     * Each menu item may still be null if the menu has not been inflated yet, so every lookup is
     * checked before use.
     */
    private void EnableToolbarControls () {


        MenuItem deleteBtt = toolbar.getMenu().findItem(R.id.menu_delete);

        if (deleteBtt != null) {
            deleteBtt.setEnabled(true);
        }

        MenuItem downloadBtt = toolbar.getMenu().findItem(R.id.menu_download);

        if (downloadBtt != null) {
            downloadBtt.setEnabled(true);
        }

        MenuItem cancelDownload = toolbar.getMenu().findItem(R.id.menu_cancel_download);
        if (cancelDownload != null) {
            cancelDownload.setVisible(false);
        }

        // The overlay is dismissed only while the activity is not finishing.
        if (!isFinishing()) {
            if (mOverlayDialog != null) {
                if (mOverlayDialog.isShowing()) {
                    mOverlayDialog.dismiss();
                }

            }
        }
        // Hiding the footer here means every unlock also removes the progress indicator.
        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
        Log.d(TAG, "Hiding progress");
    }

    /**
     * The footer is left as it is, and the cancel item appears only when downloading is already
     * true.
     */
    private void DisableToolbarControls () {

        MenuItem deleteBtt = toolbar.getMenu().findItem(R.id.menu_delete);

        if (deleteBtt != null) {
            deleteBtt.setEnabled(false);
        }

        MenuItem downloadBtt = toolbar.getMenu().findItem(R.id.menu_download);

        if (downloadBtt != null) {
            downloadBtt.setEnabled(false);
        }

        MenuItem cancelDownload = toolbar.getMenu().findItem(R.id.menu_cancel_download);
        if ( (cancelDownload != null) && (downloading)) {
            cancelDownload.setVisible(true);
        }

        // The overlay is shown only while the activity is not finishing.
        if (!isFinishing()) {
            if (mOverlayDialog != null) {
                if (!mOverlayDialog.isShowing()) {
                    mOverlayDialog.show();
                }

            }
        }

    }

    /**
     * Called from the download callbacks as well as the UI code; a failure to notify is recorded
     * instead of thrown.
     */
    private void refreshListDownloads () {
        if (layoutBinding.downloadsList.getAdapter() != null) {
            try {
                layoutBinding.downloadsList.getAdapter().notifyDataSetChanged();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

        }
    }


    private void loadGeneralConfigurations () {
        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
        // Rebuilt from scratch on every call, which happens on each visit to tab 0.
        layoutBinding.storageGroup.removeAllViews();

        StorageProvider storageProvider = new StorageProvider(getApplicationContext());
        ArrayList<String> availableStoragePoints = storageProvider.GetStorageLocations();

        for (int i = 0; i < availableStoragePoints.size(); i++) {
            RadioButton rbtStorage = new RadioButton(this);
            // Ids start at 2, so the first location gets id 2; the storage listener looks buttons
            // up by these ids.
            rbtStorage.setId(i + 2);
            // Each location string is split on "~" into a label and a path, for example "A~/x"
            // gives the text A and the hint /x. A string without "~" has no second part, and the
            // index then throws.
            String[] locationDescription = availableStoragePoints.get(i).split("~");
            rbtStorage.setText(locationDescription[0]);
            rbtStorage.setHint(locationDescription[1]);
            if(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()).equals(locationDescription[1])) {
                rbtStorage.setChecked(true);
            }
            layoutBinding.storageGroup.addView(rbtStorage);
        }

        // An invalid stored location only produces a warning here; startDownloadProcess blocks the
        // download later.
        if (!Utilities.getInstance(this).isValidDirectoryForAudio(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()))) {
            Utilities.getInstance(this).showMessage(this, getString(R.string.storage_not_avaliable_title), getString(R.string.storage_not_avaliable_message));
        }
        String qualityExt = CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultQuality(configs.getQualityPreferenceType());
        // The size label is appended only when it is not already in the text, so repeated visits
        // to tab 0 do not stack it.
        layoutBinding.rbtCalidadBaja.setText(layoutBinding.rbtCalidadBaja.getText().toString().contains(configs.getLowQSize()) ? layoutBinding.rbtCalidadBaja.getText() : layoutBinding.rbtCalidadBaja.getText() + " - " + configs.getLowQSize());
        layoutBinding.rbtCalidadMedia.setText(layoutBinding.rbtCalidadMedia.getText().toString().contains(configs.getMidQsize()) ? layoutBinding.rbtCalidadMedia.getText() : layoutBinding.rbtCalidadMedia.getText() + " - " + configs.getMidQsize());
        layoutBinding.rbtCalidadAlta.setText(layoutBinding.rbtCalidadAlta.getText().toString().contains(configs.getHighQSize()) ? layoutBinding.rbtCalidadAlta.getText() : layoutBinding.rbtCalidadAlta.getText() + " - " + configs.getHighQSize());

        // With the default language "en" only the low-quality option stays visible and its code is
        // forced.
        if(UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("en")) {
            this.layoutBinding.rbtCalidadAlta.setVisibility(View.GONE);
            this.layoutBinding.rbtCalidadMedia.setVisibility(View.GONE);
            this.layoutBinding.rbtCalidadBaja.setChecked(true);
            qualityExt = "LQ";
        }

        // Checking a different button fires the quality listener, which writes the code back to
        // settings. An empty or unknown stored code therefore ends up as "HQ".
        switch (qualityExt) {
            case "LQ":
                layoutBinding.qualityGroup.check(R.id.rbtCalidadBaja);
                break;
            case "MQ":
                layoutBinding.qualityGroup.check(R.id.rbtCalidadMedia);
                break;
            case "HQ":
                layoutBinding.qualityGroup.check(R.id.rbtCalidadAlta);
                break;
            default:
                layoutBinding.qualityGroup.check(R.id.rbtCalidadAlta);
        }

        // Toolbar, storage and quality buttons and the tab widget all stay locked until
        // AsyncCountDownloaded finishes and sets them from its count.
        DisableToolbarControls();

        for (int i = 0; i < layoutBinding.storageGroup.getChildCount(); i++) {
            layoutBinding.storageGroup.getChildAt(i).setEnabled(false);
        }

        for (int i = 0; i < layoutBinding.qualityGroup.getChildCount(); i++) {
            layoutBinding.qualityGroup.getChildAt(i).setEnabled(false);
        }

        layoutBinding.cantidadDescargados.setVisibility(View.VISIBLE);
        // Shows 0 of the total until the background count replaces it.
        layoutBinding.cantidadDescargados.setText(getString(R.string.total_archivos_text, 0, configs.getDownloadElements().size()));

        layoutBinding.tabsContainer.getTabWidget().setEnabled(false);
        new AsyncCountDownloaded().execute();

        evaluatePoorPhoneRecomendation();
    }

    private void evaluatePoorPhoneRecomendation () {
        String ramAmount = new StorageProvider(this).getRamAmount();
        // Shows the low-memory note when the amount is "notFound" or below 600. Any other
        // non-numeric value makes parseInt throw.
        if (ramAmount.equals("notFound") || Integer.parseInt(ramAmount) < 600)
            layoutBinding.txtPoorPhone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    @Override
    public void onBackPressed () {
        // While downloading, back asks for confirmation with the same fallbacks as cancelDownload
        // and id "CancellDownload". Otherwise it finishes directly without calling super.
        if (downloading) {
            try {
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.download_in_process_title))
                            .setMessage(getString(R.string.sure_cancel_download))
                            .setPositiveButton(getString(R.string.positive_msg), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OnDialogContinue("CancellDownload", null);
                                }
                            })
                            .setNegativeButton(getString(R.string.negative_msg), null)
                            .show();
                } else {
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                            getString(R.string.download_in_process_title),
                            getString(R.string.sure_cancel_download),
                            "CancellDownload",
                            this,
                            null
                    )) {
                        Utilities.showToast(this, "Please Restart:" + getString(R.string.sure_cancel_download), Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception ex) {
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.sure_cancel_download));
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(
                            getString(R.string.download_in_process_title),
                            getString(R.string.sure_cancel_download),
                            "CancellDownload",
                            this,
                            null
                    )) {
                        Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.sure_cancel_download), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.sure_cancel_download), Toast.LENGTH_LONG);
                    FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.sure_cancel_download));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request is handled. An empty result array, which is what a cancelled
        // request returns, counts as a denial and closes the screen.
        if(requestCode == Utilities.STORAGE_PERMISSION_REQUEST) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadGeneralConfigurations();
            } else {
                Utilities.showToast(this, getString(R.string.storage_permission_denied_txt_utils), Toast.LENGTH_LONG);
                finish();
            }
            return;
        }
    }

    private FileDownloadListener createDownloadListener () {
        // Only completed and error do anything. The other callbacks are empty or pass through to
        // the parent class.
        return new FileDownloadListener() {

            @Override
            protected void pending (BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected (BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress (BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void blockComplete (BaseDownloadTask task) {
            }

            @Override
            protected void retry (final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void completed (BaseDownloadTask task) {

                // Tasks belonging to another listener object are ignored, so they never change
                // this round's counts.
                if ( task.getListener() != downloadListener) {
                    return;
                }

                // The tag is the element position set in AsyncDownloadProcess. One element can
                // have several file tasks, so completed fires once per file. The element counts
                // the first time isDownloaded reports true, and its flag then stops later files of
                // the same element from counting again.
                FileDownload element = configs.getDownloadElements().get((Integer) task.getTag());
                if (element.isDownloaded(getApplicationContext())) {
                    if (! element.isAlreadyConsideredDownloaded()) {
                        downloadedCount ++;
                        incrementProgress();
                        refreshListDownloads();
                        element.setAlreadyConsideredDownloaded(true);
                    }
                }
                // A round ends when downloadedCount reaches the size of idxToDownload. Three
                // things are counted: elements already on disk, elements completed here, and each
                // failed element reported to error.
                if (downloadedCount == idxToDownload.size()) {
                    if (thereIsFailedDownloads) {
                        // Gives up once five retry rounds have already run: the first round plus
                        // retries with failuresRetry 0 to 4 make five, and the sixth round's
                        // failures end here.
                        if(failuresRetry >= 5){
                            Utilities.getInstance(getApplicationContext()).showMessage(DownloadsViewActivity.this, getString(R.string.completed_download_text), getString(R.string.finished_download_failed_downloads_text));
                            completeProgressIndicators();
                            if (configs.isCloseAfterDownload()) {
                                finish();
                            }
                        } else {
                            // The retry round downloads only the failed positions; both lists are
                            // new objects, and idxToDownload is swapped before
                            // startDownloadIndicators sizes the bar.
                            idxToDownload = new ArrayList<>(idxToRetry);
                            idxToRetry = new ArrayList<>();
                            downloadedCount = 0;
                            failuresRetry++;
                            Utilities.showToast(getApplicationContext(), getString(R.string.retrying_failed_downloads), Toast.LENGTH_LONG);
                            startDownloadIndicators();
                            // Rebuilds the same target folder as startDownloadProcess from the
                            // current settings.
                            String storageLocation = CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType());
                            String outputFolder = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName()));
                            File downloadDir = new File(storageLocation, outputFolder);
                            // true marks the round as a retry, so AsyncDownloadProcess asks for
                            // another server first.
                            new AsyncDownloadProcess().execute(downloadDir, true);
                            // startDownloadIndicators showed the overlay; dismissing it and hiding
                            // the footer keeps the screen usable during the retry.
                            if (!isFinishing()) {
                            if (mOverlayDialog != null) {
                                if (mOverlayDialog.isShowing()) {
                                    mOverlayDialog.dismiss();
                                }

                            }
                            }
                            layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                        }
                    } else {
                        // Every element of the round succeeded; the screen closes afterwards if
                        // configs asks for it.
                        Utilities.getInstance(getApplicationContext()).showMessage(DownloadsViewActivity.this, getString(R.string.completed_download_text), getString(R.string.finished_downloads_text));
                        completeProgressIndicators();
                        if (configs.isCloseAfterDownload()) {
                            finish();
                        }
                    }
                }
            }

            @Override
            protected void paused (BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error (BaseDownloadTask task, Throwable e) {
                if ( task.getListener() != downloadListener) {
                    return;
                }

                // A failed element counts once as a finished item so the round can still end, however
                // many of its tasks fail. Its element index is queued for the retry round.
                if (idxToRetry.contains((Integer) task.getTag())) {
                    return;
                }
                downloadedCount++;
                thereIsFailedDownloads = true;
                idxToRetry.add((Integer) task.getTag());

                // Keeps only the first message so the final report shows the earliest server
                // error.
                if(downloadErrorMessage.equals("")
                        && e != null
                        && e.getMessage() != null)
                    downloadErrorMessage = e.getMessage();


                // This is the same end-of-round rule as in completed, reached when the last
                // outstanding item of the round is a failure. Unlike completed, giving up here
                // does not check isCloseAfterDownload. Files of a failed element still queued in
                // this round are not fetched, so they cannot report into the next one.
                if (downloadedCount == idxToDownload.size()) {
                    // Stops whatever tasks are still queued for this listener before the round is
                    // ended or restarted.
                    FileDownloader.getImpl().pause(downloadListener);
                    if (thereIsFailedDownloads) {
                        if (failuresRetry >= 5) {
                            Utilities.getInstance(getApplicationContext()).showMessage(DownloadsViewActivity.this, getString(R.string.failed_download_text), getString(R.string.finished_download_failed_downloads_text) + " Server Message: " + downloadErrorMessage);
                            FirebaseCrashlytics.getInstance().log(" Server Message: " + downloadErrorMessage);
                            completeProgressIndicators();
                        } else {
                            idxToDownload = new ArrayList<>(idxToRetry);
                            idxToRetry = new ArrayList<>();
                            downloadedCount = 0;
                            failuresRetry++;
                            Utilities.showToast(getApplicationContext(), getString(R.string.retrying_failed_downloads), Toast.LENGTH_LONG);
                            startDownloadIndicators();
                            String storageLocation = CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType());
                            String outputFolder = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName()));
                            File downloadDir = new File(storageLocation, outputFolder);
                            new AsyncDownloadProcess().execute(downloadDir, true);
                            if (!isFinishing()) {
                            if (mOverlayDialog != null) {
                                if (mOverlayDialog.isShowing()) {
                                    mOverlayDialog.dismiss();
                                }

                            }
                                }
                            layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Failures count as settled, so the progress bar advances on errors too.
                    incrementProgress();
                }
            }

            @Override
            protected void warn (BaseDownloadTask task) {
            }
        };
    }

    private class AsyncDownloadProcess extends AsyncTask<Object, Integer, String> {

        /**
         * Captured at construction on the UI thread; the fields below are written in the
         * background and read in onPostExecute.
         */
        Context context = DownloadsViewActivity.this;
        boolean containsDownloaded = false;
        int countDownloaded = 0;

        boolean hasExtError = false;
        String hymnsWithExtError = "";

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground (Object... params) {
            // Resets the round counters before anything is counted; this runs on the background
            // thread.
            downloadedCount = 0;
            thereIsFailedDownloads = false;
            downloadErrorMessage = "";

            // Expects the target folder first and a boolean retry flag second.
            File downloadDir = (File) params[0];
            boolean fromFailed = (boolean) params[1];

            if (fromFailed) {
                // On a retry, getNewServerOtherThan is called with the current onlineFileServer
                // before any URL is built; the tasks below read onlineFileServer afterwards.
                Utilities.getInstance(getApplicationContext()).getNewServerOtherThan(GlobalUtilitiesVars.onlineFileServer, "www");
            }

            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            FileDownload download;
            BaseDownloadTask cTask;
            File targetFile;
            Integer elementsArrayID;

            // Iterates over a copy, so changes made to idxToDownload on the UI thread during the
            // loop do not affect this iteration.
            ArrayList<Integer> temporalList = new ArrayList<>(idxToDownload);
            String prefix = UtilitiesSettings.getInstance(context).evaluateLanguage();

            for (Integer idxDescarga : temporalList) {

                download = configs.getDownloadElements().get(idxDescarga);

                // Elements already on disk count toward the round at once. Their progress update
                // is posted to the UI thread because views cannot be touched here.
                if(download.isDownloaded(context)) {
                    download.setAlreadyConsideredDownloaded(true);
                    containsDownloaded = true;
                    countDownloaded++;
                    downloadedCount++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            incrementProgress();
                        }
                    });
                } else {

                    // Clearing the flag lets the completed callback count this element once its
                    // files arrive.
                    download.setAlreadyConsideredDownloaded(false);


                    elementsArrayID = idxDescarga;

                    for (String url : download.getRemoteDownloadUrls(context)) {
                        // The "ERROR_EXT" marker is not downloaded. It only records the element's
                        // file name for the cancel message in onPostExecute.
                        if (url.equals("ERROR_EXT")) {
                            hasExtError = true;
                            hymnsWithExtError += download.getFileName() + ", ";
                            continue;
                        }
                        String[] urlParts = url.split("/");

                        // Image files go into a folder named after the element; other files sit
                        // directly in the type folder. Example: downloadDir /storage/A, prefix P, type T
                        // and file name 7. A URL ending in 1.jpg gives /storage/A/PT/7/1.jpg,
                        // while one ending in 7.mp3 gives /storage/A/PT/7.mp3.
                        if (urlParts[urlParts.length-1].contains(".jpg")) {
                            targetFile = new File(downloadDir.getAbsolutePath() + "/" + prefix + ""+ configs.getType()+"/"+download.getFileName() +"/" + urlParts[urlParts.length-1]);
                        } else {
                            targetFile = new File(downloadDir.getAbsolutePath() + "/" + prefix + ""+ configs.getType() +"/"  + urlParts[urlParts.length-1]);
                        }
                        // Only files missing from disk get a task, tagged with the element
                        // position and written to the target path.
                        if( ! (targetFile.exists() && targetFile.isFile()) ) {
                            cTask = FileDownloader.getImpl().create(GlobalUtilitiesVars.onlineFileServer + url).setTag(elementsArrayID).setPath(targetFile.getAbsolutePath());
                            tasks.add(cTask);
                        }
                    }
                }
            }

            // With no tasks the listener never fires. The round can then only end through the
            // messages in onPostExecute. An extension error cancels the whole round there, so its
            // queue is not started.
            if (tasks.size() > 0 && !hasExtError) {
                // No progress callbacks are requested. Each task is retried by the library up to 3
                // times before error fires, and tasks run one at a time in list order.
                queueSet.disableCallbackProgressTimes();
                queueSet.setAutoRetryTimes(3);
                queueSet.downloadSequentially(tasks);
                queueSet.start();
            }

            // The result string is not used by onPostExecute.
            return "COMPLETE!";
        }

        @Override
        protected void onPostExecute (String result) {
            if (!isFinishing()) {
                // This runs on the UI thread after the queue, if any, has been started.
                if(hasExtError) {
                    Utilities.getInstance(context).showMessage(context,
                            getString(R.string.canceled_download_text),
                            getString(R.string.ext_error_msg) + hymnsWithExtError);
                    completeProgressIndicators();
                } else if (countDownloaded >= configs.getDownloadElements().size()) {
                    Utilities.getInstance(context).showMessage(context,
                            getString(R.string.canceled_download_text),
                            getString(R.string.elements_already_downloaded_canceled_text));
                    completeProgressIndicators();
                } else if (countDownloaded >= idxToDownload.size()) {
                    Utilities.getInstance(context).showMessage(context,
                            getString(R.string.canceled_download_text),
                            getString(R.string.selected_elements_alredy_downloaded));
                    completeProgressIndicators();
                }
            }
            super.onPostExecute(result);
        }
    }

    private class DownloadAllAsync extends AsyncTask<String, Long, Integer> {

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground (String... params) {
            // Marks every element and adds its position; OnElementSelected skips positions that
            // are already selected.
            for (int iE = 0; iE < configs.getDownloadElements().size(); iE++) {
                configs.getDownloadElements().get(iE).setChecked(true);
                OnElementSelected(iE);
            }
            return 1;
        }

        @Override
        protected void onPostExecute (final Integer i) {

            // Nothing starts if the activity is closing.
            if (isFinishing()) {
                return;
            }
            // Passing null is allowed because DownloadFiles does not use its item.
            DownloadFiles(null);
            super.onPostExecute(i);
        }
    }

    private class AsyncDeleteAll extends AsyncTask<Object, Integer, String> {

        Context context = DownloadsViewActivity.this;

        /**
         * containsCloud records any element not on disk, and deleted keeps the last delete result;
         * together they pick the final toast.
         */
        boolean containsCloud = false;
        boolean deleted = false;
        @Override
        protected String doInBackground (Object... params) {

            FileDownload download;
            String extensionFinal = "";
            // Same extension rule as the "DeleteFiles" branch: ".jpg" means a folder per element,
            // an unknown quality means no extension.
            String quality = CommonHimnarioSettings.getInstance(context).getDefaultQuality(configs.getQualityPreferenceType());
            String strFileExt = "";
            if (quality.equals("LQ")) {
                strFileExt = configs.getLowQext();
            } else if (quality.equals("MQ")) {
                strFileExt = configs.getMidQext();
            } else if (quality.equals("HQ")) {
                strFileExt = configs.getHighQext();
            }

            extensionFinal = strFileExt;
            String prefix = UtilitiesSettings.getInstance(context).evaluateLanguage();
            File downloadedElement;

            // Walks every element rather than the selection, building the same path as the
            // "DeleteFiles" branch.
            for (FileDownload downloadElement : configs.getDownloadElements()) {
                download = downloadElement;
                if (download.isDownloaded(getApplicationContext())) {
                    if ( ! extensionFinal.equals(".jpg")) {
                        downloadedElement = new File(CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())) + prefix + "" + configs.getType() + "/" + download.getFileName() + extensionFinal);
                    } else {
                        downloadedElement = new File(CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())) + prefix + "" + configs.getType() + "/" + download.getFileName());
                    }
                    // Si es una carpeta, se borra todo su contenido
                    if (downloadedElement.exists() && downloadedElement.isFile()) {
                        deleted = downloadedElement.delete();
                    } else if (downloadedElement.isDirectory()) {
                        // A folder has its children deleted and is itself kept.
                        String[] children = downloadedElement.list();
                        for (String child : children) {
                            deleted = new File(downloadedElement, child).delete();
                        }
                    }
                } else {
                    containsCloud = true;
                }
            }

            return "COMPLETE!";
        }

        @Override
        protected void onPostExecute (final String result) {

            // Skips all UI work when the activity is closing, so the controls are not unlocked in
            // that case.
            if (isFinishing()) {
                return;
            }
            // Toasts follow the same four outcomes as the "DeleteFiles" branch, then
            // completeProgressIndicators clears the selection and unlocks.
            refreshListDownloads();
            if (containsCloud && deleted)
                Utilities.showToast(getApplicationContext(), R.string.deleted_files_pending_downloaded_text, Toast.LENGTH_LONG);
            else if (deleted)
                Utilities.showToast(getApplicationContext(), R.string.deleted_files_text, Toast.LENGTH_LONG);
            else if (containsCloud && ! deleted)
                Utilities.showToast(getApplicationContext(), R.string.elements_not_downloaded, Toast.LENGTH_LONG);
            else
                Utilities.showToast(getApplicationContext(), R.string.failed_deleting_files_text, Toast.LENGTH_LONG);

            completeProgressIndicators();
            super.onPostExecute(result);
        }
    }



    // Cuenta los elementos que se han descargado.
    private class AsyncCountDownloaded extends AsyncTask<String, Long, Integer> {

        int count = 0;

        @Override
        protected void onPreExecute () {
            // Set on the UI thread before the background count starts, so a menu inflated in the
            // meantime is locked.
            isInitialProcess = true;
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground (String... params) {

            for (FileDownload download : configs.getDownloadElements()) {
                // Reasigna los valores actuales antes de comprobar la descarga.
                download.setNumElements(download.getNumElements());
                download.setFileName(download.getFileName());

                // Counts elements that report themselves as downloaded.
                if (download.isDownloaded(getApplicationContext())) {


                    count++;
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute (final Integer i) {
            // Cleared before the finishing check, so the flag resets even when the rest of the UI
            // work is skipped.
            isInitialProcess = false;

            if (isFinishing()) {
                return;
            }

            layoutBinding.cantidadDescargados.setText(getString(R.string.total_archivos_text, count, configs.getDownloadElements().size()));

            // Share of all elements on disk. Example: 5 of 20 gives 0.25, shown as 25. With no
            // elements, 0/0 is NaN, which fails the check below, so the percentage stays hidden.
            float percentaje = ((float)count / configs.getDownloadElements().size());

            if (percentaje > 0) {
                layoutBinding.percentajeCompleted.setVisibility(View.VISIBLE);
                layoutBinding.percentajeCompleted.setText(getString(R.string.percentaje_text, Math.round(percentaje * 100)));
            }

            // With any file on disk, storage and quality stay locked, a warning toast appears and
            // the list tab opens unless the user has already changed tabs.
            if (count > 0) {
                for (int i2 = 0; i2 < layoutBinding.storageGroup.getChildCount(); i2++) {
                    layoutBinding.storageGroup.getChildAt(i2).setEnabled(false);
                }

                for (int i2 = 0; i2 < layoutBinding.qualityGroup.getChildCount(); i2++) {
                    layoutBinding.qualityGroup.getChildAt(i2).setEnabled(false);
                }
                Utilities.showToast(DownloadsViewActivity.this, R.string.warning_message_quality_change, Toast.LENGTH_LONG);

                if(! tabChanged)
                    layoutBinding.tabsContainer.setCurrentTab(1);

            } else {
                // With nothing downloaded, storage and quality become selectable.
                for (int i2 = 0; i2 < layoutBinding.storageGroup.getChildCount(); i2++) {
                    layoutBinding.storageGroup.getChildAt(i2).setEnabled(true);
                }

                for (int i2 = 0; i2 < layoutBinding.qualityGroup.getChildCount(); i2++) {
                    layoutBinding.qualityGroup.getChildAt(i2).setEnabled(true);
                }
            }

            // During a download, unlocking and then locking leaves delete and download disabled
            // with cancel visible. The overlay and footer are then removed so the list stays
            // visible.
            if (downloading) {
                EnableToolbarControls();
                DisableToolbarControls();
                if (!isFinishing()) {
                if (mOverlayDialog != null) {
                    if (mOverlayDialog.isShowing()) {
                        mOverlayDialog.dismiss();
                    }

                }
                }
                layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
            }
            else
                EnableToolbarControls();

            // Tabs are enabled again once the count has set the lock state.
            layoutBinding.tabsContainer.getTabWidget().setEnabled(true);

            // Positions requested by configs are selected and downloaded right after the count.
            // The list is then cleared so a later recount, such as a return to tab 0, does not
            // start them again.
            if( configs.getIdsToAutoDownload().size() > 0 ){

                if(! tabChanged)
                    layoutBinding.tabsContainer.setCurrentTab(1);

                for (int idx:configs.getIdsToAutoDownload()) {
                    OnElementSelected(idx);
                }

                DownloadFiles(null);
                configs.setIdsToAutoDownload(new ArrayList<>());
            }

            super.onPostExecute(i);
        }
    }
}
