// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is rebuilt here.
package com.facebook.ads;

/** Callbacks of an InterstitialAd; the stand-in calls none, as it never loads an ad. */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
