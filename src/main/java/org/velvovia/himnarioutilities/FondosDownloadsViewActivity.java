/*
 * Lets the user pick a storage location and then lists backgrounds, either for the viewer or for
 * the app, depending on the "type" extra. onCreate reads the extras and wires the storage radio
 * group so that a choice is saved under the setting for the current type. It also builds two tabs:
 * storage choice first, list second. onPostCreate asks for storage permission and, once it is
 * granted, loadGeneralConfigurations fills the storage tab and jumps to the list when a location
 * is already saved. Opening the list tab hides ads and rebuilds the list from built-in drawables
 * and numbered files. A refused permission, whether reported through onRequestPermissionsResult or
 * OnDialogContinue, closes the screen.
 */
package org.velvovia.himnarioutilities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.StorageProvider;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.velvovia.himnarioutilities.databinding.FondosDownloadViewBinding;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen that downloads and deletes backgrounds. Extras: "type" ("Viewer", the default, or
 * "FondosApp") and "numFondos", the number of backgrounds on the file server, named fondo1.jpg to
 * fondo<numFondos>.jpg (default 3). Viewer backgrounds also list the built-in drawables
 * bk_viewer_default1, 2, ... of the app.
 */
public class FondosDownloadsViewActivity extends LocalizationActivity implements ICallBacks {

    /**
     * Set first in onCreate; every other method reads views through it, so none may run before
     * onCreate.
     */
    private FondosDownloadViewBinding layoutBinding;
    /**
     * "Viewer" selects the viewer-background storage setting and adds the built-in drawables; any
     * other value uses the app-images setting and lists only the numbered files.
     */
    private String fondoType = "Viewer";
    /**
     * Files fondo1.jpg to fondoN.jpg are listed for N = this value; zero or a negative value lists
     * none.
     */
    private int numFondos = 3;
    /**
     * Becomes true on the first tab change and is never reset, so loadGeneralConfigurations jumps
     * to the list tab by itself at most once per screen.
     */
    private boolean tabChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The downloader library is set up with the application context before the list can be
        // built.
        FileDownloader.setup(getApplicationContext());

