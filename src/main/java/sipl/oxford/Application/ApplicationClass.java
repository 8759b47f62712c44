package sipl.oxford.Application;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the application context so that toasts can be shown from anywhere.
 */
public class ApplicationClass extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static void showToast(String message) {
        if (appContext != null) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
