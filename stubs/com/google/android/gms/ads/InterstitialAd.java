package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. No ad service is built in: loadAd only keeps
 * the request, no ad is ever ready and show() shows nothing.
 */
public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    /** The last request loadAd was asked to load, or null. */
    public AdRequest request;

    /**
     * The context is ignored.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        // The listener is stored but never called, unlike Google Mobile Ads, which calls
        // onAdClosed when a shown ad is closed.
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** Never, as no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, unlike Google Mobile Ads, which displays a loaded ad full screen.
     */
    public void show() {
    }
}
