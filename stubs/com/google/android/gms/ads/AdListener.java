/*
 * Listener base; its close callback does nothing, so subclasses override it.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: onAdClosed does nothing here.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
