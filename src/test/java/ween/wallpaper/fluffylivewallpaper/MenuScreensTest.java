/*
 * Robolectric tests for the main menu, the customise hub and the privacy page. Each button is
 * clicked, and the activity it started is taken from the shadow's queue of started intents. opened
 * takes one intent off that queue per click, so every call sees only the screen its own button
 * opened. The privacy page tests switch the network off and call the page's WebViewClient directly
 * to reach its offline and error paths.
 */
package ween.wallpaper.fluffylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main menu, the customise hub and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String opened(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, and returns null if the click
        // started nothing, which fails the test here.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainMenuOpensEachScreenAndLoadsTheBanner() {
        MainScreen menu = Robolectric.setupActivity(MainScreen.class);

        // The banner counts as loaded once the AdView's request field is set during the menu's
        // creation.
        assertNotNull(((AdView) menu.findViewById(R.id.adView)).request);
        assertEquals(PredefinedWallpapers.class.getName(), opened(menu, R.id.imgPredefined));
        assertEquals(CustomiseWallpaper.class.getName(), opened(menu, R.id.imgCustomize));
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(menu, R.id.privacy));
        // Back on the main menu finishes it.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void customiseHubOpensEditorsAndThePreviewInCustomMode() {
        CustomiseWallpaper hub = Robolectric.setupActivity(CustomiseWallpaper.class);
        // The hub asks for its interstitial as soon as it is created.
        assertNotNull(hub.adManager.interstitialAd.request);

        assertEquals(ChooseBackground.class.getName(), opened(hub, R.id.imgSetBackground));
        assertEquals(ChooseParticles.class.getName(), opened(hub, R.id.imgChooseParticles));
        assertEquals(ParticleSettings.class.getName(), opened(hub, R.id.imgSettings));
        assertEquals(ParticleMovement.class.getName(), opened(hub, R.id.imgMovement));

        // "1" is stored first, so the check on "0" below proves the preview click itself switches
        // to custom mode.
        context.getSharedPreferences("activity", 0).edit().putString("type", "1").commit();
        hub.findViewById(R.id.imgLivePreview).performClick();
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(hub, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("0", context.getSharedPreferences("activity", 0).getString("type", null));

        hub.findViewById(R.id.imgBackCustomise).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void customPreviewThatNothingCanShowToastsAnError() {
        // Start requests that nothing resolves now throw, which sends the preview click down its
        // error path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CustomiseWallpaper hub = Robolectric.setupActivity(CustomiseWallpaper.class);
        hub.findViewById(R.id.imgLivePreview).performClick();

        // This message differs from the one the preset grid shows for the same failure.
        assertEquals("Error occurred, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageLoadsThePolicyOnlineAndClosesFromItsBackView() {
        PrivacyPolicyActivity page = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView web = page.findViewById(R.id.webView1);

        // The default shadow reports an active network, so the online policy address is loaded.
        assertEquals("http://policy.example/2018/08/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.fback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPageOfflineLoadsTheBundledCopyAndShowsLoadErrors() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the page treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrivacyPolicyActivity page = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView web = page.findViewById(R.id.webView1);

        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves the bundled copy the page points at really exists; open throws
        // if it does not.
        page.getAssets().open("Privacypolicy.html").close();
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());

        // The four-argument onReceivedError is called directly, and the page shows its description
        // text as a toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://policy.example/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
