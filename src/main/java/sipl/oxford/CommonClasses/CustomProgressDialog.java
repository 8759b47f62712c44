/*
 * Builds a "Please Wait..." progress dialog for callers to show and dismiss around their work,
 * through one shared instance that keeps no state.
 */
package sipl.oxford.CommonClasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {

    private static CustomProgressDialog instance;

    private CustomProgressDialog() {
    }

    public static synchronized CustomProgressDialog getInstance() {
        if (instance == null) {
            instance = new CustomProgressDialog();
        }
        return instance;
    }

    // Returned unshown; callers show and dismiss it around their requests.
    public Dialog customProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait...");
        // Back presses and outside taps cannot close it, so the caller must dismiss it on both
        // success and error.
        dialog.setCancelable(false);
        return dialog;
    }
}
