/*
 * End-to-end Robolectric tests of the case list screen. Each test logs in against the stub server
 * and reaches CaseListActivity through a password change, because a successful change is what
 * opens that screen. The test then drives taps, dialogs, the camera result, permissions and the
 * network state, and checks rows, toasts, dialogs and server state. The helpers share two pieces
 * of static state: the current password, which grows by one "x" on every change, and the captured
 * NetworkInfo that online() switches on and off. A test must call caseList() before anything else,
 * because that call resets the password to the one the stub server expects at login.
 */
package sipl.oxford;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sipl.oxford.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sipl.oxford.base.CaseListActivity;
import sipl.oxford.base.ChangePasswordActivity;
import sipl.oxford.base.EntryForm;
import sipl.oxford.base.MultipleRouteDrawMapV2Activity;
import sipl.oxford.base.SearchPacketActivity;
import sipl.oxford.base.ViewListActivity;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.CommonClasses.Messages;

/**
 * Rows are compared by docket number only, read from each row's tvAwbNo, so address and date
 * changes go unnoticed.
 */
public class CaseListTest extends AppTestBase {

    /**
     * The dockets the stub server lists as pending after login, in list order.
     */
    private static final List<String> PENDING = List.of("D5001", "D5002");
    /**
     * The device's original active network, captured on the first online() call so it can be put
     * back after being set to null.
     */
    private static NetworkInfo network;
    /**
     * The password in force on the server. caseList() sets it to "pass123", and each
     * changePassword() appends "x", so the second change types "pass123x" as current and
     * "pass123xx" as new.
     */
    private static String password;

    /**
     * Refreshing offline keeps the stored rows. After the server marks D5001 delivered, an online
     * refresh drops it and the count falls from 2 to 1. A found docket closes the search dialog, a
     * missing one empties the list with a message, and an empty entry keeps the dialog open.
     */
    @Test // Job 1: pending list download, count, refresh and search.
    public void pendingListRefreshesAndSearches() throws IOException {
        CaseListActivity c = caseList();
        assertEquals("Packets : [2]", text(c, R.id.txtpodCount));
        online(false);
        tap(c, R.id.btnRefreshCaseList);
        assertEquals(PENDING, rows(c, R.id.CaseList));
        online(true);
        webApp("D5001", "DLVRD");
        tap(c, R.id.btnRefreshCaseList);
        assertEquals("Refreshing List..", toast());
        until("refreshed list", () -> rows(c, R.id.CaseList).equals(List.of("D5002")));
        assertEquals("Packets : [1]", text(c, R.id.txtpodCount));
        assertFalse(search(c, "D5002").isShowing());
        assertEquals(List.of("D5002"), rows(c, R.id.CaseList));
        search(c, "D5001");
        assertEquals(List.of(), rows(c, R.id.CaseList));
        assertEquals("DocketNo Not Found .", text(c, R.id.tvEmptyMessage));
        assertTrue(search(c, "").isShowing());
        assertEquals("Please enter docketNo ..", toast());
    }

