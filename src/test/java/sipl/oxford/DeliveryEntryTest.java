/*
 * Robolectric tests that drive a delivery from the docket search screen through the entry form,
 * the barcode scanner, the signature pad, photo capture and the cropper, up to saving. Each test
 * checks the screen, the local database and the server's docket status. Most tests reach a form
 * through entry(), which logs in, searches a docket and waits for the form's lists to load. The
 * photo helpers register a camera activity or the Gallery provider, then feed each started
 * activity's result back by hand, in the order the form starts them. galleryPhoto sets galleryPath
 * before any Gallery query reads it.
 */
package sipl.oxford;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.journeyapps.barcodescanner.BarcodeView;
import com.sipl.oxford.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.*;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import sipl.oxford.base.*;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.properties.PodGetterSetter;

/**
 * Native graphics give real pixel data, which the PNG header, pixel colour and 60-pixel width
 * checks depend on.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DeliveryEntryTest extends AppTestBase {

    /**
     * Written by galleryPhoto and returned by every Gallery query. It is static because
     * Robolectric, not the test, creates the provider instance.
     */
    static String galleryPath;

    /**
     * Runs both before and after each test. FileProvider keeps path roots in this static map, and
     * clearing it stops a root resolved against an earlier test's directories from being reused.
     */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @Test // search: empty and unknown dockets refused, a known one stored as pending and opened, an empty reply releases the screen
    public void searchOpensEntryForm() throws IOException {
        SearchPacketActivity s = loggedIn();
        tap(s, R.id.search);
        // While the docket field is still empty, the search gives only this toast.
        assertEquals("Please Enter Docket No.", toast());
        type(s, R.id.editAWBNo, "D9999");
        tap(s, R.id.search);
        // D9999 is unknown, so the refusal arrives as a dialog that must be dismissed before the
        // next search.
        ok(dialogSaying("Docket No. Not Found."));
        type(s, R.id.editAWBNo, "D5001");
        tap(s, R.id.search);
        EntryForm e = next(EntryForm.class);
        assertEquals(List.of("D5001", "Anil Sharma", "12/03/2024", "Bengaluru", "Mumbai"), List.of(text(e, R.id.txtAwbNo),
                text(e, R.id.txtConsignee), text(e, R.id.txtBooking_date), text(e, R.id.txtDestination), text(e, R.id.txtOrigin)));
        // The searched docket is now a local pending row that carries the server's runsheet and
        // has no packet status yet.
        PodGetterSetter row = pending("D5001");
        assertEquals("RS9001", row.getRunsheetNo());
        assertNull(row.getPktStatus());
        // The screen's progress state must clear even when the reply is empty.
        emptyReplies();
        tap(s, R.id.search);
        until("empty reply", () -> !busy());
    }

    @Test // scan: scanner started through IntentIntegrator, zoom kept, result fills the docket
    public void scanFillsDocket() {
        // Registers a camera so the scanner's preview has one to open under Robolectric.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        SearchPacketActivity s = loggedIn();
        tap(s, R.id.img_scan);
        IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
        // 49374 is IntentIntegrator's request code (0xc0de), so the scan was started through that
        // library.
        assertEquals(49374, scan.requestCode);
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        CustomScannerActivity c = Robolectric.buildActivity(CustomScannerActivity.class, scan.intent).setup().get();
        // With no saved preference the framing height starts at 130.
        assertEquals(130, framing(c));
        tap(c, R.id.imgZoomIn);
        tap(c, R.id.imgZoomIn);
        tap(c, R.id.imgZoomOut);
        tap(c, R.id.imgZoomOut);
        // Two zoom-ins and then two zoom-outs are pinned at 140, not back at 130.
        assertEquals(140, framing(c));
        // The height is kept as a string, and the scanner built on the next line reads it back.
        assertEquals("140", c.getSharedPreferences("ZoomPreference", 0).getString("height", null));
        assertEquals(140, framing(Robolectric.buildActivity(CustomScannerActivity.class, scan.intent).setup().get()));
        // Standard ZXing result extras; the search screen must copy SCAN_RESULT into the docket
        // field.
        shadowOf(s).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "D5002").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("D5002", text(s, R.id.editAWBNo));
    }

    @Test // entry: server lists, status preselected, camera photo, saved online and back to search
    public void entrySavedOnLive() throws IOException {
        EntryForm e = entry("D5003");
        Spinner status = e.findViewById(R.id.spnPktStatus);
        // UNDLVRD is selected before the user picks anything.
        assertEquals("UNDLVRD", status.getSelectedItem());
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(e);
        // The downloaded lists are stored locally in the server's order.
        assertEquals(List.of("DLVRD", "UNDLVRD", "RTO"), db.GetPacketStatus());
        assertEquals(List.of("SELF", "FAMILY", "NEIGHBOUR", "SECURITY"), db.GetRCRelation());
        ListAdapter names = ((AutoCompleteTextView) e.findViewById(R.id.autotextfieldRcName)).getAdapter();
        assertEquals(List.of("Suresh Menon", "Lakshmi Iyer", "Front Desk"), List.of(names.getItem(0), names.getItem(1), names.getItem(2)));
        takePhoto(e, Activity.RESULT_OK);
        // 60 is the width of the bitmap made by image(), so the photo reached the form unscaled
        // after the cropper.
        assertEquals(60, shown(e, R.id.ImgViewInvoice).getWidth());
        // Index 2 is RTO in the order checked above, which the server must then report.
        status.setSelection(2);
        save(e);
        ok(dialogSaying("Record Saved Successfully On Live."));
        next(SearchPacketActivity.class);
        assertEquals("RTO", server.docketStatus("D5003"));
    }

    @Test // signature: drawn and saved, shown by EntryForm and sent with a gallery photo
    public void signatureShownAndSent() throws IOException {
        EntryForm e = entry("D5001");
        galleryPhoto(e);
        assertEquals(60, shown(e, R.id.ImgViewInvoice).getWidth());
        tap(e, R.id.btnSinature);
        IntentForResult req = shadowOf(e).getNextStartedActivityForResult();
        SignatureActivity sig = Robolectric.buildActivity(SignatureActivity.class, req.intent).setup().get();
        View pad = ((ViewGroup) sig.findViewById(R.id.signaturePad)).getChildAt(0);
        // The stroke runs from (10,10) to (120,60), whose midpoint is (65,35), the pixel checked
        // below on the saved PNG and on the form.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 120, 60, 0));
        tap(sig, R.id.btnSave);
        Intent result = shadowOf(sig).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        byte[] png = result.getByteArrayExtra("draw");
        // Bytes 1 to 3 of any PNG signature spell "PNG".
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.BLACK, drawn.getPixel(65, 35));
        // The pad's result is forwarded with the pad's own result code.
        shadowOf(e).receiveResult(req.intent, shadowOf(sig).getResultCode(), result);
        assertEquals(Color.BLACK, shown(e, R.id.imgSignature).getPixel(65, 35));
        save(e);
        ok(dialogSaying("Record Saved Successfully On Live."));
        assertEquals("DLVRD", server.docketStatus("D5001"));
        // The saved POD row holds the signature as Base64; decoding it must give a PNG again.
        byte[] sent = android.util.Base64.decode(new DataBaseHandlerSelect(e).getSavedPODList("E1001").get(0).getSignature(), 0);
        assertEquals("PNG", new String(sent, 1, 3));
    }

    @Test // a cancelled camera leaves no photo: the cropper finds no file and the user is told; backing out of the cropper too
    public void cancelledPhotoShowsNothing() throws IOException {
        EntryForm e = entry("D5002");
        // Cancelled, takePhoto writes no file, so the cropper cannot open the output Uri.
        takePhoto(e, Activity.RESULT_CANCELED);
        assertEquals("User cancelled image capture", toast());
        addPhoto(e, 0);
        // The camera reports OK without having written a file, and the cropper that follows is
        // cancelled.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(((ImageView) e.findViewById(R.id.ImgViewInvoice)).getDrawable());
    }

    @Test // save without a fix stores nothing; offline the entry is kept on the device
    public void saveWithoutFixOrOffline() {
        EntryForm e = entry("D5002");
        location(true, false);
        save(e);
        assertEquals("Please Connect Gps", toast());
        // The refused save leaves the pending row without a created date.
        assertNull(pending("D5002").getCreatedDate());
        location(true, true);
        // No active network makes the form save offline.
        shadowOf((ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        save(e);
        ok(dialogSaying("Record Saved Successfully."));
        next(SearchPacketActivity.class);
        PodGetterSetter row = pending("D5002");
        assertEquals("DLVRD", row.getPktStatus());
        assertNotNull(row.getCreatedDate());
        // The server still reports the docket as pending (""), so nothing was sent.
        assertEquals("", server.docketStatus("D5002"));
    }

    private static EntryForm entry(String docket) {
        SearchPacketActivity s = loggedIn();
        type(s, R.id.editAWBNo, docket);
        tap(s, R.id.search);
        EntryForm e = next(EntryForm.class);
        // The lists load asynchronously. Waiting for all 3 statuses and the name adapter keeps the
        // spinner selections in the tests stable.
        until("lists", () -> ((Spinner) e.findViewById(R.id.spnPktStatus)).getCount() == 3
                && ((AutoCompleteTextView) e.findViewById(R.id.autotextfieldRcName)).getAdapter() != null);
        return e;
    }

    private static void save(EntryForm e) {
        tap(e, R.id.tblSaveRecordCEF);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The first local row for the docket, read through the application context so it works with
     * any activity. It throws if no row exists.
     */
    private static PodGetterSetter pending(String docket) {
        return new DataBaseHandlerSelect(RuntimeEnvironment.getApplication()).GetPODListAwbNo(docket).get(0);
    }

    /**
     * Assumes the view shows a BitmapDrawable; a missing drawable or another type fails the test
     * with an exception.
     */
    private static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int framing(CustomScannerActivity c) {
        return ((BarcodeView) c.findViewById(R.id.zxing_barcode_surface)).getFramingRectSize().height;
    }

    /**
     * A blank 60×40 PNG. Try-with-resources on the passed stream closes it even if compress fails.
     */
    private static void image(OutputStream out) throws IOException {
        try (out) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * In the photo chooser, item 0 leads to the camera and item 1 to the gallery, as takePhoto and
     * galleryPhoto use them.
     */
    private static void addPhoto(EntryForm e, int item) {
        tap(e, R.id.btnCapturePhotoInvoice);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void takePhoto(EntryForm e, int result) throws IOException {
        // Mounted storage and a camera activity with the default category let ACTION_IMAGE_CAPTURE
        // resolve, so the form starts the camera.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(e.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter f = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(e.getPackageManager()).addIntentFilterForActivity(camera, f);
        addPhoto(e, 0);
        IntentForResult cam = shadowOf(e).getNextStartedActivityForResult();
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (result == Activity.RESULT_OK) {
            // The file goes into Pictures/EntryForm under the Uri's last segment, where the
            // FileProvider Uri handed to the camera points.
            image(new FileOutputStream(new File(e.getExternalFilesDir("Pictures"), "EntryForm/" + out.getLastPathSegment())));
        }
        // The camera returns no data intent, so the form must rely on the file it named.
        shadowOf(e).receiveResult(cam.intent, result, null);
        IntentForResult crop = shadowOf(e).getNextStartedActivityForResult();
        // The cropper runs on the intent the form started, and its real result code and intent are
        // passed back.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(e).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    private static void galleryPhoto(EntryForm e) throws IOException {
        File f = new File(e.getCacheDir(), "picked.png");
        image(new FileOutputStream(f));
        galleryPath = f.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        addPhoto(e, 1);
        IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /**
     * Answers every query with one row that holds galleryPath, whatever the Uri or selection. The
     * projection must have exactly one column, or addRow throws.
     */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{galleryPath});
            return c;
        }

        /**
         * Only query is used; the write methods do nothing and report no rows changed.
         */
        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
