// Stand-in for the Google Mobile Ads banner listener (play-services-ads is not served).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
