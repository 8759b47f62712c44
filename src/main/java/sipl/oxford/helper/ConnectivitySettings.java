/*
 * Holds no state; newInstance builds a new object on each call.
 */
package sipl.oxford.helper;

import android.content.Context;

public class ConnectivitySettings {

    public static ConnectivitySettings newInstance(Context context) {
        return new ConnectivitySettings();
    }
}
