// Stand-in for the Google Mobile Ads interstitial load callback (play-services-ads is not served).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
