package com.velvovia.advenzutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Random;

/**
 * Ads in the footer (footer_layout) of the activity that called getInstance last, and the
 * interstitials shown over it. The in-house banner from files/bannerMickecast.json, which
 * UtilitiesProvider saves from the remote settings, takes the footer when there is one; otherwise
 * the ad network's banner is loaded into adView, which stays hidden until an ad arrives. Nothing
 * shows while UtilitiesSettings.validateIsActiveSubscription() holds.
 */
public class AdsProvider {
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    private static AdsProvider ourInstance;
    /**
     * True once hideAllAdContainers has run; getInstance clears it when it shows ads again.
     */
    public static boolean isAdClosed = false;
    private static int interstitialAttempts = 0;

    private Activity activity;
    private InterstitialAd interstitialAd;

    private AdsProvider() {
    }

    /**
     * Attaches the ads to this activity's footer, again on every call (after a rotation too).
     */
    public static AdsProvider getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new AdsProvider();
        }
        ourInstance.activity = activity;
        ourInstance.showAds();
        return ourInstance;
    }

    public static void AttemptToShowInterstitial() {
        if (ourInstance != null) {
            ourInstance.showInterstitial();
        }
    }

    /**
     * Shows an interstitial on every n-th attempt only: with 8, on the 8th, 16th, 24th...
     */
    public static void AttemptToShowInterstitial(int n) {
        interstitialAttempts++;
        if (n <= 1 || interstitialAttempts % n == 0) {
            AttemptToShowInterstitial();
        }
    }

    /**
     * Hides the network banner and the in-house banner. The footer's border (adViewBorder) stays,
     * since it also holds the footer's message panel.
     */
    public static void hideAllAdContainers() {
        isAdClosed = true;
        if (ourInstance != null && ourInstance.activity != null) {
            ourInstance.hideContainers();
        }
    }

    private void hideContainers() {
        View adView = activity.findViewById(R.id.adView);
        View banner = activity.findViewById(R.id.bannerMickeCast);
        if (adView != null)
            adView.setVisibility(View.GONE);
        if (banner != null)
            banner.setVisibility(View.GONE);
    }

    private void showAds() {
        if (UtilitiesSettings.getInstance(activity).validateIsActiveSubscription()) {
            hideContainers();
            return;
        }
        isAdClosed = false;

        final AdView adView = activity.findViewById(R.id.adView);
        if (showBannerMickeCast()) {
            if (adView != null)
                adView.setVisibility(View.GONE);
        } else if (adView != null) {
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (!isAdClosed)
                        adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked() {
                    // With reward ads on, a clicked banner frees the rest of the session from ads.
                    UtilitiesSettings.setIsBannerClicked(true);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }

        loadInterstitial();
    }

    /**
     * Shows one of the saved in-house banners, picked at random: its image, its description and,
     * on a click, its action ("app": the app's store page, "web": the link). False when there is none.
     */
    private boolean showBannerMickeCast() {
        View banner = activity.findViewById(R.id.bannerMickeCast);
        ImageView icon = activity.findViewById(R.id.appIconCrossAd);
        TextView description = activity.findViewById(R.id.appDescCrossAd);
        File bannerFile = new File(activity.getFilesDir(), "bannerMickecast.json");
        if (banner == null || icon == null || description == null || !bannerFile.exists())
            return false;

        try {
            JSONArray banners = new JSONArray(Utilities.readStream(new FileInputStream(bannerFile)).toString("UTF-8"));
            if (banners.length() == 0)
                return false;
            final JSONObject ad = banners.getJSONObject(new Random().nextInt(banners.length()));

            description.setText(Utilities.getTextFromHTML(ad.optString("adDescription")));
            // adImage is a path on the file server, or a full URL.
            String image = ad.optString("adImage");
            if (image.startsWith("/"))
                image = GlobalUtilitiesVars.onlineFileServer + image;
            if (!image.equals(""))
                Picasso.get().load(image).placeholder(R.mipmap.ic_launcher).into(icon);
            else
                icon.setImageResource(R.mipmap.ic_launcher);

            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilitiesSettings.setIsBannerClicked(true);
                    openBannerAction(ad.optString("actionMode"), ad.optString("actionBtt"));
                }
            });
            banner.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("bannerMickeCast", String.valueOf(ex.getLocalizedMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    private void openBannerAction(String actionMode, String actionBtt) {
        try {
            if (actionMode.equals("app")) {
                Utilities.getInstance(activity).goToStorePage(actionBtt);
            } else if (actionMode.equals("web")) {
                Utilities.getInstance(activity).openLink(actionBtt);
            }
        } catch (ActivityNotFoundException ex) {
            Utilities.showToast(activity, R.string.utl_no_app_to_open, Toast.LENGTH_SHORT);
        }
    }

    private void loadInterstitial() {
        if (interstitialAd != null)
            return;
        InterstitialAd.load(activity.getApplicationContext(), INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    private void showInterstitial() {
        if (interstitialAd == null || activity == null || activity.isFinishing()
                || UtilitiesSettings.getInstance(activity).validateIsActiveSubscription())
            return;

        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterstitial();
            }

            @Override
            public void onAdClicked() {
                // With reward ads on, a clicked interstitial frees the rest of today from ads:
                // validateIsActiveSubscription holds while the saved day is still ahead of today.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                UtilitiesSettings.getInstance(activity).setLastTimeInterstitialClicked(tomorrow.getTimeInMillis());
            }
        });
        ad.show(activity);
    }
}
