/*
 * Builds the app's alerts through one shared, stateless instance. customAlertDialog assembles an
 * AlertDialog from optional button texts and listeners and hands it back for the caller to show.
 * customNetworkDialog shows a fixed no-connection alert at once.
 */
package sipl.oxford.CommonClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds alerts for the screens. customAlertDialog returns the dialog unshown; the caller shows it.
 */
public class CustomAlertDialog {

    /**
     * Created lazily on the first getInstance call and never replaced; it holds no state, so every
     * caller shares it.
     */
    private static CustomAlertDialog instance;

    public interface CustomClickListener {
        void onCustomClick();
    }

    private CustomAlertDialog() {
    }

    /**
     * Synchronized, so two threads calling it for the first time still get the same instance.
     */
    public static synchronized CustomAlertDialog getInstance() {
        if (instance == null) {
            instance = new CustomAlertDialog();
        }
        return instance;
    }

    // A button is added only where its text is given.
    public AlertDialog customAlertDialog(Context context, String title, String message, boolean cancelable,
                                         String negativeText, final CustomClickListener negative,
                                         String positiveText, final CustomClickListener positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // The button text alone decides whether the button appears; the listener is only called
        // when that button is pressed. AlertDialog then dismisses itself.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negative.onCustomClick();
                }
            });
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positive.onCustomClick();
                }
            });
        }
        // Nothing is shown yet; the caller can still change the dialog before calling show().
        return builder.create();
    }

    /**
     * Unlike customAlertDialog, this shows the dialog itself and keeps the builder's default
     * cancelable setting.
     */
    public void customNetworkDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Connection Error.");
        builder.setMessage("Sorry no internet connection found, Enable internet and try again.");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the alert and nothing else; the caller's screen stays as it is.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
