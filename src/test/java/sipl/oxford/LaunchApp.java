/*
 * Starts the app from SplashScreen with location on and permissions granted, then waits until
 * either another activity is started or an alert is showing. If an alert stopped the splash, it
 * prints that dialog's message. Otherwise it builds the started activity from its class name and
 * prints the visible texts of its view tree.
 */
package sipl.oxford;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import sipl.oxford.base.SplashScreen;
import sipl.oxford.configuration.ApplicationConfiguration;

/**
 * Launches the app from SplashScreen against a stub server that is already running (README), as a
 * user on a fresh install: permissions granted, location on with a fix. Prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("Server: " + ApplicationConfiguration.BaseURL);
        AppTestBase.location(true, true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppTestBase.grantRequested(splash);
        // The wait ends on either outcome: a started activity means the splash moved on, and a
        // showing alert means it stopped to ask or to report.
        AppTestBase.until("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || alert() != null);
        // This is checked again after the wait because the wait accepts either outcome; no started
        // activity means the alert is what ended it.
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            System.out.println("Screen reached: SplashScreen, dialog: " + shadowOf(alert()).getMessage());
            return;
        }
        // peek leaves the started intent queued, and only its class name is read so the reached
        // screen can be built by class.
        String name = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
        // The cast is unchecked because Class.forName returns Class<?>; the started component is
        // taken to be an Activity.
        @SuppressWarnings("unchecked")
        Activity screen = AppTestBase.next((Class<Activity>) Class.forName(name));
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + texts);
    }

    /** The alert the app shows, if any (progress dialogs aside). */
    private static android.app.AlertDialog alert() {
        // ShadowAlertDialog keeps the latest dialog created even after it is dismissed, hence the
        // isShowing test. ProgressDialog extends AlertDialog, so without the instanceof test a
        // loading spinner would count as the app's answer.
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) ? d : null;
    }

    /**
     * Appends one "[text]" line per visible TextView, depth first; an invisible or gone view hides
     * its whole subtree.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView shows its hint instead, and with no hint either String.valueOf
            // gives "null".
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            out.append("\n  [").append(shown).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
