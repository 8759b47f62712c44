package sipl.oxford;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.sipl.oxford.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import sipl.oxford.base.MainActivity;
import sipl.oxford.base.SearchPacketActivity;
import sipl.oxford.base.SplashScreen;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.stub.StubServer;

/** Runs the app from SplashScreen against the stub server, as a user and the device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static StubServer server;
    private static HttpServer emptyServer;

    private static int port() {
        return java.net.URI.create(ApplicationConfiguration.BaseURL).getPort();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(port());
    }

    /** From here to the test's end, the server answers every request with an empty body. */
    protected static void emptyReplies() throws IOException {
        server.stop();
        emptyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        emptyServer.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        emptyServer.start();
    }

    @After
    public void restoreServer() throws IOException {
        if (emptyServer != null) {
            emptyServer.stop(0);
            emptyServer = null;
            server = StubServer.start(port());
        }
    }

    /** True while a "Please Wait..." progress dialog blocks the screen. */
    protected static boolean busy() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() throws IOException {
        server.reset();
    }

    /** The device's location: GPS on, with a last known fix (or without one when fix is false). */
    protected static void location(boolean gpsOn, boolean fix) {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE));
        lm.setLocationEnabled(gpsOn);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(fix ? 19.076 : 0);
        l.setLongitude(fix ? 72.877 : 0);
        l.setTime(System.currentTimeMillis());
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Opens the app: the user grants the permissions it asks for. */
    protected static SplashScreen openApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        grantRequested(splash);
        return splash;
    }

    /** Answers the activity's last permission request with "allow". */
    protected static void grantRequested(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The system's permission dialog was recorded as a started screen: the user has answered it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Idles the main looper until the condition holds, letting network replies arrive. */
    protected static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts, checks its class and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        // Started system screens (settings, store, camera) stay listed: wait for one of the app's.
        until("a started screen", () -> {
            Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return top != null && top.getComponent() != null;
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for an alert dialog showing the given message and returns it. */
    protected static AlertDialog dialogSaying(String message) {
        until("dialog \"" + message + "\"", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.contentEquals(shadowOf(d).getMessage());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void ok(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fresh install to MainActivity: permissions granted, location on with a fix. */
    protected static MainActivity startToLogin() {
        location(true, true);
        openApp();
        return next(MainActivity.class);
    }

    /** Logs in from MainActivity and returns the search screen it opens. */
    protected static SearchPacketActivity login(MainActivity main, String user, String password) {
        type(main, R.id.txtUserId, user);
        type(main, R.id.txtPassword, password);
        tap(main, R.id.btnLogin);
        return next(SearchPacketActivity.class);
    }

    protected static SearchPacketActivity loggedIn() {
        return login(startToLogin(), "E1001", "pass123");
    }
}
