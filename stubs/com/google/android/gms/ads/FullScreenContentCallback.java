// Stand-in for the Google Mobile Ads full-screen callback (play-services-ads is not served).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}
