/*
 * Reports whether the device has a connected active network, through one shared instance that
 * keeps no state. It only reads the link state from ConnectivityManager and does not check that
 * any server can be reached.
 */
package sipl.oxford.CommonClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CustomNetworkConnectivity {

    private static CustomNetworkConnectivity instance;

    private CustomNetworkConnectivity() {
    }

    public static synchronized CustomNetworkConnectivity getInstance() {
        if (instance == null) {
            instance = new CustomNetworkConnectivity();
        }
        return instance;
    }

    public boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null when no network is active, e.g. with airplane mode on, so the result is false.
        return info != null && info.isConnected();
    }
}
