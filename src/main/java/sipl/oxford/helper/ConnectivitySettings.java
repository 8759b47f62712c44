package sipl.oxford.helper;

import android.content.Context;

/**
 * Holds the context of the screen that created it; SplashScreen only creates it.
 */
public class ConnectivitySettings {

    private final Context context;

    private ConnectivitySettings(Context context) {
        this.context = context;
    }

    public static ConnectivitySettings newInstance(Context context) {
        return new ConnectivitySettings(context);
    }
}
