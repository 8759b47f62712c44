/*
 * Lets a user attach a proof-of-delivery photo to a docket number and post both to a server. The
 * photo comes from the camera, which is routed through a cropping activity, or from the gallery.
 * onActivityResult turns the chosen image into a JPEG Base64 string in base64imginvoice and
 * previews it. On Android 12L and below, the camera and gallery paths go through
 * PODUploadPermissionsDispatcher, which calls back into this activity's capture, browse and dialog
 * methods; on Android 13 and above they are called directly. The save button runs validateUser and
 * then getUploadDocket, which reports the server's Message in a dialog.
 */
package sipl.oxford.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.sipl.oxford.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.CommonClasses.Messages;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.helper.BitmapFactoryClass;

public class PODUpload extends AppCompatActivity {

    TextView  tvUserID;
    public static final String TAG=PODUpload.class.getSimpleName();
    TableLayout tblBackCEF,finalSave;
    Button btnCapturePhotoInvoice;
    EditText editAWBNo;
    ImageView ImgViewInvoice;

    /**
     * Request code for the gallery pick; it is also handed through the dispatcher as pickImage, so
     * onActivityResult sees the same value on both paths.
     */
    private final static int PICK_IMAGE = 2;
    /**
     * Request code for the camera intent; its result only starts the crop step, it does not read
     * the image itself.
     */
    private final static int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Last decoded image shown in ImgViewInvoice; replaced by each successful gallery pick or
     * crop.
     */
    Bitmap bitmapImgInvoice;
    private String userChoosenTask;
    protected final String APP_TAG = PODUpload.class.getSimpleName();
    /**
     * Target file for the camera; set in CaptureImage before the camera starts and read again in
     * onActivityResult to start cropping, so it must still hold that file when the result arrives.
     */
    File photoFile ;
    /**
     * Base64 JPEG that is uploaded; an empty string means no photo yet, which validateUser
     * rejects.
     */
    String base64imginvoice = "";
    private DataBaseHandlerSelect DBObjSel;
    /**
     * Shared by every dialog method here; each listener dismisses whichever dialog is stored at
     * click time.
     */
    private AlertDialog alertDialog;
    /**
     * Non-cancelable, so the screen stays blocked until one of the two Volley callbacks dismisses
     * it.
     */
    ProgressDialog pd;
    private AlertDialogManager alertDialogManager ;
    /**
     * Compared only inside the crop-result branch of onActivityResult.
     */
    private int SELECT_FILE_IMAGE_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podupload);
        // Must follow setContentView, because findViewById needs the inflated layout, and must
        // precede the listener setup below, which uses the bound fields.
        getControls();
        getSupportActionBar().hide();

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");

        // Created before the user ID line below and before any upload, because both read from it.
        DBObjSel=new DataBaseHandlerSelect(this);
        alertDialogManager=new AlertDialogManager(PODUpload.this);
        tvUserID.setText("UserID  :- "+DBObjSel.getUserID());

        tblBackCEF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnCapturePhotoInvoice.setOnClickListener(v -> {
            // SDK_INT above S_V2 means API 33 or later; there the chooser opens without the
            // dispatcher's camera and storage permission check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) { // For Android13 and above.
                captureImage_2();
            } else {
                // Android 12L and below
                PODUploadPermissionsDispatcher.captureImageWithPermissionCheck(PODUpload.this);
            }
        });

        // The request is only sent when both the docket number and a photo are present.
        finalSave.setOnClickListener(view -> {
            if (validateUser()){
                getUploadDocket();
            }

        });

    }




    /**
     * Checks the docket first and returns false at the first failure after showing a centred
     * toast. Only an exactly empty docket field fails, so text made only of spaces passes.
     */
    public boolean validateUser(){

        if (editAWBNo.getText().toString().equalsIgnoreCase("")){
            Toast toast= Toast.makeText(getApplicationContext(),"Please Enter Docket No.",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            editAWBNo.requestFocus();
            return false;
        }
        if (base64imginvoice.equalsIgnoreCase("")){
            Toast toast= Toast.makeText(getApplicationContext(),"Please Select Photo.",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            return false;
        }
        return true;
    }


    /**
     * Without connectivity only the network dialog appears and nothing is sent. Otherwise the
     * parameters are the access token, the employee code from the local database, the docket text
     * and the Base64 image.
     */
    public void getUploadDocket() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Token", ApplicationConfiguration.AccessKey);
            params.put("EmpCode", DBObjSel.GetEcode());
            params.put("DocketNo", editAWBNo.getText().toString());
            params.put("PODImage", base64imginvoice);

            if (pd != null) {
                pd.show();
            }
            // TAG is passed as the request tag, together with the callbacks that close the
            // progress dialog.
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.uploadPOD, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    // A null or empty body closes the progress dialog and shows nothing.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success and failure both show the server's Message field. If Status
                            // or Message is missing, getString throws, and the exception text is
                            // shown instead.
                            if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
                                _showAlertSuccessAndFailerErrorMsg(jsonObject.getString("Message"));
                            } else {
                                _showAlertSuccessAndFailerErrorMsg(jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            _showAlertSuccessAndFailerErrorMsg(e.toString());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    // Network and HTTP failures show the VolleyError's text in the same status
                    // dialog.
                    _showAlertSuccessAndFailerErrorMsg(error.toString());
                }
            });
        } else {
            CustomAlertDialog.getInstance().customNetworkDialog(this);
        }
    }

    private void _showAlertSuccessAndFailerErrorMsg(String msg) {
        // The field is assigned before any click can happen, so the ok listener dismisses this
        // dialog.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "Status", msg, false, null, null, "ok",
                new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    void getControls(){

        tvUserID=findViewById(R.id.tvUserID);
        tblBackCEF=findViewById(R.id.tblBackCEF);
        btnCapturePhotoInvoice=findViewById(R.id.btnCapturePhotoInvoice);
        editAWBNo=findViewById(R.id.editAWBNo);
        ImgViewInvoice=findViewById(R.id.ImgViewInvoice);
        // The save control is the table row tblSaveRecordCEF, not a button.
        finalSave=findViewById(R.id.tblSaveRecordCEF);

    }

    //================================================Camera==============================//

    public File getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            // This way, we don't need to request external read/write runtime permissions.
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failed mkdirs is only logged; the path inside the missing directory is still
                // returned.
                Log.d(APP_TAG, "failed to create directory");
            }
            // Return the file target for the photo based on filename
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
            // The file lives under the app-specific Pictures directory, in a subfolder named after
            // APP_TAG.
            return file;
        }
        // Callers get null when external storage is not mounted.
        return null;
    }

    // Returns true if external storage for photos is available
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Reached from the dispatcher once camera and write permission are held; it shows the same
     * chooser as captureImage_2.
     */
    public void captureImage() {
        selectImage();
    }


    /**
     * Called directly on Android 13 and above.
     */
    public void captureImage_2() {
        selectImage();
    }


    //================================================Camera ends==============================//

    private void selectImage() {
        // onClick matches the tapped item by its text, so these labels must stay identical to the
        // strings compared below.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(PODUpload.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    CaptureImage();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    // The gallery choice makes the same API 33 split as the capture button: the
                    // direct browse on newer versions, the dispatcher's storage-permission check
                    // on older ones.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) { // For Android13 and above.
                        browsePicFromGallery_2(PICK_IMAGE);
                    } else {
                        // Android 12L and below
                        PODUploadPermissionsDispatcher.browsePicFromGalleryWithPermissionCheck(PODUpload.this, PICK_IMAGE);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void CaptureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is a timestamp to the second in ddMMyyyyHHmmss form followed by
        // _photo.jpg, so two captures in the same second share one file.
        photoFile = getPhotoFileUri(new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date())+"_photo.jpg");
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws; the camera app writes the full image to this URI.
        Uri fileProvider = FileProvider.getUriForFile(PODUpload.this, "com.sipl.oxford.provider", photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        // If no camera app can handle the intent, nothing happens and no result comes back.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    public void browsePicFromGallery(int pickImage) {
        // Started by the dispatcher, either at once or after the gallery permission is granted.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickImage);
    }

    public void browsePicFromGallery_2(int pickImage) {
        // Same pick intent, started without any permission check on Android 13 and above.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickImage);
    }

    /**
     * Shown before the system prompt when the storage permission was refused earlier. ALLOW
     * continues to the prompt; DENY cancels, which makes the dispatcher open the denied dialog,
     * and then closes this activity.
     */
    void showRationaleForBrowsePic(final PermissionRequest request) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "App Permission Required!",
                "Phone permission is required for getting Phone!", true, "DENY", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        request.cancel();
                        finish();
                    }
                }, "ALLOW", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        request.proceed();
                    }
                });
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Reached when the gallery permission is refused while the rationale can still be shown.
     */
    void showDeniedForBrowsePic() {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PODUpload.this, "App Permission Required",
                "Camera and write permission denied.", true, null, null, null, null);
        alertDialog.show();
    }

    /**
     * Reached when the gallery permission is refused and the system will no longer ask; Ok opens
     * this app's settings page, and Cancel leaves the screen.
     */
    void showNeverAskForBrowsePic() {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PODUpload.this, "App Permission Required",
                "This functionality requires camera and write permission.", true,
                "Cancel", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        onBackPressed();
                    }
                }, "Ok", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        goToAppSetting();
                    }
                });
        alertDialog.show();
    }

    void showRationaleForCamera(final PermissionRequest request) {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL, true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                });
    }

    void showDeniedForCamera() {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED,
                true, null, null);
    }

    void showNeverAskForCamera() {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN,
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        goToAppSetting();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed for the dispatcher to finish a pending gallery request or to rerun
        // the capture after a grant.
        PODUploadPermissionsDispatcher.onRequestPermissionsResult(PODUpload.this, requestCode, grantResults);
    }

    /**
     * Opens the system details page for this package, where permissions can be switched on by
     * hand.
     */
    public void goToAppSetting() {
        // go to settings
        Intent appSettingIntent = new Intent();
        appSettingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        appSettingIntent.setData(uri);
        startActivity(appSettingIntent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

//      GALLERY BEGIN

        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {

            try {
                // The picked content URI is looked up for its DATA column to get a file path.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null);
                String imagePath;
                try {
                    // A null cursor, an empty result or a missing path throws here or below, and
                    // any such exception ends up as a toast.
                    cursor.moveToFirst();
                    imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }
                // The preview uses the full-size decode, while the uploaded string is built from
                // BitmapFactoryClass's sampled decode of the same path.
                bitmapImgInvoice = BitmapFactory.decodeFile(imagePath);
                ImgViewInvoice.setImageBitmap(bitmapImgInvoice);
                base64imginvoice = EntryForm.ByteToBase64StringConvertion(BitmapFactoryClass.decodeSampledBitmapFromResourceForUpload(imagePath));
            } catch (Exception e) {
                _showToastMsg(e.toString());
            }
        }

//        CAMERA BEGIN

        else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Cropping starts for any camera result code and reads the file at photoFile.
            CropImage.activity(Uri.parse(photoFile.toURI().toString()))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMultiTouchEnabled(true)
                    .start(this);
        }

        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // getActivityResult unpacks the crop outcome from the returned intent.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                ImgViewInvoice.setVisibility(View.VISIBLE);
                ImgViewInvoice.setImageURI(result.getUri());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(result.getUri().getPath());
                // JPEG at quality 100 from the cropped file; Base64.DEFAULT output contains line
                // breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                base64imginvoice = Base64.encodeToString(b, Base64.DEFAULT);

                byte[] decodedString = Base64.decode(base64imginvoice, Base64.DEFAULT);
                // The encoded string is decoded back, and that bitmap replaces the URI preview set
                // just above.
                bitmapImgInvoice = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                ImgViewInvoice.setImageBitmap(bitmapImgInvoice);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The crop library's error code is reported with this toast text.
                _showToastMsg("User cancelled image capture");
            } else if (requestCode == SELECT_FILE_IMAGE_REQUEST_CODE) {
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMultiTouchEnabled(true)
                        .start(this);
            } else if (result != null) {

                ImgViewInvoice.setVisibility(View.VISIBLE);
                ImgViewInvoice.setImageURI(result.getUri());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(result.getUri().getPath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                base64imginvoice = Base64.encodeToString(b, Base64.DEFAULT);

                byte[] decodedString = Base64.decode(base64imginvoice, Base64.DEFAULT);
                bitmapImgInvoice = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                ImgViewInvoice.setImageBitmap(bitmapImgInvoice);

            }

        }
    }

/**
 * Short toast used for gallery and crop errors.
 */
public void _showToastMsg(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
}
}
