/*
 * Loads and shows Google Mobile Ads. loadInterstitial creates a full-screen ad in the shared
 * interstitialAd field and requests it, and showInterstitial shows that ad only once it has
 * finished loading. loadBanner requests an ad for a banner view that the caller passes in. Every
 * exception is caught and dropped, so a failed load or show leaves nothing on screen and reports
 * no error.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    /**
     * Stays null until loadInterstitial runs, and each later call replaces it with a new ad.
     */
    InterstitialAd interstitialAd = null;

    public void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    public void loadInterstitial(Context splashActivity) {
        try {
            interstitialAd = new InterstitialAd(splashActivity);
            interstitialAd.setAdUnitId(splashActivity.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {

        }
    }

    public void loadBanner(AdView adView) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception ex) {

        }
    }
}
