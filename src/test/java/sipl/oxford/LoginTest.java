/*
 * Drives login end to end through AppTestBase: start-up routing by stored login and network state,
 * the location settings prompt, a rejected app version, login validation, remember-me, and logout
 * from the search and case-list screens. Small helpers read the app's "LoginCredintals"
 * preferences and count PODDetail rows, so tests can assert what login and logout leave behind.
 * Going offline means replacing the shadow ConnectivityManager's active NetworkInfo with null.
 * Each screen is reached with next before its views are used, and dialogs are answered before the
 * following step.
 */
package sipl.oxford;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sipl.oxford.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sipl.oxford.base.CaseListActivity;
import sipl.oxford.base.ChangePasswordActivity;
import sipl.oxford.base.MainActivity;
import sipl.oxford.base.SearchPacketActivity;
import sipl.oxford.base.SplashScreen;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.databseOperation.DataBaseHelper;

public class LoginTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and sets up a new SplashScreen as a second start within the same test, so preferences
     * and database rows stored by earlier steps decide where it routes.
     */
    private static SplashScreen relaunch() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /**
     * With null, getActiveNetworkInfo returns null and the app sees no connection; passing the
     * saved NetworkInfo restores it.
     */
    private static void online(NetworkInfo info) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static SharedPreferences prefs() {
        // The name must match the app's own spelling exactly, or the reads come from a separate,
        // empty file.
        return app().getSharedPreferences("LoginCredintals", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static long pods() {
        // Counts rows in the PODDetail table through DataBaseHelper.getInstance, which is how the
        // tests see what the app stored or cleared.
        return DatabaseUtils.queryNumEntries(DataBaseHelper.getInstance(app()).getReadableDatabase(), "PODDetail");
    }

    private static void tapButton(Activity a, String label) {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText can also return non-button views showing the same words, such as a
        // title, so only the first Button is clicked; get() throws and fails the test when there
        // is none.
        views.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
    }

    private static void settingsAnswer(Activity a, int result) {
        // The app asks by starting the location settings screen for a result, after its settings
        // check fails, so the test waits for that start.
        until("location prompt", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult prompt = shadowOf(a).getNextStartedActivityForResult();
        // Checking request code and action makes sure the answer goes back to the app's own
        // location prompt.
        assertEquals(999, prompt.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        // receiveResult calls the activity's onActivityResult as if the settings screen had
        // returned; RESULT_CANCELED and RESULT_OK take the two paths tested in
        // locationOffAsksForSettings.
        shadowOf(a).receiveResult(prompt.intent, result, null);
    }

    /**
     * Taps the back control of a logged-in screen, confirms the logout dialog, and expects that
     * screen to finish and the login screen to start.
     */
    private static MainActivity logout(Activity a) {
        tap(a, R.id.tblBackCaseList);
        ok(dialogSaying("Logout From Application.?"));
        assertTrue(a.isFinishing());
        return next(MainActivity.class);
    }

    private static void backAsks(Activity a, String message) {
        a.onBackPressed();
        // Back alone must not finish the screen; only confirming the dialog does.
        assertFalse(a.isFinishing());
        ok(dialogSaying(message));
        assertTrue(a.isFinishing());
        // Clears the shadow's finishing flag so the same activity can be used again afterwards,
        // for example to log out.
        shadowOf(a).resetIsFinishing();
    }

    private static void assertFields(MainActivity main, String user, String password, boolean remembered) {
        assertEquals(user, text(main, R.id.txtUserId));
        assertEquals(password, text(main, R.id.txtPassword));
        assertEquals(remembered, ((CheckBox) main.findViewById(R.id.checkbox_remember)).isChecked());
    }

    @Test // Start: routing by stored login, online after the version check and offline without it
    public void startRoutesByStoredLogin() {
        // The active network is saved before going offline so it can be put back later.
        NetworkInfo network = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        location(true, true);
        online(null);
        openApp();
        MainActivity main = next(MainActivity.class);
        // Offline on first start the app still reaches login, with a connectivity toast.
        assertEquals("Please check internet connection and try again!", toast());
        online(network);
        login(main, "E1001", "pass123");
        // With a stored login, a second start goes straight to the search screen.
        relaunch();
        next(SearchPacketActivity.class);
        online(null);
        // Offline with a stored login still routes to search; only the toast differs.
        relaunch();
        next(SearchPacketActivity.class);
        assertEquals("Please check internet connection and try again!", toast());
    }

    @Test // Start: a version the server no longer accepts shows its message, opens the store and closes
    public void rejectedVersionOpensStoreAndCloses() throws Exception {
        Path seed = Files.createTempFile("seed", ".txt");
        // The copy raises the accepted version from 1.0 to 2.0, so the installed 1.0 is rejected.
        Files.writeString(seed, Files.readString(Path.of("stubs/server/seed.txt")).replace("version|1.0", "version|2.0"));
        System.setProperty("oxford.seed", seed.toString());
        try {
            // The property is set before this reset and cleared before the one in finally, so this
            // test runs on the changed seed and later tests on the original.
            server.reset();
            location(true, true);
            SplashScreen splash = openApp();
            ok(dialogSaying("Please update the app to version 2.0."));
            assertEquals("market://details?id=com.sipl.oxford", shadowOf(app()).getNextStartedActivity().getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            System.clearProperty("oxford.seed");
            Files.delete(seed);
            server.reset();
        }
    }

    @Test // Start: location off asks to turn it on; cancelled closes, OK goes on to login
    public void locationOffAsksForSettings() {
        location(false, true);
        SplashScreen splash = openApp();
        settingsAnswer(splash, Activity.RESULT_CANCELED);
        assertEquals("GPS is OFF!", toast());
        assertTrue(splash.isFinishing());
        splash = relaunch();
        location(true, true);
        settingsAnswer(splash, Activity.RESULT_OK);
        next(MainActivity.class);
    }

    @Test // Login: empty fields are refused without a request; a wrong password shows the server's message
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        MainActivity main = startToLogin();
        // Counting shown dialogs before the empty-field taps shows both checks are decided
        // locally, with no dialog from a request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(main, R.id.btnLogin);
        assertEquals("Please Enter UserID.", toast());
        type(main, R.id.txtUserId, "E1001");
        tap(main, R.id.btnLogin);
        assertEquals("Please Enter Password.", toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        type(main, R.id.txtPassword, "wrong");
        tap(main, R.id.btnLogin);
        dialogSaying("Invalid UserID or Password.");
        // A refused login leaves "Login" empty and starts no activity.
        assertEquals("", prefs().getString("Login", ""));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test // Login: the right password, even without location permission, stores the login (not the typed password) and opens the search screen
    public void loginStoresLoginAndShowsUser() {
        MainActivity main = startToLogin();
        // Permissions are denied only after the login screen is reached, so it is the login step
        // that runs without them.
        shadowOf(app()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        SearchPacketActivity search = login(main, "E1001", "pass123");
        // Two spaces after "UserID", as the label is expected to read.
        assertEquals("UserID  : E1001", text(search, R.id.tvUserID));
        assertEquals("Logged in Successfully.", prefs().getString("Login", ""));
        assertEquals("E1001", prefs().getString("UserID", ""));
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(app());
        // Code, group and password of the user are read back from the database the login filled,
        // in one assertion.
        assertEquals("E1001 Ravi Kumar pass123", db.GetEcode() + " " + db.getUserGroup() + " " + db.getUserPassword());
        // The typed password must not be kept in the "Pass" preferences.
        assertFalse(app().getSharedPreferences("Pass", 0).contains("Password"));
    }

    @Test // Remember-me: ticked keeps user ID and password after logout, unticked clears them
    public void rememberMeDecidesWhatLogoutKeeps() {
        MainActivity main = startToLogin();
        // Ticking before login makes logout keep the fields; the second round unticks it, so that
        // logout clears them.
        tap(main, R.id.checkbox_remember);
        main = logout(login(main, "E1001", "pass123"));
        assertFields(main, "E1001", "pass123", true);
        tap(main, R.id.checkbox_remember);
        main = logout(login(main, "E1001", "pass123"));
        assertFields(main, "", "", false);
    }

    @Test // Rules: a remembered login only fills the fields, and the next login replaces it
    public void rememberedLoginIsReplacedByTheNextUser() {
        MainActivity main = startToLogin();
        tap(main, R.id.checkbox_remember);
        logout(login(main, "E1001", "pass123"));
        // After logout no login is stored, so this start shows the login screen with the
        // remembered fields only filled in.
        relaunch();
        main = next(MainActivity.class);
        assertFields(main, "E1001", "pass123", true);
        // A different user logging in with remember-me still ticked replaces the remembered ID and
        // password.
        SearchPacketActivity search = login(main, "E1002", "pass456");
        assertEquals("UserID  : E1002", text(search, R.id.tvUserID));
        assertFields(logout(search), "E1002", "pass456", true);
    }

    @Test // Logout from the search screen clears the PODs; Back there and on login asks first
    public void logoutFromSearchClearsPods() {
        SearchPacketActivity search = loggedIn();
        type(search, R.id.editAWBNo, "D5001");
        tap(search, R.id.search);
        // The search stores the docket as one PODDetail row once the reply arrives, so the test
        // waits for it.
        until("docket stored", () -> pods() == 1);
        // Takes the screen the search opened off the started-activity queue, so it is not mistaken
        // for the one logout starts.
        shadowOf(app()).getNextStartedActivity();
        backAsks(search, "Exit from Application ?");
        MainActivity main = logout(search);
        assertEquals(0, pods());
        assertEquals("", prefs().getString("Login", ""));
        // The login screen's exit message differs from the search screen's in case and
        // punctuation; each is matched exactly.
        backAsks(main, "Exit From  Application ?.");
    }

    @Test // Logout from the case list (reached after a password change) clears the PODs; Back asks first
    public void logoutFromCaseListClearsPods() {
        tapButton(loggedIn(), "Change Password");
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.editCurPassword, "pass123");
        type(change, R.id.editNewPassword, "pass789");
        type(change, R.id.editConfirmPassword, "pass789");
        tapButton(change, "Change Password");
        ok(dialogSaying("Password Changed Successfully."));
        CaseListActivity list = next(CaseListActivity.class);
        // The case list stores two pending entries as PODDetail rows, which logout must then
        // remove.
        until("pending list", () -> pods() == 2);
        backAsks(list, "Exit from Application ?");
        logout(list);
        assertEquals(0, pods());
    }
}
