/*
 * Records the outcome of one shipment: the operator picks a packet status and payment type,
 * attaches an invoice photo and a signature, and saves. In onCreate the activity reads the
 * shipment's details from Intent extras, fills the status, relation and receiver-name lists from
 * server calls cached in local tables, and checks location settings. A photo moves from
 * selectImage through camera or gallery, then the crop screen, into onActivityResult, which leaves
 * bitmapImgInvoice and base64imginvoice set. Pressing save reads the last known location, whose
 * callback calls SavePodEntry. SavePodEntry updates the local POD table and, when online, posts
 * the record with UpdateRecordOnLive.
 */
package sipl.oxford.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.oxford.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.CommonClasses.Messages;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerDelete;
import sipl.oxford.databseOperation.DataBaseHandlerInsert;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.databseOperation.DataBaseHandlerUpdate;
import sipl.oxford.gpstracker.GPSTracker;
import sipl.oxford.helper.BitmapFactoryClass;
import sipl.oxford.helper.ConnectionDetector;
import sipl.oxford.helper.CustomDatePicker;
import sipl.oxford.helper.DBCopierToSD;
import sipl.oxford.podlistClass.GetRCName;
import sipl.oxford.properties.GetRcRelationGetterSetter;
import sipl.oxford.properties.PacketStatusGetterSetter;
import sipl.oxford.properties.PodGetterSetter;
import sipl.oxford.webservice.ServiceRequestResponse;

