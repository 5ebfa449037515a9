/*
 * Acts as the hub for customising the wallpaper: five buttons and a back image, all dispatched
 * through the single onClick switch. onCreate creates the AdManager, requests an interstitial,
 * loads the banner into adView, and applies one asset font to the header and the buttons. The
 * background, settings and live-preview actions each start their screen and then call
 * showInterstitial followed by loadInterstitial. The particles and movement buttons start their
 * screens without either ad call. Live preview records "type" as "0" in the "activity" preferences
 * before it opens the system live wallpaper screen.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class CustomiseWallpaper extends Activity implements View.OnClickListener {

    Typeface font;

    TextView header;
    Button setBackgroundButton;
    Button particlesButton;
    Button settingsButton;
    Button movementButton;
    Button livePreviewButton;
    RelativeLayout bannerHolder;
    ImageView backButton;

    /**
     * Created in onCreate before any listener is registered, so onClick can always call it.
     */
    AdManager adManager;

    private void reloadBanner() {
        if (bannerHolder == null)
            return;

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        bannerHolder.removeAllViews();

    }

    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatch works because every button and the back image register this activity as their
        // listener in onCreate.
        switch(v.getId()) {
            case R.id.imgBackCustomise:
                onBackPressed();
                break;
            case R.id.imgSetBackground:
                startActivity(new Intent(CustomiseWallpaper.this, ChooseBackground.class));
                // showInterstitial runs right after the new screen is started, and on every ad
                // path loadInterstitial follows it, so each show is paired with a new request.
                adManager.showInterstitial();
                adManager.loadInterstitial(this);
                break;
            case R.id.imgChooseParticles:
                startActivity(new Intent(CustomiseWallpaper.this, ChooseParticles.class));
                break;
            case R.id.imgSettings:
                startActivity(new Intent(CustomiseWallpaper.this, ParticleSettings.class));
                adManager.showInterstitial();
                adManager.loadInterstitial(this);
                break;
            case R.id.imgMovement:
                startActivity(new Intent(CustomiseWallpaper.this, ParticleMovement.class));
                break;
            case R.id.imgLivePreview:
                try{
                    // On Jelly Bean (API 16) and newer, ACTION_CHANGE_LIVE_WALLPAPER with
                    // EXTRA_LIVE_WALLPAPER_COMPONENT set to MyWallpaper opens this wallpaper's
                    // preview directly. Older versions get the generic live wallpaper chooser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        try{
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(this, MyWallpaper.class));
                            // Written before startActivity, so the flag is stored even when the
                            // launch then fails.
                            getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                            startActivity(intent);
                            adManager.showInterstitial();
                            adManager.loadInterstitial(this);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(CustomiseWallpaper.this, "Error occurred, please try again",Toast.LENGTH_SHORT).show();
                            adManager.showInterstitial();
                            adManager.loadInterstitial(this);
                        }
                    } else {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent);
                        adManager.showInterstitial();
                        adManager.loadInterstitial(this);
                    }
                }
                catch(ActivityNotFoundException e){
                    e.printStackTrace();
                    Toast.makeText(CustomiseWallpaper.this, "Error occurred, please try again",Toast.LENGTH_SHORT).show();
                    adManager.showInterstitial();
                    adManager.loadInterstitial(this);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);

        adManager = new AdManager();
        // Requested at creation, so an interstitial has time to load before the first
        // ad-triggering click.
        adManager.loadInterstitial(this);
        adManager.loadBanner((AdView) findViewById(R.id.adView));

        bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        // Created once and shared by the header and all five buttons.
        font = Typeface.createFromAsset(getAssets(), getString(R.string.font));

        header = (TextView) findViewById(R.id.txtHeader);
        header.setTypeface(font);

        setBackgroundButton = (Button) findViewById(R.id.imgSetBackground);
        setBackgroundButton.setOnClickListener(this);
        setBackgroundButton.setTypeface(font);

        particlesButton = (Button) findViewById(R.id.imgChooseParticles);
        particlesButton.setOnClickListener(this);
        particlesButton.setTypeface(font);

        settingsButton = (Button) findViewById(R.id.imgSettings);
        settingsButton.setOnClickListener(this);
        settingsButton.setTypeface(font);

        movementButton = (Button) findViewById(R.id.imgMovement);
        movementButton.setOnClickListener(this);
        movementButton.setTypeface(font);

        livePreviewButton = (Button) findViewById(R.id.imgLivePreview);
        livePreviewButton.setOnClickListener(this);
        livePreviewButton.setTypeface(font);

        backButton = (ImageView)findViewById(R.id.imgBackCustomise);
        backButton.setOnClickListener(this);

        reloadBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerHolder.getChildCount();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a normal onCreate, bannerHolder is already set, so this block is usually skipped.
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
            bannerHolder.removeAllViews();

        }
    }
}
