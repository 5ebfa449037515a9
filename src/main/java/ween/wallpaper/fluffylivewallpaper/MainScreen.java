/*
 * Entry screen that loads a banner ad into adView and opens three other screens: predefined
 * wallpapers, customisation and the privacy policy.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class MainScreen extends Activity {

    AdManager adManager;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        adManager = new AdManager();
        adManager.loadBanner((AdView) findViewById(R.id.adView));

        findViewById(R.id.imgPredefined).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target class; startActivity is still this
                // Activity's own method, so the new screen opens in the current task.
                startActivity(new Intent(getApplicationContext(), PredefinedWallpapers.class));
            }

        });

        findViewById(R.id.imgCustomize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CustomiseWallpaper.class));
            }

        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), PrivacyPolicyActivity.class );
                startActivity(i);
            }
        });
    }
}