@RuntimePermissions
public class EntryForm extends Activity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    /**
     * Passed as the Volley request tag on every CustomVolley post in this activity.
     */
    public static String TAG = EntryForm.class.getSimpleName();
    /**
     * Used both as the photo subfolder name under the app's external Pictures directory and as the
     * log tag when that folder cannot be created.
     */
    public final String APP_TAG = EntryForm.class.getSimpleName();
    /**
     * Request code for SignatureActivity; onActivityResult matches it in its last switch.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Camera request code; a camera result is never used directly and always goes on to the crop
     * screen.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Gallery request code, passed on by selectImage to browsePicFromGallery as its argument.
     */
    private static final int PICK_IMAGE = 2;
    public static int REQUIRE_HEIGHT_UPLOAD = 1000;
    public static int REQUIRE_WIDTH_UPLOAD = 800;
    int TotalUpdated = 0;
    String Awbno = "";
    String AwbNo = "";
    String Result = "";
    String Consignee = "";
    String UserId = "";
    /**
     * The base64 fields hold the upload payloads; base64imgLr and base64imgOptional are never
     * reassigned in this class, so they stay empty strings when sent.
     */
    String base64img = "";
    String RcNames = "";
    String base64imginvoice = "";
    String base64imgLr = "";
    String base64imgTruck = "";
    String base64imgOptional = "";
    String base64signature = "";
    String RunsheetNo = "";
    String Address = "";
    String Phone = "";
    String RunsheetDate = "";
    /**
     * Flags marking which capture button was pressed; every capture result still lands in the
     * invoice image fields.
     */
    boolean Invoice = false;
    boolean Lr = false;
    boolean Truck = false;
    boolean Optional = false;
    Button btnCapturePhotoInvoice, btnCapturePhotoLr, btnCaptureSignature, btnCaptureoptonal;
    /**
     * Hold today's date, which seeds both the default RC date text and the date picker's starting
     * day.
     */
    private int mYear, mMonth, mDay;
    /**
     * Packet status names read back from the local PacketStatus table; onItemSelected ignores
     * status and relation changes until this list is non-empty.
     */
    List<String> listpktstatus = new ArrayList<>();
    List<String> listRcRelation = new ArrayList<>();
    List<String> RcNameList = new ArrayList<>();
    List<String> listRcRemarks = new ArrayList<>();
    List<String> listPaymentType = new ArrayList<>();
    List<String> listIDProof = new ArrayList<>();
    List<PodGetterSetter> list;
    List<PodGetterSetter> lists;
    /**
     * bitmapImgInvoice and bitmapSignature are both needed at save time before onClick re-encodes
     * them; either one left null skips that re-encoding.
     */
    Bitmap bitmapImg = null;
    Bitmap bitmapSignature = null;
    Bitmap bitmapImgInvoice = null;
    Bitmap bitmapImgLr;
    Bitmap bitmapImgTruck;
    Bitmap bitmapImgOptional;
    boolean isUpdateButtonPressed = false;
    CustomDatePicker customDatePicker = new CustomDatePicker(this);
    DBCopierToSD dbcopy = new DBCopierToSD();
    TableRow tblrowRcName, tblrowCODAmt, tblrowDestination, tblrowRcPhone,
            tblrowIDProff, tblrowRcRemarks, tblrowRcRelation, tblrowCODRcAmount, tblrowNegRemarks,
            tblrowPaymentType, tblrowCashAmount, tblrowIDProofNo, tblrowRecieveAmount, tblPosRemarks, rc_dateRow,
            tblrowBookingDate;
    TableLayout tblSaveRecordCEF, tblBackCEF, tblRTO;
    ImageView ImgViewInvoice, ImgViewLR, ImgViewOptional, ImgViewSignature;
    ImageView imgphoto;
    EditText txtRcName, txtAwbNo, txtConsignee, txtRcPhone, txtNegRemarks,
            txtIDProof, txtCODAmount, txtPosRemarks, txtCashAmount, txtRecieveAmount,
            txtDestination,
            txtOrigin;
    private EditText txtRelation;
    EditText editBookingDate, editDate;
    TextView tvUserID, tvCodamount, tvRecCodAmt, tvPaymentType, lblCodamount;
    Spinner spnpktStatus, spnRcRemarks, spnRCRelation, spnPaymentType, spnIdProof;
    GPSTracker gps;
    ImageView ImgSignature;
    double cod = 0.0;
    private Uri fileUri;
    public String photoFileName = "photo.jpg";
    /**
     * Coordinates written by the fused-location callback just before SavePodEntry runs; they start
     * at 0.0 and are what the saved record carries.
     */
    public double latitude1 = 0.0;
    public double longitude1 = 0.0;
    double latitude;
    double longitude;
    /**
     * Kept as a field because the camera result Intent does not carry the file; onActivityResult
     * reads it to start the crop screen.
     */
    File photoFile;
    private DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    private String CPPath = "";
    private int SELECT_FILE_IMAGE_REQUEST_CODE = 101;
    /**
     * Empty unless the launching Intent carries isUpdateCheck; the value "1" makes the RC date
     * required in ValidateEntryForm and adds RcDate to the server post.
     */
    String isUpdateCheck = "";
    private AutoCompleteTextView autotextfieldRcName;
    private ConnectionDetector cd;
    ServiceRequestResponse jsonRequest;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;
    AlertDialogManager alertDialogManager;
    private ProgressDialog pd;
    private ProgressDialog pDialog, pDialogs;
    private String userChoosenTask, Status;
    private AlertDialog alertDialog;
    private FusedLocationProviderClient mFusedLocationClient;
    Context context;
    String type;

    /**
     * Indexed by the zero-based Calendar.MONTH value, so month index 2 and day 7 give the text
     * "7-Mar-" followed by the year.
     */
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Setup order matters: GetControls must bind the views before the extras fill them, and pd
     * must exist before getPacketStatus and getReltion, which show it during their network calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide the window title.
        setContentView(R.layout.activity_entry_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        cd = new ConnectionDetector(this);
        jsonRequest = new ServiceRequestResponse(this);
        DBObjSel = new DataBaseHandlerSelect(EntryForm.this);
        DBObjIns = new DataBaseHandlerInsert(EntryForm.this);
        DBObjDel = new DataBaseHandlerDelete(EntryForm.this);
        DBObjUpd = new DataBaseHandlerUpdate(this);
        alertDialogManager = new AlertDialogManager(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        //---Method Call---//
        GetControls();
        /*---Progress dialog----*/
        pd = new ProgressDialog(this);
        pd.setCancelable(false); // disable dismiss by tapping outside of the dialog
        pd.setMessage("PleaseWait...");

        // GPSTracker is created here; later SavePodEntry calls gps.getLocation, but the saved
        // coordinates come from the fused-location callback.
        gps = new GPSTracker(EntryForm.this);

        Intent intent = getIntent();
        // The UserId, RcName, AwbNo, ConsigneeName, RunsheetDate, Address, Phone and RunSheetNo
        // extras must be present, because toString is called on each one and a missing extra
        // throws here.
        UserId = intent.getSerializableExtra("UserId").toString();
        RcNames = intent.getSerializableExtra("RcName").toString();
        txtRcName.setText(RcNames);
        tvUserID.setText("UserID : " + DBObjSel.getUserID());

        txtAwbNo.setText(intent.getSerializableExtra("AwbNo").toString());
        AwbNo = intent.getSerializableExtra("AwbNo").toString();
        txtConsignee.setText(intent.getSerializableExtra("ConsigneeName").toString());
        RunsheetDate = intent.getSerializableExtra("RunsheetDate").toString();
        Address = intent.getSerializableExtra("Address").toString();
        Phone = intent.getSerializableExtra("Phone").toString();
        System.out.println(intent.hasExtra("isUpdateCheck"));
        RunsheetNo = intent.getStringExtra("RunSheetNo").toString();
        editBookingDate.setText(intent.getStringExtra("Booking_Date"));
        txtDestination.setText(intent.getStringExtra("Destination"));
        txtOrigin.setText(intent.getStringExtra("Origin"));

        // The Status extra is handed to getPacketStatus so that BindSpinner can preselect it once
        // the list is bound; a null or unknown value leaves position 0.
        getPacketStatus(intent.getStringExtra("Status"));
        // Starts the relation download; on success it chains into getRcName, which fills the
        // receiver-name autocomplete.
        getReltion();

        tblSaveRecordCEF.setOnClickListener(this);
        tblBackCEF.setOnClickListener(this);
        spnpktStatus.setOnItemSelectedListener(this);
        spnRCRelation.setOnItemSelectedListener(this);

        // The payment spinner always has these two entries and is disabled just below, so it stays
        // on position 0, "Cash Collection", and the first check below shows the cash rows.
        listPaymentType.add("Cash Collection");
        listPaymentType.add("Prepaid");
        BindSpinner_2(listPaymentType, spnPaymentType);
        spnPaymentType.setOnItemSelectedListener(this);
        spnPaymentType.setEnabled(false);
        // Row visibility follows the selected payment type; onItemSelected repeats the same two
        // checks whenever the selection changes.
        if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
            tblrowCashAmount.setVisibility(View.VISIBLE);
            tblrowRecieveAmount.setVisibility(View.VISIBLE);
        }

        if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
            tblrowCashAmount.setVisibility(View.GONE);
            tblrowRecieveAmount.setVisibility(View.GONE);
        }

        btnCaptureoptonal.setOnClickListener(this);
        btnCaptureSignature.setOnClickListener(this);
        btnCapturePhotoLr.setOnClickListener(this);
        btnCapturePhotoInvoice.setOnClickListener(this);

        // The RC date defaults to today in the same day-month-year text format that the picker
        // writes.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        String date = mDay + "-" + months[mMonth] + "-" + mYear;
        editDate.setText(date);

        // With no isUpdateCheck extra, this is a fresh entry: the AWB is checked against the local
        // table and the RC date row is hidden. With the extra, only its value is stored.
        if (!intent.hasExtra("isUpdateCheck")) {
            CheckSystemUpdatedAwbNo(AwbNo);
            rc_dateRow.setVisibility(View.GONE);
        } else {
            System.out.println("------------------------------->");
            isUpdateCheck = intent.getStringExtra("isUpdateCheck").toString();
            System.out.println(isUpdateCheck);
        }
        // This only checks that device location settings allow high-accuracy and balanced
        // requests; a settings prompt may come back through onActivityResult.
        startGPSLocation();

        // Each tap re-reads the current date into mYear, mMonth and mDay, so the picker always
        // opens on today rather than on the date already in the field.
        editDate.setOnClickListener(v -> {
            final Calendar c1 = Calendar.getInstance();
            mYear = c1.get(Calendar.YEAR);
            mMonth = c1.get(Calendar.MONTH);
            mDay = c1.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomDatePickerDialog,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // monthOfYear is zero-based like Calendar.MONTH, so it indexes months
                            // directly.
                            String date = dayOfMonth + "-" + months[monthOfYear] + "-" + year;
                            editDate.setText(date);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });
    }

    /**
     * When online, posts the token to the relation URL and shows pd until the callback dismisses
     * it; when offline, reads the cached RcRelation table. A failed or empty response shows an
     * alert and leaves the table as it was.
     */
    private void getReltion() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(EntryForm.this)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Token", ApplicationConfiguration.AccessKey);
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.RCRelationURL,
                    hashMap, TAG, new CustomVolley.IRequestCallbacks() {
                        @Override
                        public void onStringResponse(String response) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("RcRelationDetails");
                                        // The table is cleared only after a SUCCESS status, right
                                        // before reinsertion, so it ends up holding exactly the
                                        // server's rows. An empty array leaves the table empty and
                                        // skips getRcName.
                                        new DataBaseHandlerDelete(EntryForm.this).deleteAnyTable("RcRelation");
                                        if (jsonArray.length() != 0) {
                                            for (int count = 0; count < jsonArray.length(); count++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(count);
                                                GetRcRelationGetterSetter rcRelationGetterSetter = new GetRcRelationGetterSetter(jsonObject1.getString("RcRelationCode"), jsonObject1.getString("RcRelationName"));
                                                DBObjIns.addRecordIntoRcRelationTable(rcRelationGetterSetter);
                                            }
                                            // Receiver names are refreshed only after at least one
                                            // relation row has been stored, so this nested call
                                            // runs while the first dismissal of pd has already
                                            // happened.
                                            getRcName();
                                        }
                                    }
                                    // The list is reloaded from the table whatever the status was,
                                    // so a non-SUCCESS response still leaves the previously cached
                                    // relations in listRcRelation.
                                    listRcRelation = dbSelect.GetRCRelation();
                                    if (listRcRelation.size() > 0) {
                                        ArrayAdapter<String> RcRemarksAdapter = new ArrayAdapter<>(EntryForm.this, android.R.layout.simple_list_item_1, listRcRelation);
                                    }
                                } catch (Exception e) {
                                    _showAlertSucessAndError(e.toString());
                                }
                            } else {
                                _showAlertSucessAndError("Response is Empty .");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            _showAlertSucessAndError(error.toString());
                        }
                    });
        } else {
            // Offline, the previously cached relations are the only source.
            listRcRelation = dbSelect.GetRCRelation();
            if (listRcRelation.size() > 0) {
                ArrayAdapter<String> RcRemarksAdapter = new ArrayAdapter<>(EntryForm.this, android.R.layout.simple_list_item_1, listRcRelation);
            }
        }
    }

    /**
     * Same download-and-cache pattern as getReltion, for the _RCNamefromTable table. The names
     * read back are attached to the autocomplete field with threshold 1, so suggestions appear
     * after the first typed character. It does not show pd itself and only dismisses it when a
     * response arrives.
     */
    private void getRcName() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(EntryForm.this)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Token", ApplicationConfiguration.AccessKey);
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.RCNameURL,
                    hashMap, TAG, new CustomVolley.IRequestCallbacks() {
                        @Override
                        public void onStringResponse(String response) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("RcNameDetails");
                                        // Cleared only on SUCCESS and before reinsertion, so
                                        // duplicates from earlier downloads do not build up.
                                        new DataBaseHandlerDelete(EntryForm.this).deleteAnyTable("_RCNamefromTable");
                                        if (jsonArray.length() != 0) {
                                            for (int count = 0; count < jsonArray.length(); count++) {
                                                JSONObject rcRelationGetterSetterJsonObject = jsonArray.getJSONObject(count);
                                                GetRCName getRCName = new GetRCName();
                                                getRCName.RCName = rcRelationGetterSetterJsonObject.getString("RCName");
                                                DBObjIns.addRecordIntoRcNameTable(getRCName);
                                            }
                                        }
                                    }
                                    RcNameList = dbSelect.GetRCName();
                                    if (listRcRelation.size() > 0) {
                                        ArrayAdapter<String> RClookup = new ArrayAdapter<>(EntryForm.this, android.R.layout.simple_list_item_1, RcNameList);
                                        autotextfieldRcName.setAdapter(RClookup);
                                        autotextfieldRcName.setThreshold(1); // will start working from first character
                                    }
                                } catch (Exception e) {
                                    _showAlertSucessAndError(e.toString());
                                }
                            } else {
                                _showAlertSucessAndError("Response is Empty .");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            _showAlertSucessAndError(error.toString());
                        }
                    });
        } else {
            // Offline path: the adapter is attached only when the cached table has at least one
            // name.
            RcNameList = dbSelect.GetRCName();
            if (RcNameList.size() > 0) {
                ArrayAdapter<String> RClookup = new ArrayAdapter<>(EntryForm.this, android.R.layout.simple_list_item_1, RcNameList);
                autotextfieldRcName.setAdapter(RClookup);
                autotextfieldRcName.setThreshold(1); // will start working from first character
            }
        }
    }

    /**
     * Shows a "Status" dialog whose single listener does nothing, so the dialog only informs and
     * leaves the activity where it is.
     */
    public void _showAlertSucessAndError(String Message) {
        alertDialogManager.showDialog("Status", Message, false, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        }, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * When CheckAwbStatus reports false for this AWB, a dialog that cannot be dismissed by an
     * outside touch allows only OK, which leaves for SearchPacketActivity. When it reports true,
     * nothing is shown.
     */
    private void CheckSystemUpdatedAwbNo(String awbno) {

        if (!DBObjSel.CheckAwbStatus(awbno)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
            builder.setTitle("Update Info.");
            builder.setMessage("Already Updated from WebApp.!!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(EntryForm.this, SearchPacketActivity.class);
                    intent.putExtra("UserID", UserId);
                    // finish only marks the activity for closing, so startActivity on the next
                    // line still runs from this context.
                    FinishActivity();
                    startActivity(intent);

                }

            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * This is also called from onItemSelected; findViewById returns the same view instances, so
     * calling it again only refreshes the references.
     */
    public void GetControls() {
        autotextfieldRcName = findViewById(R.id.
                autotextfieldRcName);
        tvUserID = findViewById(R.id.tvUserID);
        tblSaveRecordCEF = findViewById(R.id.tblSaveRecordCEF);
        tblBackCEF = findViewById(R.id.tblBackCEF);
        txtRcName = findViewById(R.id.txtRCName);
        txtRcPhone = findViewById(R.id.txtRCPhone);
        txtAwbNo = findViewById(R.id.txtAwbNo);
        txtNegRemarks = findViewById(R.id.txtNegRemarks);

        txtConsignee = findViewById(R.id.txtConsignee);
        txtIDProof = findViewById(R.id.txtIDProof);
        txtPosRemarks = findViewById(R.id.txtPosRemarks);
        txtCashAmount = findViewById(R.id.txtCashAmount);
        txtRecieveAmount = findViewById(R.id.txtRecieveAmount);
        editBookingDate = findViewById(R.id.txtBooking_date);
        editDate = findViewById(R.id.Date);
        txtDestination = findViewById(R.id.txtDestination);
        txtOrigin = findViewById(R.id.txtOrigin);
        ImgViewInvoice = findViewById(R.id.ImgViewInvoice);
        ImgViewLR = findViewById(R.id.ImgViewLR);
        ImgViewSignature = findViewById(R.id.imgSignature);
        ImgViewOptional = findViewById(R.id.ImgViewOptional);

        btnCaptureoptonal = findViewById(R.id.btnCaptureoptonal);
        btnCaptureSignature = findViewById(R.id.btnSinature);
        btnCapturePhotoInvoice = findViewById(R.id.btnCapturePhotoInvoice);
        btnCapturePhotoLr = findViewById(R.id.btnCapturePhotoLr);

        tblrowDestination = findViewById(R.id.tblrowDestination);
        spnpktStatus = findViewById(R.id.spnPktStatus);
        spnRCRelation = findViewById(R.id.spnRCRelation);
        spnPaymentType = findViewById(R.id.spnPaymentType);
        spnIdProof = findViewById(R.id.spnIdProof);
        spnRcRemarks = findViewById(R.id.spnRCReamrks);
        tblRTO = findViewById(R.id.tblRTO);
        tblrowRcRemarks = findViewById(R.id.tblrowRcRemarks);
        tblrowRcName = findViewById(R.id.tblrowRcName);
        tblrowCashAmount = findViewById(R.id.tblrowCashAmount);
        tblrowRecieveAmount = findViewById(R.id.tblrowRecieveAmount);
        tblrowBookingDate = findViewById(R.id.booking_date);
        tblrowRcPhone = findViewById(R.id.tblrowRcPhone);
        tblrowPaymentType = findViewById(R.id.tblrowPaymentType);
        rc_dateRow = findViewById(R.id.rc_date);

        tblrowIDProff = findViewById(R.id.tblrowIDProff);
        tblrowIDProofNo = findViewById(R.id.tblrowIDProofNo);
        tblrowNegRemarks = findViewById(R.id.tblrowNegRemarks);
        tblPosRemarks = findViewById(R.id.tblPosRemarks);

    }

    /**
     * Falls back to creating the client from the application context when the field is null;
     * onCreate has already set it, so normally the existing client is returned.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices
                    .getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }


    /**
     * Takes a single last known location rather than subscribing to updates. The save runs inside
     * the completion callback, so SavePodEntry runs only after a location is available. A
     * SecurityException from calling getLastLocation without location permission is shown in an
     * alert.
     */
    void registerForLocationUpdates() {
        FusedLocationProviderClient mFusedLocationProviderClient = getFusedLocationProviderClient();
        if (mFusedLocationProviderClient != null) {
            try {
                mFusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // getResult is read without checking task.isSuccessful, so the
                                // callback assumes the task completed normally.
                                Location location = task.getResult();
                                // A null location or a longitude of exactly 0.0 counts as no fix:
                                // the user sees a toast and nothing is saved, for example when the
                                // device has no cached location yet.
                                if (location != null && location.getLongitude() != 0) {
                                    latitude1 = location.getLatitude();
                                    longitude1 = location.getLongitude();
                                    SavePodEntry();
                                } else {
                                    Toast.makeText(EntryForm.this, "Please Connect Gps", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
            } catch (SecurityException e) {
                _showAlertSucessAndError(e.toString());
            }
        }
    }

    /**
     * Dispatches on the clicked view id; the three capture buttons share one image flow, the
     * signature button opens SignatureActivity, and the back and save table rows lead away or
     * start the save.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCapturePhotoInvoice:
                // On API 33 and above (above S_V2, which is 32) the capture dialog opens directly;
                // below that, the dispatcher first asks for CAMERA and WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    captureImage();
                } else {
                    EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(this);
                }
                break;
            case R.id.btnCapturePhotoLr:
                // The flag is set, but the resulting image still goes into the invoice fields in
                // onActivityResult.
                Lr = true;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    captureImage();
                } else {
                    EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(this);
                }
                break;
            case R.id.btnCaptureoptonal:
                Optional = true;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    captureImage();
                } else {
                    EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(this);
                }
                break;
            case R.id.btnSinature:
                startActivityForResult(new Intent(this, SignatureActivity.class), SIGNATURE_ACTIVITY);
                break;
            case R.id.tblBackCEF: {
                Intent intent = new Intent(this, SearchPacketActivity.class);
                intent.putExtra("UserID", UserId);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.tblSaveRecordCEF: {
                // Re-encodes both images only when both exist, using the scaled PNG conversion. If
                // either is missing, base64imginvoice keeps whatever onActivityResult produced and
                // base64signature keeps its earlier value, which starts as an empty string.
                if (bitmapImgInvoice != null && bitmapSignature != null) {
                    base64imginvoice = BitmapToBase64StringConvertion(bitmapImgInvoice);
                    base64signature = BitmapToBase64StringConvertion(bitmapSignature);
                }
                // The save goes on asynchronously; this click returns before any record is
                // written.
                registerForLocationUpdates();


            }
            break;
        }

    }

    /**
     * Returns null when external storage is not mounted; otherwise it returns a File under the
     * app-specific Pictures folder, creating the APP_TAG subfolder if needed. The file itself is
     * not created here.
     */
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        // This way, we don't need to request external read/write runtime permissions.
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(APP_TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);

            return file;
        }
        return null;
    }

    /**
     * Only MEDIA_MOUNTED counts as available; a read-only mount or a removed card makes
     * getPhotoFileUri return null.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called directly on API 33+, or through the dispatcher's permission-checking wrapper below
     * that, in which case it runs only after both permissions are granted.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {
        selectImage();
    }

    /**
     * Item text is compared against the same array the dialog shows, so renaming an entry in one
     * place keeps the branches matching.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The gallery branch repeats the API-level split used in onClick, here for the
                // read-storage permission.
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    CaptureImage();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        browsePicFromGallery(PICK_IMAGE);
                    } else {
                        EntryFormPermissionsDispatcher.browsePicFromGalleryWithPermissionCheck(EntryForm.this, PICK_IMAGE);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the output file name from a timestamp in day, month, four-digit year, hour, minute
     * and second order plus "_photo.jpg", so a shot taken at 14:05:09 ends in "140509_photo.jpg".
     * External storage must be mounted, because the file from getPhotoFileUri is passed on without
     * a null check.
     */
    private void CaptureImage() {

        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create a File reference for future access
        photoFile = getPhotoFileUri(new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date())
                + "_" + photoFileName);
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(this, "com.sipl.oxford.provider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        // If you call startActivityForResult() using an intent that no app can handle, your app will crash.
        // So as long as the result is not null, it's safe to use the intent.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            // Start the image capture intent to take photo
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * The parameter shadows the PICK_IMAGE constant; callers pass that constant, so the result
     * comes back under the gallery case of onActivityResult.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void browsePicFromGallery(int PICK_IMAGE) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, PICK_IMAGE);
    }

    /**
     * DENY cancels the pending permission request and closes the whole form; ALLOW lets the
     * request go on to the system prompt.
     */
    void showRationaleForBrowsePic(final PermissionRequest request) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "App Permission Required!", "Phone permission is required for getting Phone!", true,
                "DENY", new CustomAlertDialog.CustomClickListener() {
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
        // The null check guards against CustomAlertDialog returning no dialog, and isShowing
        // prevents showing the same instance twice.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    void showDeniedForBrowsePic() {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "App Permission Required", "Camera and write permission denied.", true, null, null, null, null);
    }

    /**
     * Cancel leaves through onBackPressed, which opens SearchPacketActivity; Ok opens this app's
     * system settings page so the permission can be granted there.
     */
    void showNeverAskForBrowsePic() {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(this, "App Permission Required", "This functionality requires camera and write permission.", true, "Cancel", new CustomAlertDialog.CustomClickListener() {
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


    /**
     * The first listener lets the system prompt for camera and write permissions go ahead; the
     * second cancels it, so captureImage does not run.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL, true, new ICustomClickListener() {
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

    /**
     * Shown when the user declines camera or write permission; no listeners are given.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED, true, null, null);
    }

    /**
     * The first listener opens app settings, the second leaves the form through onBackPressed.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN, true, new ICustomClickListener() {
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

    /**
     * Forwarding to the dispatcher is what resumes a pending captureImage or browsePicFromGallery
     * call once the user answers the prompt; without it the wrapped call would never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        EntryFormPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A "package:" URI built from this app's package name makes the settings action open this
     * app's details page.
     */
    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Handled in three passes: the first switch handles gallery and camera results, the CropImage
     * block handles the crop screen's result, and the last switch handles the location-settings
     * prompt and the signature. Each pass tests requestCode separately, so a code matches only the
     * block written for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case PICK_IMAGE:
                if ((requestCode == PICK_IMAGE) && (resultCode == RESULT_OK)) {
                    try {
                        // The picked URI is resolved to a file path through the MediaStore DATA
                        // column. Any exception (no row, missing column, undecodable file) is
                        // shown in a toast, and fields keep whatever had been assigned before it.
                        // bitmapImgInvoice holds the full-size decode, used for display and for
                        // the save-time re-encode.
                        Uri imageUri = data.getData();
                        String imagePath = "";
                        String[] imagePathList = {MediaStore.Images.Media.DATA};
                        Cursor imagePathCursor = getContentResolver().query(imageUri, imagePathList, null, null, null);
                        try {
                            imagePathCursor.moveToFirst();
                            imagePath = imagePathCursor.getString(imagePathCursor.getColumnIndex(imagePathList[0]));
                        } finally {
                            imagePathCursor.close();
                        }

                        bitmapImgInvoice = BitmapFactory.decodeFile(imagePath);
                        ImgViewInvoice.setImageBitmap(bitmapImgInvoice);

                        // The upload string is encoded from the byte array that BitmapFactoryClass
                        // returns for the path, not from bitmapImgInvoice; at save time it is
                        // replaced again if a signature is also present.
                        base64imginvoice = ByteToBase64StringConvertion(BitmapFactoryClass.decodeSampledBitmapFromResourceForUpload(imagePath));
                    } catch (Exception e) {
                        _showToastMsg(e.toString());
                    }
                }
                break;

            // Runs for any camera result code and depends on photoFile set by CaptureImage; the
            // crop screen reports back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                CropImage.activity(Uri.parse(photoFile.toURI().toString()))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMultiTouchEnabled(true).start(this);
                break;
        }

        // A cropped image always replaces the invoice image, whichever capture button started the
        // flow.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The cropped file is decoded, compressed to JPEG at quality 100 and Base64-encoded,
            // and that string becomes the invoice payload.
            if (resultCode == Activity.RESULT_OK) {
                Bitmap imageBitmap;
                ImgViewInvoice.setVisibility(View.VISIBLE);
                ImgViewInvoice.setImageURI(result.getUri());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(result.getUri().getPath()); // Load the cropped image from storage.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); // Compress the image as a JPEG with 100% quality.
                base64imginvoice = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                // Decoding the Base64 string back into a bitmap makes the displayed image and
                // bitmapImgInvoice hold exactly the JPEG pixels that were encoded.
                byte[] decodedString = Base64.decode(base64imginvoice, Base64.DEFAULT);
                imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                bitmapImgInvoice = imageBitmap;
                ImgViewInvoice.setImageBitmap(imageBitmap);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                _showToastMsg("User cancelled image capture");
            } else if (requestCode == SELECT_FILE_IMAGE_REQUEST_CODE) {
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMultiTouchEnabled(true).start(this);

            } else if (result != null) {
                Bitmap imageBitmap;
                ImgViewInvoice.setVisibility(View.VISIBLE);
                ImgViewInvoice.setImageURI(result.getUri());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(result.getUri().getPath()); // Load the cropped image from storage.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); // Compress the image as a JPEG with 100% quality.
                base64imginvoice = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                byte[] decodedString = Base64.decode(base64imginvoice, Base64.DEFAULT);
                imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                bitmapImgInvoice = imageBitmap;
                ImgViewInvoice.setImageBitmap(imageBitmap);
            }

        }

        // REQUEST_CHECK_SETTINGS comes from the resolution dialog in startGPSLocation.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(EntryForm.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(EntryForm.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        // Refusing to turn location on closes the form, because a save needs a
                        // location fix.
                        finish();
                }
                break;

            // SignatureActivity must return RESULT_OK with a "status" extra equal to "done" (any
            // letter case) and a "draw" byte array. The bytes are decoded here and are
            // Base64-encoded only at save time.
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK && data.getExtras().getString("status").equalsIgnoreCase("done")) {
                    byte[] b = data.getExtras().getByteArray("draw");

                    bitmapSignature = BitmapFactory.decodeByteArray(b, 0, b.length);
                    ImgViewSignature.setImageBitmap(bitmapSignature);
                }
                break;
        }
    }


    /**
     * Base64.DEFAULT breaks the output into lines of 76 characters, each ending with a newline, so
     * the string includes newlines.
     */
    public static String ByteToBase64StringConvertion(byte[] image) {
        String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Matches ignoring case and returns the first match; no match also returns 0, which looks the
     * same as a match at position 0. For items [PARENT, SELF] and "self" the result is 1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break; // terminate loop
            }
        }
        return index;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Spinner changes drive the form layout; setting an adapter or selection in code also calls
     * this method, so the layout updates after the lists are bound.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.spnPaymentType:

                // With an empty cash amount, the payment type is forced back to position 0 and the
                // cash field is disabled; the spinner is made clickable again right after in
                // either case.
                if (txtCashAmount.getText().toString() != null && (txtCashAmount.getText().toString()).equalsIgnoreCase("")) {
                    spnPaymentType.setSelection(0);
                    spnPaymentType.setClickable(false);

                    txtCashAmount.setEnabled(false);
                }
                spnPaymentType.setClickable(true);
                if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                    tblrowCashAmount.setVisibility(View.VISIBLE);
                    tblrowRecieveAmount.setVisibility(View.VISIBLE);
                }

                if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
                    tblrowCashAmount.setVisibility(View.GONE);
                    tblrowRecieveAmount.setVisibility(View.GONE);
                }
                break;

            // The packet status decides which rows and capture buttons are visible. "DLVRD",
            // matched ignoring case, shows the receiver name, remarks, invoice photo and
            // signature; any other status hides the name and signature. Both hide the payment and
            // cash rows.
            case R.id.spnPktStatus:


                // Before the status list is bound this branch does nothing, so early selection
                // events cannot change the layout.
                if (listpktstatus.size() > 0) {
                    if (spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DLVRD")) {
                        tblRTO.setVisibility(View.GONE);
                        // Selects SELF as the relation; when the relation list has no SELF entry,
                        // getIndex returns 0 and the first relation is chosen.
                        int spnPosition = getIndex(spnRCRelation, "SELF");
                        spnRCRelation.setSelection(spnPosition);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowRcName.setVisibility(View.VISIBLE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.VISIBLE);
                        tblrowRecieveAmount.setVisibility(View.GONE);
                        tblrowCashAmount.setVisibility(View.GONE);
                        tblrowPaymentType.setVisibility(View.GONE);
                        LinearLayout.LayoutParams spnLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
                        spnLayoutParams.setMargins(4, 18, 4, 4);
                        btnCapturePhotoInvoice.setVisibility(View.VISIBLE);
                        ImgViewInvoice.setVisibility(View.VISIBLE);
                        btnCapturePhotoLr.setVisibility(View.GONE);
                        ImgViewLR.setVisibility(View.GONE);
                        btnCaptureSignature.setVisibility(View.VISIBLE);
                        ImgViewSignature.setVisibility(View.VISIBLE);
                        btnCaptureoptonal.setVisibility(View.GONE);
                        ImgViewOptional.setVisibility(View.GONE);
                        tblrowRcPhone.setVisibility(View.GONE);
                        GetControls();


                    } else {
                        // Both payment branches below hide the same two rows, so for a status
                        // other than DLVRD the cash rows are hidden whatever the payment type.
                        tblRTO.setVisibility(View.GONE);
                        tblrowRcPhone.setVisibility(View.GONE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        int spnPosition = getIndex(spnRCRelation, "SELF");
                        spnRCRelation.setSelection(spnPosition);
                        tblrowRcName.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.VISIBLE);
                        tblrowPaymentType.setVisibility(View.GONE);

                        if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                            tblrowCashAmount.setVisibility(View.GONE);
                            tblrowRecieveAmount.setVisibility(View.GONE);

                        } else {
                            tblrowCashAmount.setVisibility(View.GONE);
                            tblrowRecieveAmount.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams spnLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                        spnLayoutParams.setMargins(4, 18, 4, 4);
                        btnCapturePhotoInvoice.setVisibility(View.VISIBLE);
                        ImgViewInvoice.setVisibility(View.VISIBLE);
                        btnCapturePhotoLr.setVisibility(View.GONE);
                        ImgViewLR.setVisibility(View.GONE);
                        btnCaptureSignature.setVisibility(View.GONE);
                        ImgViewSignature.setVisibility(View.GONE);
                        btnCaptureoptonal.setVisibility(View.GONE);
                        ImgViewOptional.setVisibility(View.GONE);
                        GetControls();


                    }

                }

                break;

            // Both branches hide the receiver-name row; the branch chosen decides only whether
            // txtRcName gets the Consignee field or is cleared.
            case R.id.spnRCRelation:
                if (listpktstatus.size() > 0 && listRcRelation.size() > 0) {
                    // The single & evaluates both sides, so the status spinner must have a
                    // selected item; the listpktstatus size check above ensures it has been bound.
                    if (spnRCRelation.getSelectedItem().toString().equalsIgnoreCase("SELF")
                            & spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {
                        tblrowRcName.setVisibility(View.GONE);
                        txtRcName.setText(Consignee);
                    } else {
                        tblrowRcName.setVisibility(View.GONE);
                        txtRcName.setText("");
                    }
                }
                break;

        }
    }

    /**
     * Width and height are forced to fixed sizes without keeping the aspect ratio: a 3000x4000
     * image becomes 900x1521, and a square 1000x1000 image takes the else branch and becomes
     * 1521x900. PNG is lossless, so the quality value 100 has no effect.
     */
    public String BitmapToBase64StringConvertion(Bitmap bitmap) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        Bitmap scaledBitmap;
        Log.e("sdfsdfsdfsdsfdsdfdfsdf", bitmapHeight + "Height");
        Log.e("sdfsdfsdfsdsfdsdfdfsdf", bitmapWidth + "width");
        // Scale to a fixed size, keeping portrait or landscape orientation.
        if (bitmapWidth < bitmapHeight) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 900, 1521, true);
            Log.e("sdfsdfsdfsdsfdsdfdfsdf", "if");
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1521, 900, true);
            Log.e("sdfsdfsdfsdsfdsdfdfsdf", "else");
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArrayImage = stream.toByteArray();
        String imageString = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

        return imageString;
    }

    /**
     * The RC date is the only check, and it applies only when isUpdateCheck is "1"; otherwise the
     * result is always true. The field is prefilled with today, so it is empty only if its text
     * was cleared.
     */
    public boolean ValidateEntryForm() {
        boolean result = true;

        // When this fails the toast is the only feedback, and SavePodEntry writes nothing.
        if (isUpdateCheck.equals("1") && editDate.getText().toString().equals("")) {
            result = false;
            Toast.makeText(EntryForm.this, "Please Select RcDate", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Runs from the location callback after latitude1 and longitude1 are set. The status spinner's
     * position 0 selects the branch that sends receiver name, phone, signature and LR image; other
     * positions blank those fields. A positive update count saves, then posts online or shows a
     * local-success dialog. Exceptions end in an alert, and the return value is always false.
     */
    public boolean SavePodEntry() {
        try {
            System.out.println("----------------------------SavePodEntry");
            // Position 0 is whichever status is listed first in the PacketStatus table, not a
            // fixed status name.
            if (spnpktStatus.getSelectedItemPosition() == 0) {
                System.out.println("----------------------------spnpktStatus.getSelectedItemPosition() == 0");
                if (ValidateEntryForm()) {

                    PodGetterSetter podGetterSetter = new PodGetterSetter();
                    // Images are taken from the Base64 fields, which onClick has just refreshed
                    // when both invoice and signature bitmaps exist.
                    podGetterSetter.setInvoicePic(base64imginvoice);
                    podGetterSetter.setLrPic(base64imgLr);
                    podGetterSetter.setSignature(base64signature);
                    podGetterSetter.setOptionalPic(base64imgOptional);
                    podGetterSetter.setAwbNo(txtAwbNo.getText().toString());
                    podGetterSetter.setRCName(autotextfieldRcName.getText().toString().trim());
                    podGetterSetter.setRCPhone(txtRcPhone.getText().toString().trim());
                    podGetterSetter.setPktStatus(spnpktStatus.getSelectedItem().toString());
                    podGetterSetter.setPaymentType(spnPaymentType.getSelectedItem().toString());

                    // Blank amounts are sent as "0": for Cash Collection with cash "250" and
                    // receive left blank, the record carries "250" and "0". Prepaid always sends
                    // "0" for both.
                    if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                        if (!txtCashAmount.getText().toString().equalsIgnoreCase("")) {
                            podGetterSetter.setCashAmount(txtCashAmount.getText().toString().trim());
                        } else {
                            podGetterSetter.setCashAmount("0");
                        }
                        if (!txtRecieveAmount.getText().toString().equalsIgnoreCase("")) {
                            podGetterSetter.setRecieveAmount(txtRecieveAmount.getText().toString().trim());
                        } else podGetterSetter.setRecieveAmount("0");

                    }

                    if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
                        podGetterSetter.setCashAmount("0");
                        podGetterSetter.setRecieveAmount("0");
                    }


                    // getDeviceId_2 may return an empty string, and the record is still saved with
                    // it.
                    podGetterSetter.setIMEINo(getDeviceId_2());
                    podGetterSetter.setECode(UserId);
                    // The coordinates set next come from latitude1 and longitude1, not from this
                    // GPSTracker call.
                    gps.getLocation();
                    System.out.println("----------------------------getLocation");
                    podGetterSetter.setLatitude(String.valueOf(latitude1));
                    podGetterSetter.setLongitude(String.valueOf(longitude1));
                    podGetterSetter.setCreatedDate(DBObjSel.getCurrentDate());
                    podGetterSetter.setRCRemarks(txtPosRemarks.getText().toString());
                    podGetterSetter.setServerdate(DBObjSel.getCurrentServerDate());

                    // Only a positive result from the update goes on; zero or less ends the save
                    // with no message.
                    long result = DBObjUpd.updatePODDetailTable(podGetterSetter);
                    System.out.println("gyuggutyfyfyyfyfyy : " + result);
                    if (result > 0) {
                        System.out.println("----------------------------result");
                        Result = "SUCCESS";
                        // A second update writes the chosen status against the AWB once the detail
                        // row has been saved.
                        DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), spnpktStatus.getSelectedItem().toString());
                        // When a connection is reported, the success message comes from the server
                        // response in UpdateRecordOnLive, and the local-success dialog below is
                        // not shown.
                        if (cd.isConnectingToInternet()) {

                            UpdateRecordOnLive(podGetterSetter);
                        } else if (Result != "") {
                            if (Result.equalsIgnoreCase("SUCCESS")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
                                builder.setTitle("Message");
                                builder.setMessage("Record Saved Successfully.");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(EntryForm.this, SearchPacketActivity.class);
                                        intent.putExtra("UserID", UserId);
                                        startActivity(intent);
                                        finish();
                                    }

                                });
                                Dialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                _showToastMsg("Something went wrong while Saving Data.");
                            }
                        }
                    }
                }
            } else {


                // The non-first statuses take this branch; receiver name, phone, signature,
                // relation, LR and truck images are cleared before saving.
                if (ValidateEntryForm()) {

                    PodGetterSetter podGetterSetter = new PodGetterSetter();
                    podGetterSetter.setRCPhone("");
                    podGetterSetter.setRCName("");
                    podGetterSetter.setSignature("");
                    podGetterSetter.setRCRelation("");
                    podGetterSetter.setInvoicePic(base64imginvoice);
                    podGetterSetter.setLrPic("");
                    podGetterSetter.setTruckPic("");
                    podGetterSetter.setOptionalPic(base64imgOptional);
                    podGetterSetter.setAwbNo(txtAwbNo.getText().toString());
                    podGetterSetter.setPktStatus(spnpktStatus.getSelectedItem().toString());
                    podGetterSetter.setPaymentType(spnPaymentType.getSelectedItem().toString());

                    if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                        if (!txtCashAmount.getText().toString().equalsIgnoreCase("")) {
                            podGetterSetter.setCashAmount(txtCashAmount.getText().toString().trim());
                        } else {
                            podGetterSetter.setCashAmount("0");
                        }
                        if (!txtRecieveAmount.getText().toString().equalsIgnoreCase("")) {
                            podGetterSetter.setRecieveAmount(txtRecieveAmount.getText().toString().trim());
                        } else podGetterSetter.setRecieveAmount("0");

                    }

                    if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
                        podGetterSetter.setCashAmount("0");
                        podGetterSetter.setRecieveAmount("0");
                    }


                    podGetterSetter.setIMEINo(getDeviceId_2());
                    podGetterSetter.setECode(UserId);
                    podGetterSetter.setLatitude(String.valueOf(latitude1));
                    podGetterSetter.setLongitude(String.valueOf(longitude1));

                    podGetterSetter.setRCRemarks(txtPosRemarks.getText().toString());
                    podGetterSetter.setCreatedDate(DBObjSel.getCurrentDate());
                    podGetterSetter.setServerdate(DBObjSel.getCurrentServerDate());

                    long result = DBObjUpd.updatePODDetailTable(podGetterSetter);
                    if (result > 0) {
                        Result = "SUCCESS";
                        DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), spnpktStatus.getSelectedItem().toString());
                        if (cd.isConnectingToInternet()) {

                            UpdateRecordOnLive(podGetterSetter);
                        } else if (Result != "") {
                            if (Result.equalsIgnoreCase("SUCCESS")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
                                builder.setTitle("Message");
                                builder.setMessage("Record Saved Successfully.");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(EntryForm.this, SearchPacketActivity.class);
                                        intent.putExtra("UserID", UserId);
                                        // Only this offline path adds the "localList" extra for
                                        // SearchPacketActivity.
                                        intent.putExtra("localList", "local");
                                        startActivity(intent);
                                        finish();
                                    }

                                });
                                Dialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                _showToastMsg("Something went wrong while Saving Data.");
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            _showAlertSucessAndError(e.toString());
        }


        return false;
    }

    public String getWifiIPAddress() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();

        String ipAddress = Formatter.formatIpAddress(ip);

        return ipAddress;
    }

    /**
     * Posts the saved record as string fields, with EmpCode read from the local table rather than
     * from UserId. pd is shown for the call and dismissed in both callbacks. The local update has
     * already happened, so a failure here leaves the local row saved and the form open.
     */
    private void UpdateRecordOnLive(PodGetterSetter podGetterSetter) {
        System.out.println("----------------------------UpdateRecordOnLive");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("DocketNo", podGetterSetter.getAwbNo());
        hashMap.put("PacketStatus", podGetterSetter.getPktStatus());
        hashMap.put("RCName", podGetterSetter.getRCName());
        hashMap.put("Content-Type", "application/json");
        // The relation is always sent as an empty string, whatever the relation spinner shows.
        hashMap.put("RcRelation","");
        hashMap.put("PodImage",podGetterSetter.getInvoicePic());
        hashMap.put("Remarks", podGetterSetter.getRCRemarks());
        hashMap.put("RunsheetNo",RunsheetNo);
        hashMap.put("Token",ApplicationConfiguration.AccessKey);
        hashMap.put("EmpCode",dbSelect.GetEcode());
        hashMap.put("SignedImage",podGetterSetter.getSignature());
        // RcDate is included only for the update flow, using the picker's day-month-year text.
        if (isUpdateCheck.equals("1")){
            hashMap.put("RcDate", editDate.getText().toString());
        }

        if (pd != null)
            pd.show();
        CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.DeliveryFromSave,
                hashMap, TAG, new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a "Status" of SUCCESS (any letter case) leads on; the
                                // dialog's OK opens SearchPacketActivity with no extras and closes
                                // this form.
                                if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")){
                                    alertDialogManager.showDialog("Status", jsonObject.getString("Message"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            startActivity(new Intent(EntryForm.this, SearchPacketActivity.class));
                                            finish();
                                        }
                                    }, null);
                                }else {
                                        // A non-success status shows the server's Message and
                                        // keeps the form open, so saving again repeats both the
                                        // local update and the post.
                                        _showAlertSucessAndError(jsonObject.getString("Message"));
                                }

                            } catch (Exception e) {
                                _showAlertSucessAndError(e.toString());
                            }
                        } else {
                            _showAlertSucessAndError("Response is Empty .");
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Timeouts and connection failures carry no network response.
                        String statusCode = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
                        _showAlertSucessAndError("Status Code  : " + statusCode + "\n" + error.toString());
                    }
                });
    }

    /**
     * Returns the telephony device id, or an empty string when it is null or when any exception is
     * thrown, such as a SecurityException when the phone-state permission is missing.
     */
    public String getDeviceId_2() {
        String deviceId = "";
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (manager.getDeviceId() != null) {
                deviceId = manager.getDeviceId();
                return deviceId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Binds without preselection, so the spinner starts on the first item; for payment type that
     * is "Cash Collection".
     */
    protected void BindSpinner_2(List<String> items, Spinner spn) {
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(dataAdapter);
    }

    /**
     * selectedItem is preselected by an exact, case-sensitive match; a null or unknown value leaves
     * position 0. Setting the adapter and the selection triggers onItemSelected.
     */
    protected void BindSpinner(List<String> items, Spinner spn, String selectedItem) {
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(dataAdapter);
        boolean valueExists = items.contains(selectedItem);

        // finds and stores the position
        if (valueExists) {
            int index = items.indexOf(selectedItem);
            // selects the value
            spn.setSelection(index);
        }

    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    public void _showToastMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back never returns to the previous screen: it opens SearchPacketActivity with the user id
     * and finishes this form.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SearchPacketActivity.class);
        intent.putExtra("UserID", UserId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Lets the anonymous dialog listener in CheckSystemUpdatedAwbNo close this activity.
     */
    public void FinishActivity() {
        finish();
    }

    /**
     * Reports whether the GPS provider is enabled; creating a new GPSTracker and storing it in gps
     * is a side effect of each call.
     */
    private boolean CheckGPSSetting() {
        gps = new GPSTracker(EntryForm.this);
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    /**
     * Online, the PacketStatus table is cleared just before the count, so the server branch is the
     * one taken; offline, the stored rows are bound. Rows are re-inserted from the response, read
     * back, and bound with intentStatus preselected. A non-SUCCESS status shows the server message
     * but still binds whatever the table holds.
     */
    private void getPacketStatus(String intentStatus) {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(EntryForm.this)) {
            // Clearing the table while online makes the count below zero, so the list is
            // downloaded again; offline, the cached rows are kept.
            DBObjDel.deleteAnyTable("PacketStatus");
        }
        if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
            System.out.println("PacketStatus>>>>>>>>>>>>>>>>>[]");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Token", ApplicationConfiguration.AccessKey);
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.PKTStatusURL,
                    hashMap, TAG, new CustomVolley.IRequestCallbacks() {
                        @Override
                        public void onStringResponse(String response) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("PacketStatusDetails");
                                        if (jsonArray.length() != 0) {
                                            for (int count = 0; count < jsonArray.length(); count++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(count);
                                                // Each status row is stored as its code and name;
                                                // the table was emptied before the request, so the
                                                // rows are not duplicated.
                                                PacketStatusGetterSetter packetStatusGetterSetter = new PacketStatusGetterSetter(jsonObject1.getString("PacketStatusCode"), jsonObject1.getString("PacketStatusName"));
                                                DBObjIns.addRecordIntoPacketStatusTable(packetStatusGetterSetter);
                                            }
                                        }
                                    } else {
                                        _showAlertSucessAndError(jsonObject.getString("Message"));
                                    }

                                    // The list is read back from the table and not from the JSON,
                                    // so the spinner shows exactly what was stored, and binding it
                                    // fires onItemSelected to lay out the form.
                                    listpktstatus = dbSelect.GetPacketStatus();
                                    if (listpktstatus.size() > 0) {
                                        BindSpinner(listpktstatus, spnpktStatus, intentStatus);
                                    }

                                } catch (Exception e) {
                                    _showAlertSucessAndError(e.toString());
                                }
                            } else {
                                _showAlertSucessAndError("Response is Empty .");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            _showAlertSucessAndError(error.toString());
                        }
                    });
        } else {
            listpktstatus = dbSelect.GetPacketStatus();
            if (listpktstatus.size() > 0) {
                BindSpinner(listpktstatus, spnpktStatus, intentStatus);
            }
        }
    }
    //---Location---//

    public void startGPSLocation() {
        // Both requests use a one-second interval and are only added to a settings check here; no
        // location updates are requested from them. The check asks whether current device settings
        // can meet both accuracy levels.
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(1 * 1000);
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000);

        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(1 * 1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000);

        LocationSettingsRequest.Builder builder = new
                LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        // Bluetooth scanning is not part of the requirement, so the settings check does not ask
        // for it.
        builder.setNeedBle(false);

        // The check runs asynchronously; a successful result needs no action, so only the
        // ApiException path does anything.
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response =
                            task.getResult(ApiException.class);
                } catch (ApiException e) {
                    // Only RESOLUTION_REQUIRED is handled, by showing the system dialog to change
                    // settings; other status codes such as settings that cannot be changed are
                    // ignored and the form stays open.
                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable =
                                        (ResolvableApiException) e;
                                // The user's answer returns through onActivityResult under
                                // REQUEST_CHECK_SETTINGS, where a refusal closes the form.
                                resolvable.startResolutionForResult(
                                        EntryForm.this,
                                        REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException | ClassCastException ex) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Request code for the location-settings prompt; its value differs from this activity's other
     * request codes (1, 2, 100 and 101), so onActivityResult can tell them apart.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    LocationRequest mLocationRequestHighAccuracy;
    LocationRequest mLocationRequestBalancedPowerAccuracy;
}
