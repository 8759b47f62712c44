/*
 * Shows a ready-made alert at once, with an "OK" button and an optional "Cancel" button, and
 * passes each press to an ICustomClickListener.
 */
package sipl.oxford.CommonClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a simple alert. "OK" is always present; "Cancel" only when a negative listener is given.
 */
public class AlertDialogManager {

    /**
     * Should be an Activity context, since the builder inflates a dialog window from it.
     */
    private final Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    public void showDialog(String title, String message, boolean cancelable,
                           final ICustomClickListener positive, final ICustomClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // With a null positive listener, "OK" only closes the dialog, because AlertDialog
        // dismisses itself after any button press.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positive != null) {
                    positive.onClick();
                }
            }
        });
        // Without a negative listener there is no way to skip "OK" except back or an outside tap,
        // and only when cancelable is true.
        if (negative != null) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negative.onClick();
                }
            });
        }
        // Shown at once, unlike CustomAlertDialog.customAlertDialog, which hands the unshown
        // dialog back.
        builder.create().show();
    }
}
