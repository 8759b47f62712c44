/*
 * Covers POD photo upload and password change. The upload test registers an activity for the
 * camera intent, writes a small JPEG to the Uri the app passed to the camera, and answers the
 * camera request. It then runs CropImageActivity on the crop intent and passes that result back to
 * PODUpload before saving. The password test walks the form's checks in order, then a wrong old
 * password, success, and a login with the old and then the new password.
 */
package sipl.oxford;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.sipl.oxford.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sipl.oxford.base.CaseListActivity;
import sipl.oxford.base.ChangePasswordActivity;
import sipl.oxford.base.MainActivity;
import sipl.oxford.base.PODUpload;

/**
 * NATIVE graphics make Bitmap.compress and BitmapFactory.decodeByteArray do real work, so the
 * uploaded image's width can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadAndPasswordTest extends AppTestBase {

    /**
     * Clicks the first view whose text contains the label, then idles the main looper so work the
     * click posted runs before the next step.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(Activity activity, int code, Intent data) {
        // getNextStartedActivityForResult takes the oldest queued request off the queue, so the
        // result goes to that request's intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // POD upload: validation toasts, then a camera photo through the cropper (once backed out of) is
    // posted and accepted; an empty reply releases the screen.
    @Test
    public void podPhotoIsUploaded() throws Exception {
        tap(loggedIn(), R.id.fab_button_upload);
        PODUpload pod = next(PODUpload.class);
        tap(pod, R.id.tblSaveRecordCEF);
        // The docket number is checked first, then the photo.
        assertEquals("Please Enter Docket No.", toast());
        type(pod, R.id.editAWBNo, "D5001");
        tap(pod, R.id.tblSaveRecordCEF);
        assertEquals("Please Select Photo.", toast());

        // Mounted storage and an activity resolving ACTION_IMAGE_CAPTURE are set up before the
        // capture tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "cam";
        camera.activityInfo.name = "cam.Camera";
        shadowOf(pod.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(pod, R.id.btnCapturePhotoInvoice);
        // The capture button opens a list dialog; its first item is expected to start the camera
        // intent checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult shot = shadowOf(pod).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A 40x30 JPEG is written to the EXTRA_OUTPUT Uri before answering, so the photo is
        // already there when the app gets the result.
        try (OutputStream out = pod.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(pod, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(pod).peekNextStartedActivityForResult();
        // 203 is CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        assertEquals(203, crop.requestCode);
        // A cancelled crop is delivered first. Since the crop intent was only peeked at, it stays
        // queued for the real answer below.
        shadowOf(pod).callOnActivityResult(203, Activity.RESULT_CANCELED, null);
        // Running CropImageActivity on that intent gives the result code and file Uri extra that
        // are passed back.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        answer(pod, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        tap(pod, R.id.tblSaveRecordCEF);
        dialogSaying("POD Uploaded Successfully.");
        byte[] sent = server.uploadedImage("D5001");
        // A width of 40 shows the uploaded bytes are the whole captured image, not cropped.
        assertEquals(40, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        emptyReplies();
        tap(pod, R.id.tblSaveRecordCEF);
        // With empty replies on, a second save must end with the screen no longer busy.
        until("empty reply", () -> !busy());
    }

    // Change password: the four checks, a wrong old password, success to the case list, then login.
    @Test
    public void passwordIsChanged() {
        click(loggedIn(), "Change Password");
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // Each step taps, expects the toast for the first failing check, then types the value that
        // passes it: all empty gives the old-password toast; then "bad", "new789" and "NEW789" are
        // filled in, so the fourth tap hits the case mismatch. Ids are stored as strings to fit
        // the array and parsed back.
        String[][] steps = {{R.id.editCurPassword + "", "bad", "Please Enter Old Password ."},
                {R.id.editNewPassword + "", "new789", "Please Enter New Password ."},
                {R.id.editConfirmPassword + "", "NEW789", "Please Enter Confirm Password ."},
                {R.id.editConfirmPassword + "", "new789", "New Password and Confirm Password should be same ."}};
        for (String[] step : steps) {
            click(change, "Change Password");
            assertEquals(step[2], toast());
            type(change, Integer.parseInt(step[0]), step[1]);
        }
        // All fields now pass, but the old password "bad" is refused.
        click(change, "Change Password");
        ok(dialogSaying("Old Password is incorrect."));
        type(change, R.id.editCurPassword, "pass123");
        click(change, "Change Password");
        ok(dialogSaying("Password Changed Successfully."));
        CaseListActivity cases = next(CaseListActivity.class);
        // The change screen finishes on success.
        assertTrue(change.isFinishing());

        tap(cases, R.id.tblBackCaseList);
        ok(dialogSaying("Logout From Application.?"));
        MainActivity main = next(MainActivity.class);
        type(main, R.id.txtUserId, "E1001");
        type(main, R.id.txtPassword, "pass123");
        tap(main, R.id.btnLogin);
        // After the change, the old password is refused and only new789 logs in.
        ok(dialogSaying("Invalid UserID or Password."));
        login(main, "E1001", "new789");
    }
}
