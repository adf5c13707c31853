// Stand-in for the Google Mobile Ads banner view (play-services-ads is not served): a plain empty view that loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The stand-in network has no ads to give, so nothing is loaded and no listener is called.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