        layoutBinding = FondosDownloadViewBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());

        Toolbar toolbar = layoutBinding.toolbar.genericToolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Started without extras (for example from an ad action), the viewer backgrounds are shown.
        if (getIntent().getStringExtra("type") != null) {
            fondoType = getIntent().getStringExtra("type");
        }
        // The current value, 3, is the fallback when the extra is absent.
        numFondos = getIntent().getIntExtra("numFondos", numFondos);

        // The progress holder is drawn over the list but starts hidden.
        layoutBinding.footerProgressBarHolder.bringToFront();
        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
        layoutBinding.downloadsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        layoutBinding.storageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The hint holds the storage path, as in DownloadsViewActivity.
                RadioButton rb = findViewById(checkedId);
                if (rb != null) {
                    // The path is saved under the same setting that getStorageLocation reads back
                    // for this type.
                    if (fondoType.equals("Viewer")) {
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultImagenesFondoStorageLocation(rb.getHint().toString());
                    } else {
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultImagenesAppStorageLocation(rb.getHint().toString());
                    }
                }
            }
        });

        // A TabHost taken from a layout must be set up before tabs are added.
        layoutBinding.tabsContainer.setup();
        // Tab 0 is the storage choice and tab 1 the list; the indexes in the switch below depend
        // on this order.
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_configs").setContent(R.id.tabStorages)
                .setIndicator(getString(R.string.config_text)));
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_fondos").setContent(R.id.tabFondos)
                .setIndicator(getString(R.string.elements_text)));

        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Set before the switch, so the setCurrentTab(1) in loadGeneralConfigurations also
                // counts as a change.
                tabChanged = true;
                switch (layoutBinding.tabsContainer.getCurrentTab()) {
                    case 0:
                        loadGeneralConfigurations();
                        break;
                    case 1:
                        // Ads are hidden before the list fills the screen; the tests expect the
                        // banner to be gone and isAdClosed to be true after this tab opens.
                        AdsProvider.hideAllAdContainers();
                        populateList();
                        break;
                }
            }
        });

        AdsProvider.getInstance(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The "STORAGE_PERMISSION" id is what OnDialogContinue checks for. When this returns
        // false, the storage list is loaded later through onRequestPermissionsResult or
        // OnDialogContinue instead.
        if (Utilities.getInstance(this, this).isStoragePermisionGranted(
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

    /**
     * An empty result means no location has been chosen yet; loadGeneralConfigurations and
     * populateList both test for "".
     */
    private String getStorageLocation() {
        if (fondoType.equals("Viewer")) {
            return CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesFondoStorageLocation();
        }
        return CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesAppStorageLocation();
    }

    private void loadGeneralConfigurations() {
        // Cleared first because this runs again after a permission grant and on every return to
        // tab 0; otherwise the buttons would be duplicated.
        layoutBinding.storageGroup.removeAllViews();
        String storage = getStorageLocation();
        ArrayList<String> availableStoragePoints = new StorageProvider(getApplicationContext()).GetStorageLocations();
        for (int i = 0; i < availableStoragePoints.size(); i++) {
            RadioButton rbtStorage = new RadioButton(this);
            // Ids run 2, 3, ..., one per location, so the group can tell its buttons apart when
            // tracking the checked one.
            rbtStorage.setId(i + 2);
            // "label~path": the label is shown and the path kept as the hint.
            String[] locationDescription = availableStoragePoints.get(i).split("~");
            rbtStorage.setText(locationDescription[0]);
            rbtStorage.setHint(locationDescription[1]);
            // The button is checked before addView, so the group takes it as its checked button
            // when it is added.
            if (storage.equals(locationDescription[1])) {
                rbtStorage.setChecked(true);
            }
            layoutBinding.storageGroup.addView(rbtStorage);
        }

        // With a location already chosen the list opens directly.
        if (!storage.equals("") && !tabChanged) {
            layoutBinding.tabsContainer.setCurrentTab(1);
        }
    }

    /**
     * Built-in backgrounds first (Viewer only), then the ones on the file server, each marked
     * downloaded when its file is in the chosen storage.
     */
    private void populateList() {
        // Built-in entries come first, then the numbered files, and the adapter shows them in that
        // order.
        ArrayList<Fondo> fondos = new ArrayList<>();
        if (fondoType.equals("Viewer")) {
            int resId;
            // getIdentifier returns 0 for a missing name, so the loop stops at the first gap. With
            // bk_viewer_default1 to 3 present and 4 missing, it adds three entries.
            for (int i = 1; (resId = getResources().getIdentifier("bk_viewer_default" + i, "drawable", getPackageName())) != 0; i++) {
                // The drawable id is kept as a string, and the entry counts as downloaded because
                // it ships with the app.
                Fondo fondo = new Fondo(fondoType, "ImageResource", Integer.toString(resId));
                fondo.setDownloaded(true);
                fondos.add(fondo);
            }
        }
        String storage = getStorageLocation();
        for (int i = 1; i <= numFondos; i++) {
            Fondo fondo = new Fondo(fondoType, "ImageType", "fondo" + i + ".jpg");
            // With no chosen location nothing is marked downloaded and no file is checked;
            // otherwise the entry is downloaded only if storage + its local path is an existing
            // file.
            fondo.setDownloaded(!storage.equals("") && new File(storage + fondo.getFullLocalPath(this)).isFile());
            fondos.add(fondo);
        }
        // A new adapter is built each time tab 1 opens, so the downloaded marks match the files
        // present at that moment.
        layoutBinding.downloadsList.setAdapter(new FondosDownloadsViewAdapter(this, fondos));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled here; other request codes go just to super.
        if (requestCode == Utilities.STORAGE_PERMISSION_REQUEST) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadGeneralConfigurations();
            } else {
                Utilities.showToast(this, getString(R.string.storage_permission_denied_txt_utils), Toast.LENGTH_LONG);
                // Without storage the screen cannot work, so it closes after the message.
                finish();
            }
        }
    }

    @Override
    public void OnDialogContinue(String id, ArrayList<String> params) {
        // Dialogs with other ids are ignored.
        if (!id.equals("STORAGE_PERMISSION")) {
            return;
        }
        // A null params, or a last param other than "Cancelled", asks again; ["Cancelled"] or an
        // empty list shows the refusal and closes the screen.
        if (params == null || (params.size() > 0 && !params.get(params.size() - 1).equals("Cancelled"))) {
            // The check is repeated with no dialog texts and the last flag true; a request
            // carrying STORAGE_PERMISSION_REQUEST is handled in onRequestPermissionsResult.
            Utilities.getInstance(this, this).isStoragePermisionGranted(null, null, null, this, null, true);
        } else {
            Utilities.showToast(this, getString(R.string.storage_permission_denied_txt_utils), Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * This screen uses no JSON, media or selection events; these bodies are empty only to meet
     * ICallBacks.
     */
    @Override
    public void OnJsonDownloadCompleted(String result, String actionTag) {
    }

    @Override
    public void OnMediaConsultCompleted(String result) {
    }

    @Override
    public void OnElementSelected(Integer idx) {
    }

    @Override
    public void OnElementUnselected(Integer idx) {
    }
}