    /**
     * Without a device id, the Delivered request yields a toast with an empty name between "of"
     * and "Found" and leaves the pending rows. Once an id is set, D5004 arrives. RTO and
     * UnDelivered are asserted right after the tap, with no wait, whereas the bottom tabs need
     * until().
     */
    @Test // Job 2: bottom tabs and the Pending / Delivered / RTO / UnDelivered buttons.
    public void tabsShowTheirLists() {
        CaseListActivity c = caseList();
        tap(c, R.id.btnDelivered);
        until("no record toast", () -> "No Record of  Found.".equals(toast()));
        assertEquals(PENDING, rows(c, R.id.CaseList));
        shadowOf(c.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        tap(c, R.id.btnDelivered);
        until("delivered list", () -> rows(c, R.id.CaseList).equals(List.of("D5004")));
        tap(c, R.id.btnRto);
        assertEquals(List.of("D5005"), rows(c, R.id.CaseList));
        tap(c, R.id.btnUnDelivered);
        assertEquals(List.of("D5003"), rows(c, R.id.CaseList));
        tap(c, R.id.btnPending);
        assertEquals(PENDING, rows(c, R.id.CaseList));
        BottomNavigationView bar = c.findViewById(R.id.bottomOption);
        bar.setSelectedItemId(R.id.Undelivered);
        until("undelivered tab", () -> rows(c, R.id.CaseList).equals(List.of("D5003")));
        bar.setSelectedItemId(R.id.Delivery);
        until("delivery tab", () -> rows(c, R.id.CaseList).equals(List.of("D5004")));
    }

    /**
     * Every list request here gets an empty body. Each one must show the error dialog and also
     * dismiss the progress dialog, or the screen would stay blocked.
     */
    @Test // An empty reply to a list request is reported and releases the screen.
    public void emptyListRepliesReleaseTheScreen() throws IOException {
        CaseListActivity c = caseList();
        emptyReplies();
        tap(c, R.id.btnRefreshCaseList);
        ok(dialogSaying("Response is Empty ."));
        assertFalse(busy());
        BottomNavigationView bar = c.findViewById(R.id.bottomOption);
        for (int tab : new int[]{R.id.Delivery, R.id.Undelivered}) {
            bar.setSelectedItemId(tab);
            ok(dialogSaying("Response is Empty ."));
            assertFalse(busy());
        }
    }

    /**
     * Row 1 opens D5002, which is saved offline, yet both rows stay listed. With empty server
     * replies, row 0's EntryForm must fill its three statuses from local storage. Reopening D5002
     * is refused because it already has a local status, and the refusal leads back to the search
     * screen.
     */
    @Test // Job 3: a pending row opens its EntryForm (offline with the stored statuses); once it has a status it is refused.
    public void tappedRowOpensEntryFormUntilUpdated() throws IOException {
        EntryForm f = open(caseList(), 1);
        assertEquals("D5002", text(f, R.id.txtAwbNo));
        CaseListActivity c = saveOffline(f);
        assertEquals(PENDING, rows(c, R.id.CaseList));
        emptyReplies();
        assertEquals(3, ((Spinner) open(c, 0).findViewById(R.id.spnPktStatus)).getCount());
        open(c, 1);
        ok(dialogSaying("Already Updated from WebApp.!!"));
        next(SearchPacketActivity.class);
    }

    /**
     * The test writes a PNG of the given width and 40 pixels high to the path the camera intent
     * names. At width 160 the screen is saved and rebuilt before the result arrives, so the output
     * path must survive in the saved state. The panel is expected to show an eighth of the width:
     * 10 for 80, and 20 for 160.
     */
    @Test // Job 4: the receipt button takes a photo and the panel shows it, also when the screen was recreated meanwhile.
    public void receiptPhotoIsShown() throws IOException {
        CaseListActivity c = caseList();
        for (int width : new int[]{80, 160}) {
            tap(c, R.id.btnPAymentRecipt);
            tap(c, R.id.btnReciept);
            ShadowActivity.IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream file = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            if (width == 160) {
                Bundle state = new Bundle();
                InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(c, state);
                c = Robolectric.buildActivity(CaseListActivity.class, c.getIntent()).setup(state).get();
            }
            shadowOf(c).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
            ImageView panel = c.findViewById(R.id.ImgViewInvoice);
            assertEquals(width / 8, ((BitmapDrawable) panel.getDrawable()).getBitmap().getWidth());
        }
    }

    /**
     * Rows 0 and 1 are saved offline one after the other. The count drops to 0 only once both are
     * sent and marked "DLVRD" on the server. The notification must name 2 packets and use a
     * channel that exists. A second tap finds nothing to send, so no dialog is left showing.
     */
    @Test // Job 5: btnUpdateList sends every saved, unsent entry once.
    public void savedEntriesAreSentOnce() {
        CaseListActivity c = saveOffline(open(saveOffline(open(caseList(), 0)), 1));
        assertEquals("Packets : [2]", text(c, R.id.txtpodCount));
        online(true);
        tap(c, R.id.btnUpdateList);
        until("entries sent", () -> text(c, R.id.txtpodCount).equals("Packets : [0]"));
        assertEquals("DLVRD", server.docketStatus("D5001"));
        assertEquals("DLVRD", server.docketStatus("D5002"));
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        Notification shownNote = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("2 Packet(s) Updated On Live.", shownNote.extras.getCharSequence("android.text").toString());
        assertNotNull(nm.getNotificationChannel(shownNote.getChannelId()));
        tap(c, R.id.btnUpdateList);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown.isShowing());
    }

