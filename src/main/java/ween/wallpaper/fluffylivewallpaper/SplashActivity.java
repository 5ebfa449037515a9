/*
 * Shows a splash screen, makes sure both storage permissions are granted on Android 6.0 and later,
 * then opens MainScreen after a delay through a Handler. The start is scheduled either straight
 * from onCreate or from the permission result. Leaving through back or onDestroy removes the
 * pending runnable, so MainScreen does not open afterwards.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class SplashActivity extends AppCompatActivity {

    Handler handler = new Handler();
    Runnable mainScreenRunnable = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(SplashActivity.this, MainScreen.class);
            startActivity(i);
            finish();
        }
    };

    public void scheduleMainScreen() {
        // The 4000 ms wait counts from the moment permissions are known to be granted, not from
        // when the activity was created.
        handler.postDelayed(mainScreenRunnable, 4000);
    }

    /**
     * Returns true when the app may go on. On Android 6.0 and later, a missing write or read
     * permission triggers a request for both with code 201 and returns false, leaving the next
     * step to onRequestPermissionsResult. Below 6.0 it returns true whatever the checks found.
     */
    boolean checkPermissions() {
        boolean writeMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean readMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (writeMissing || readMissing) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try
        {
            handler.removeCallbacks(mainScreenRunnable);
        }
        catch(Exception ex)
        {

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        if (checkPermissions()) {
            scheduleMainScreen();
        }

    }

    @Override
    protected void onDestroy() {
        // A splash destroyed during the wait, as on rotation, leaves opening MainScreen to the
        // splash that replaces it.
        handler.removeCallbacks(mainScreenRunnable);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 201: {
                // Results come in request order, write then read; both must be granted, otherwise
                // a toast is shown and the splash closes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    scheduleMainScreen();
                } else {
                    Toast.makeText(SplashActivity.this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }
    }
}
