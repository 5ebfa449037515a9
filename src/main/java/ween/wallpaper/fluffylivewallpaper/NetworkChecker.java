/*
 * Reports whether the device has a usable network connection, through one shared instance;
 * getInstance also keeps the last context it was given in a static field.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {


    ConnectivityManager connectivityManager;
    /**
     * Holds the last result, so if the check throws, isOnline returns the previous answer, or
     * false on the first call.
     */
    boolean connected = false;
    static Context appContext;

    private static NetworkChecker instance = new NetworkChecker();

    // Static 'instance' method
    public static NetworkChecker getInstance(Context c) {
        appContext = c;
        return instance;
    }

    public boolean isOnline(Context c) {
        try {
            connectivityManager = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            connected = ni != null && ni.isAvailable() &&
                    ni.isConnected();

        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }

        return connected;
    }


}
