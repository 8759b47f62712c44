/*
 * Lets a signed-in user look up one docket by typed or scanned number, fetch its details from a
 * server, store them locally and open an entry form for it. onCreate binds the views, builds the
 * database helpers and wires the buttons. Search runs validateUser and then getSearchDocket, which
 * posts the docket number and employee code through CustomVolley. On a SUCCESS status it copies
 * the first detail record into intent extras and a pending POD row before starting EntryForm.
 * Scans go out through IntentIntegrator and come back in onActivityResult, which fills the docket
 * field, while back and logout each ask for confirmation first.
 */
package sipl.oxford.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sipl.oxford.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerDelete;
import sipl.oxford.databseOperation.DataBaseHandlerInsert;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.properties.PodGetterSetter;
import sipl.oxford.sharedpreference.SharedPreferenceManger;

public class SearchPacketActivity extends AppCompatActivity {

    public static final String TAG = SearchPacketActivity.class.getSimpleName();
    protected ImageButton scanner;
    protected EditText editAWBNo;
    protected List<String> barcodeFormat = new ArrayList<String>();
    /**
     * Same value as IntentIntegrator's request code, so onActivityResult can tell scanner results
     * apart from any other result.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    private DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);
    private DataBaseHandlerSelect DBObjSel;
    TextView tvUserID;
    FloatingActionButton fab_upload_btn;
    DataBaseHandlerDelete DBObjDel;
    private AlertDialogManager alertDialogManager;
    AlertDialog alertDialog;

    TableLayout tblBackCEF, tblBackCaseList;

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_packet);
        // Must run before the text, listener and dialog setup below, since those use the fields it
        // assigns and they are null until then.
        getWidgets();
        getSupportActionBar().hide();
        pd=new ProgressDialog(SearchPacketActivity.this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        alertDialogManager=new AlertDialogManager(SearchPacketActivity.this);
        // The "UserID  : " label is parsed again in getSearchDocket by splitting on ":", so
        // changing this format changes the employee code that is sent.
        tvUserID.setText("UserID  : " + DBObjSel.getUserID());
        scanner.setOnClickListener(view -> {
            startBarcodeScanner();
        });
        findViewById(R.id.search).setOnClickListener(view -> {
            if (validateUser()) {
                getSearchDocket();
            }
        });

        // Tapping this table area asks to log out rather than going back.
        tblBackCaseList.setOnClickListener(view -> {
            Logout();
        });
        fab_upload_btn.setOnClickListener(view ->{
            startActivity(new Intent(SearchPacketActivity.this, PODUpload.class));
        });
    }

    public void chnagePassword(View view) {
        startActivity(new Intent(SearchPacketActivity.this, ChangePasswordActivity.class));
    }

    public boolean validateUser() {
        // Only an exactly empty field is rejected; text made only of spaces is not trimmed and
        // passes.
        if (editAWBNo.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Docket No.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            editAWBNo.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Accepts every barcode format, leaves rotation free and saves no image; the scan result
     * returns through onActivityResult.
     */
    public void startBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(SearchPacketActivity.this);

        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.initiateScan();
    }

    /**
     * Back asks before leaving; OK calls finishAffinity, which finishes this activity together
     * with those below it in the task.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Confirmation");
        builder.setMessage("Exit from Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == BAR_SCANNER_CODE) {
            // A null intent is skipped, leaving whatever was typed in the field unchanged.
            if (intent != null) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                // Portrait is set again after the scan because the scanner was started with
                // orientation unlocked.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                editAWBNo.setText(result.getContents());
            }
        }
    }

    void getWidgets() {
        scanner = findViewById(R.id.img_scan);
        editAWBNo = findViewById(R.id.editAWBNo);
        tvUserID = findViewById(R.id.tvUserID);
        tblBackCaseList = findViewById(R.id.tblBackCaseList);
        fab_upload_btn=findViewById(R.id.fab_button_upload);
    }

    /**
     * On OK, PODDetail is always cleared and the login preferences are removed. LoginDetail is
     * deleted only when the remember-me value is not "1", so remembered users keep their stored
     * login row.
     */
    public void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout Confirmation.");
        builder.setIcon(R.drawable.fail);
        builder.setMessage("Logout From Application.?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DBObjDel.deleteAnyTable("PODDetail");
                SharedPreferenceManger.removeSharedPreferenceLoginCredintals(SearchPacketActivity.this);
                if (DBObjSel.getRememberMe().equalsIgnoreCase("1")) {
                    Toast.makeText(SearchPacketActivity.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    long res = DBObjDel.deleteAnyTable("LoginDetail");
                    // A result of -1 means the delete failed, so the success toast is shown only
                    // for other values.
                    if (res != -1) {
                        Toast.makeText(SearchPacketActivity.this, "Logout Successfully.", Toast.LENGTH_SHORT).show();
                    }
                }
                Intent i = new Intent(SearchPacketActivity.this, MainActivity.class);
                // MainActivity is started and this screen is finished, so back does not return
                // here after logout.
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                finish();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Without a connection no request is made and only the network dialog appears.
     */
    public void getSearchDocket() {


        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(SearchPacketActivity.this)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Token", ApplicationConfiguration.AccessKey);
            // Takes the text after the first ":" of the label and trims it, e.g. "UserID  : E12"
            // splits into "UserID  " and " E12", giving "E12".
            map.put("EmpCode", tvUserID.getText().toString().split(":")[1].trim());
            map.put("DocketNo", editAWBNo.getText().toString());
            System.out.println(new JSONObject(map));
            System.out.println(tvUserID.getText().toString().trim());

            // The progress dialog cannot be cancelled, so each callback below dismisses it.
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.getAwbNoDetails, map, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // A null or empty body only closes the progress dialog and shows no message.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject statusJson = new JSONObject(response);
                            if (statusJson.getString("Status").equalsIgnoreCase("SUCCESS")) {
                                Intent details = new Intent(SearchPacketActivity.this, EntryForm.class);
                                // Only the first record of GetAWBNoDetail is used. An empty array
                                // or a missing key throws, and the catch below shows that
                                // exception's text instead of opening the form.
                                JSONObject jsonObject = statusJson.getJSONArray("GetAWBNoDetail").getJSONObject(0);
                                details.putExtra("ConsigneeName", jsonObject.getString("ConsigneeName"));
                                details.putExtra("AwbNo", jsonObject.getString("DocketNo"));
                                details.putExtra("RcName", jsonObject.getString("ConsignorName"));
                                // The user id comes from the local database rather than from the
                                // label parsed above.
                                details.putExtra("UserId", new DataBaseHandlerSelect(SearchPacketActivity.this).GetEcode());
                                // BookingDate is sent both as RunsheetDate and as Booking_Date,
                                // and DestinationName is sent both as Address and as Destination.
                                details.putExtra("RunsheetDate", jsonObject.getString("BookingDate"));
                                details.putExtra("Address", jsonObject.getString("DestinationName"));
                                details.putExtra("Booking_Date", jsonObject.getString("BookingDate"));
                                details.putExtra("Destination", jsonObject.getString("DestinationName"));
                                details.putExtra("Status", jsonObject.getString("Status"));
                                details.putExtra("Origin", jsonObject.getString("Origin"));
                                details.putExtra("Phone", "");
                                details.putExtra("isUpdateCheck", "1");
                                details.putExtra("RunSheetNo", jsonObject.getString("RunSheetNo"));
                                // Pincode is read only for this record and is not passed as an
                                // extra. If it is missing, the exception comes after the extras
                                // are filled, so neither the row nor the form is created.
                                PodGetterSetter podGetterSetter = new PodGetterSetter();
                                podGetterSetter.setUserName(jsonObject.getString("ConsigneeName"));
                                podGetterSetter.setAwbNo(jsonObject.getString("DocketNo"));
                                podGetterSetter.setAddress(jsonObject.getString("DestinationName"));
                                podGetterSetter.setRunsheetNo(jsonObject.getString("RunSheetNo"));
                                podGetterSetter.setRunsheetDate(jsonObject.getString("BookingDate"));
                                podGetterSetter.setPinCode(jsonObject.getString("Pincode"));
                                // The pending row is written before EntryForm starts, so it stays
                                // stored even if the form is left without saving.
                                DBObjIns.addRecordIntoPODPendingDetail(podGetterSetter);
                                startActivity(details);
                            } else {
                                // Any other status shows the server's Message text in the status
                                // alert.
                                _showAlertSuccessAndFailerErrorMsg(statusJson.getString("Message"));
                            }
                        } catch (Exception e)
                        {
                            _showAlertSuccessAndFailerErrorMsg(e.toString());
                        }

                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    // Transport and HTTP failures are shown as the VolleyError's text.
                    _showAlertSuccessAndFailerErrorMsg(volleyError.toString());
                }
            });

        }
        else {
            CustomAlertDialog.getInstance().customNetworkDialog(SearchPacketActivity.this);
        }

    }

    /*Alert Dailog for success and failed url response*/
    private void _showAlertSuccessAndFailerErrorMsg(String msg) {

        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(SearchPacketActivity.this, "Status", msg, false,
                null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

}
