package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener under the shrunk member name the decompiled code
 * calls: c() is onAdClosed, which does nothing here.
 */
public class AdListener {

    /** onAdClosed. */
    public void c() {
    }
}
