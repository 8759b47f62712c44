/*
 * Wraps the connectivity check so that callers need only a context; the answer comes from the
 * shared CustomNetworkConnectivity instance each time it is asked.
 */
package sipl.oxford.helper;

import android.content.Context;

import sipl.oxford.CommonClasses.CustomNetworkConnectivity;

public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return CustomNetworkConnectivity.getInstance().checkInternetConnection(context);
    }
}
