/*
 * Reports whether the device has an available, connected active network, through one shared
 * instance that getInstance hands out after storing the given context in a static field. isOnline
 * queries the connectivity service of the context passed to it, keeps the answer in connected, and
 * returns that last stored answer if the query throws.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    boolean connected = false;
    ConnectivityManager connectivityManager;
    static Context context;
    private static ConnectivityChecker instance = new ConnectivityChecker();

    public static ConnectivityChecker getInstance(Context ctx) {
        context = ctx;
        return instance;
    }

    public boolean isOnline(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
