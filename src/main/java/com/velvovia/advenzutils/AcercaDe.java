/*
 * Shows an About screen filled from the extras of its starting intent, and turns each button into
 * an outbound action. onCreate binds the layout and fills the name, version, icon and optional
 * HTML panel. It then wires the buttons: six hand off to Utilities and one opens Donaciones.
 * Finally it attaches AdsProvider to this screen's footer and applies the saved language. The up
 * arrow closes the screen, and a configuration change attaches the ads again.
 */
package com.velvovia.advenzutils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.velvovia.advenzutils.databinding.AboutActivityLayoutBinding;

/**
 * The About screen. Extras: "version", "appname" and "appimg" (a drawable id), plus the optional
 * "webinfo", HTML from the remote settings that is shown in the web view.
 */
public class AcercaDe extends LocalizationActivity {
    private static final String WEBSITE = "http://www.company.example";
    private static final String YOUTUBE_CHANNEL = "https://www.youtube.com/c/company.example";
    private static final String STORE_DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=company.example";

    /**
     * Kept for the activity's lifetime so every view of the inflated layout is reached through it.
     */
    AboutActivityLayoutBinding layoutBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = AboutActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());

        // The toolbar comes from an included layout; the action bar is null-checked because the up
        // arrow can only be enabled once one exists.
        setSupportActionBar(layoutBinding.toolbar.genericToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Without extras none of the views below is touched, so the name, version and icon keep
        // what the layout gives them and the web view keeps its layout visibility.
        if (extras != null) {
            layoutBinding.txtAppName.setText(extras.getString("appname", ""));
            // The version is passed as the format argument of ads_version_txt; a missing "version"
            // inserts an empty string.
            layoutBinding.txtVersion.setText(getString(R.string.ads_version_txt, extras.getString("version", "")));
            // getInt would give 0 for a missing key, so the icon is only replaced when an id was
            // actually passed.
            if (extras.containsKey("appimg"))
                layoutBinding.imgAppIcon.setImageResource(extras.getInt("appimg"));

            String webInfo = extras.getString("webinfo", "");
            if (!webInfo.equals("")) {
                // The fragment is wrapped in a minimal html/body document and loaded with no base
                // URL.
                layoutBinding.webview.loadDataWithBaseURL(null, "<html><body>" + webInfo + "</body></html>", "text/html", "UTF-8", null);
                layoutBinding.webview.setVisibility(View.VISIBLE);
            } else {
                // An empty or missing "webinfo" hides the panel so it takes no space.
                layoutBinding.webview.setVisibility(View.GONE);
            }
        }

        layoutBinding.bttCalificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(AcercaDe.this).goToAppInPlaystore();
            }
        });
        layoutBinding.bttFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(AcercaDe.this).goToFacebook();
            }
        });
        layoutBinding.bttSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(AcercaDe.this).sendSupportEmail();
            }
        });
        layoutBinding.bttDonar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcercaDe.this, Donaciones.class));
            }
        });
        layoutBinding.bttAppPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(AcercaDe.this).openLink(STORE_DEVELOPER_PAGE);
            }
        });
        layoutBinding.bttWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(AcercaDe.this).openLink(WEBSITE);
            }
        });
        layoutBinding.bttYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(AcercaDe.this).openLink(YOUTUBE_CHANNEL);
            }
        });

        // Must run after setContentView: AdsProvider looks up the ad views in this activity's
        // layout.
        AdsProvider.getInstance(this);

        // Applied last, through LocalizationActivity, using the language stored in
        // UtilitiesSettings.
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The title is read from resources in the locale active at this point.
        setTitle(getString(R.string.about_txt));
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Attaches the ads again so AdsProvider looks up the footer views in the current layout.
        AdsProvider.getInstance(this);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; any other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }
}
