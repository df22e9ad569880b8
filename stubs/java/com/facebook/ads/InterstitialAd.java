// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is rebuilt here.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that never loads: isAdLoaded stays false, so callers go straight on. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /** No ad loads, so the listener is never called. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing, as no ad is ever loaded; returns whether an ad was shown. */
    public boolean show() {
        return false;
    }
}