    /**
     * A row of the saved-entry log starts with the docket, two spaces, the status and a newline.
     */
    @Test // Job 6: the log lists the entries saved on this device.
    public void logListsSavedEntries() {
        CaseListActivity c = saveOffline(open(caseList(), 0));
        tap(c, R.id.btnViewLogList);
        List<String> log = rows(next(ViewListActivity.class), R.id.listSaved);
        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).startsWith("D5001  DLVRD\n"));
    }

    /**
     * The expected rows follow PacketAddress.toString(): "docket - consignee", a newline, then the
     * address.
     */
    @Test // Job 7: the route lists the pending stops once location is allowed.
    public void routeShowsPendingStops() {
        CaseListActivity c = caseList();
        tap(c, R.id.btnRouteShow);
        assertEquals(List.of("D5001 - Anil Sharma\nBengaluru", "D5002 - Meena Rao\nBengaluru"),
                rows(next(MultipleRouteDrawMapV2Activity.class), R.id.listStops));
    }

    /**
     * Four paths follow each other. First, rationale then OK, then grant, which shows both stops.
     * Second, rationale then the negative button, which finishes the screen. Third, a denial while
     * the rationale still applies, which also finishes it. Fourth, a denial without a rationale
     * (never ask again), whose dialog OK opens the app's system settings.
     */
    @Test // Job 7: the route screen's rationale, denied and never-ask paths.
    public void routeAsksForLocation() {
        CaseListActivity c = caseList();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MultipleRouteDrawMapV2Activity r = route(c, true);
        assertEquals(Messages.READ_PHONE_STATE_PERMISSION_RATIONAL, toast());
        ok(dialogSaying("Location permission required for getting location."));
        grantRequested(r);
        assertEquals(2, rows(r, R.id.listStops).size());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        r = route(c, true);
        press(dialogSaying("Location permission required for getting location."), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Messages.READ_PHONE_STATE_PERMISSION_DENIED, toast());
        assertTrue(r.isFinishing());
        r = route(c, false);
        deny(r, true);
        assertEquals(Messages.READ_PHONE_STATE_PERMISSION_DENIED, toast());
        assertTrue(r.isFinishing());
        r = route(c, false);
        deny(r, false);
        assertEquals(Messages.EXTERNAL_STORAGE_PERMISSION_DENIED_NEVER_ASK_AGAIN, toast());
        ok(dialogSaying(Messages.READ_PHONE_STATE_PERMISSION_DENIED_NEVER_ASK_AGAIN));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /**
     * Resetting the password first keeps the chain of changes in step with the server, whatever an
     * earlier test left behind.
     */
    private static CaseListActivity caseList() {
        password = "pass123";
        CaseListActivity c = changePassword(loggedIn(), true);
        until("pending list", () -> rows(c, R.id.CaseList).equals(PENDING));
        return c;
    }

    /**
     * The connection state is set before OK is pressed, so CaseListActivity starts online or
     * offline as asked.
     */
    private static CaseListActivity changePassword(SearchPacketActivity search, boolean stayOnline) {
        button(search, "Change Password");
        ChangePasswordActivity cp = next(ChangePasswordActivity.class);
        type(cp, R.id.editCurPassword, password);
        password += "x";
        type(cp, R.id.editNewPassword, password);
        type(cp, R.id.editConfirmPassword, password);
        button(cp, "Change Password");
        // The success dialog is captured before going offline, since its OK is what starts the
        // case list.
        AlertDialog done = dialogSaying("Password Changed Successfully.");
        online(stayOnline);
        ok(done);
        return next(CaseListActivity.class);
    }

    /**
     * The statuses come from the network, so the form waits for them before going offline to force
     * a local save. The way back goes through the search screen and another password change, and
     * it leaves the case list open offline.
     */
    private static CaseListActivity saveOffline(EntryForm f) {
        until("packet statuses", () -> ((Spinner) f.findViewById(R.id.spnPktStatus)).getCount() > 0);
        online(false);
        tap(f, R.id.tblSaveRecordCEF);
        ok(dialogSaying("Record Saved Successfully."));
        online(true);
        return changePassword(next(SearchPacketActivity.class), false);
    }

    /**
     * populateItems() makes the ListView build its child views so that getChildAt() returns a row.
     * Only pending rows have a click listener.
     */
    private static EntryForm open(CaseListActivity c, int row) {
        ListView list = c.findViewById(R.id.CaseList);
        shadowOf(list).populateItems();
        list.getChildAt(row).performClick();
        return next(EntryForm.class);
    }

    /**
     * The docket field and Search button belong to the dialog's own layout, not to the activity.
     * The dialog is returned so the caller can see whether it closed.
     */
    private static AlertDialog search(CaseListActivity c, String docket) {
        tap(c, R.id.btnSearchAwbNo);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editAWBNo)).setText(docket);
        d.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static MultipleRouteDrawMapV2Activity route(CaseListActivity c, boolean rationale) {
        rationale(rationale);
        tap(c, R.id.btnRouteShow);
        return next(MultipleRouteDrawMapV2Activity.class);
    }

    /**
     * Only fine location is set. The route screen's answer is taken from this flag.
     */
    private static void rationale(boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, show);
    }

    /**
     * The started permission screen is popped so that next() does not see it. The rationale flag
     * is set before the result, so the activity reads the new value. Each -1 is
     * PackageManager.PERMISSION_DENIED.
     */
    private static void deny(Activity a, boolean rationale) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        rationale(rationale);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null active network reads as no connection, and restoring the captured one reconnects.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * Changes a docket's status on the server directly, the way the web app would, outside the
     * device. A reply without "UPD" fails the test.
     */
    private static void webApp(String docket, String status) throws IOException {
        HttpURLConnection h = (HttpURLConnection) new URL(ApplicationConfiguration.DeliveryFromSave).openConnection();
        h.setDoOutput(true);
        h.getOutputStream().write(("AccessKey=" + ApplicationConfiguration.AccessKey + "&AwbNo=" + docket
                + "&Delivery_Status=" + status).getBytes());
        assertTrue(new String(h.getInputStream().readAllBytes()).contains("UPD"));
    }

    /**
     * Finds the first Button by its visible label. get() throws if none is found, so a renamed
     * label fails the test.
     */
    private static void button(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each row is built fresh from the adapter. Docket rows carry tvAwbNo, while log and route
     * rows are plain TextViews whose whole text is taken.
     */
    private static List<String> rows(Activity a, int id) {
        ListView list = a.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView awb = row.findViewById(R.id.tvAwbNo);
            rows.add((awb == null ? (TextView) row : awb).getText().toString());
        }
        return rows;
    }
}
