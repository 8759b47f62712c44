/*
 * Runs the login screen. It fills the user ID from the local database, and also the stored
 * password when the remember-me flag reads "1". On submit it checks both fields, tries to read the
 * device's last known location, then posts the access token, employee code and password to the
 * login URL. A "SUCCESS" status replaces the stored login record, rewrites the "LoginCredintals"
 * and "Pass" preferences and opens SearchPacketActivity. Any other status, an empty body, a parse
 * failure or a network error is shown in a one-button status dialog. The shared progress dialog pd
 * is shown before the request and dismissed in both request callbacks.
 */
package sipl.oxford.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.oxford.R;

import java.util.HashMap;

import org.json.JSONObject;

import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomProgressDialog;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerDelete;
import sipl.oxford.databseOperation.DataBaseHandlerInsert;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.databseOperation.DataBaseHandlerUpdate;
import sipl.oxford.helper.ConnectionDetector;
import sipl.oxford.properties.PODUser;
import sipl.oxford.sharedpreference.SharedPreferenceManger;

public class MainActivity extends Activity {

    public static final String TAG = MainActivity.class.getSimpleName();
    Dialog pd;
    EditText txtUserid, txtPassword;
    LinearLayout btnSubmit = null;
    DataBaseHandlerSelect DBObjSel = new DataBaseHandlerSelect(this);
    private DataBaseHandlerDelete DBObjDel = new DataBaseHandlerDelete(this);
    DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);
    long insertCount;
    ConnectionDetector cd;
    private ProgressDialog pDialog;
    TextView tvVersion;
    static final int REQUEST_CHECK_SETTINGS = 999;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set from the last location fix in registerForLocationUpdates. They stay 0.0 until a fix with
     * a nonzero longitude arrives, and keep their old values when a later lookup fails.
     */
    private double latitude, longitude;
    CheckBox checkbox_remember;
    AlertDialogManager alertDialogManager;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        cd = new ConnectionDetector(getApplicationContext());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtUserid = findViewById(R.id.txtUserId);
        txtPassword = findViewById(R.id.txtPassword);
        tvVersion = findViewById(R.id.tvVersion);
        checkbox_remember = findViewById(R.id.checkbox_remember);
        // The stored employee code drives the focus choice below. With no stored code the cursor
        // goes to the user ID field; otherwise it goes to the password field.
        txtUserid.setText(DBObjSel.GetEcode());
        btnSubmit = findViewById(R.id.btnLogin);
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);
        if (txtUserid.getText().toString().trim().isEmpty()) {
            txtUserid.requestFocusFromTouch();
        } else {
            txtPassword.requestFocusFromTouch();

        }
        alertDialogManager = new AlertDialogManager(MainActivity.this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A failed check only shows a toast. No location lookup or network request starts
                // until both fields are non-empty.
                if (validateUser()) {
                    registerForLocationUpdates();
                }
            }
        });

        tvVersion.setText("Version:-" + getVersionName());

        // The remember-me flag is stored as a string and compared case-insensitively with "1". Any
        // other value, including an empty one, clears the password field.
        if (new DataBaseHandlerSelect(this).getRememberMe().equalsIgnoreCase("1")) {
            checkbox_remember.setChecked(true);
            txtPassword.setText(DBObjSel.getUserPassword());
        } else {
            checkbox_remember.setChecked(false);
            txtPassword.setText("");
        }

        checkbox_remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is saved on every click, before and regardless of any login
                // attempt. Unchecking then rechecking simply writes the flag twice.
                new DataBaseHandlerUpdate(MainActivity.this).upDateRememberMePass(checkbox_remember.isChecked());
            }
        });
    }

    /**
     * Checks the user ID first, so only the first empty field is reported and focused. The method
     * returns true only when both raw field texts differ from "".
     */
    public boolean validateUser() {

        if (txtUserid.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter UserID.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtUserid.requestFocus();
            return false;
        } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Password.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * OK calls finishAffinity, which closes every activity of this task below and including this
     * one. Cancel has no listener and just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit Confirmation");
        alertDialogBuilder
                .setMessage("Exit From  Application ?.");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAffinity();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null).show();
    }


    /**
     * Returns "" when the phone-state permission is missing and the call throws SecurityException.
     * Any other failure is not caught here.
     */
    public String getDeviceId_2() {
        String IMEI_ID = "";
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI_ID = tm.getDeviceId();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        }
        return IMEI_ID;

    }

    /**
     * Only pDialog is dismissed here. The login progress dialog pd is dismissed in the request
     * callbacks instead.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (pDialog != null) {
            pDialog.dismiss();
        }

    }

    /**
     * Falls back to "" with a toast if the package lookup fails. The version label then reads
     * "Version:-" with nothing after it.
     */
    public String getVersionName() {
        String version = "";
        try {
            version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Created once from the application context and reused on later submits, so repeated taps
     * don't build new clients.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null)
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getApplicationContext());
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient client = getFusedLocationProviderClient();
        try {
            if (client != null) {
                // Location is optional for login. Without fine or coarse permission the login
                // request goes out immediately, no permission prompt is raised, and latitude and
                // longitude are left unchanged.
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    getLogin();
                    return;
                }
                client.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // A failed task is treated the same as having no cached location.
                                Location mLastLocation = task.isSuccessful() ? task.getResult() : null;
                                // A longitude of exactly 0.0 counts as no fix. For example, a fix
                                // at latitude 12.9, longitude 0.0 is ignored and the fields keep
                                // their previous values. Login is sent in both branches.
                                if (mLastLocation != null && mLastLocation.getLongitude() != 0.0) {
                                    latitude = mLastLocation.getLatitude();
                                    longitude = mLastLocation.getLongitude();
                                    getLogin();
                                } else {
                                    getLogin();
                                }
                            }
                        });

            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            _showAlertSuccessAndFailerErrorMsg(e.toString());
        }
    }


    public String getWifiIPAddress() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String mReturnStr = Formatter.formatIpAddress(ip);
        return mReturnStr;
    }

    public void getLogin() {
        // Without connectivity only the network dialog appears. No parameters are built and the
        // progress dialog is not shown.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(MainActivity.this)) {
            HashMap<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("Token", ApplicationConfiguration.AccessKey);
            jsonParams.put("EmpCode", txtUserid.getText().toString().trim());
            jsonParams.put("Password", txtPassword.getText().toString().trim());
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(MainActivity.this, ApplicationConfiguration.LoginURL, jsonParams, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    // pd is dismissed before the body is inspected, so it closes on success, on
                    // failure and on parse errors alike.
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject Response = new JSONObject(response);
                            // getString throws when "Status" is absent, which lands in the catch
                            // below rather than the else branch.
                            if (Response.getString("Status").equalsIgnoreCase("SUCCESS")) {
                                // The old login row and saved credentials are cleared first, so
                                // only the user from this response remains stored.
                                new DataBaseHandlerDelete(MainActivity.this)
                                        .deleteAnyTable("LoginDetail");
                                SharedPreferenceManger.removeSharedPreferenceLoginCredintals(MainActivity.this);
                                PODUser user = new PODUser();
                                user._UserID = Response.getString("UserID");
                                // The server's EmpName goes into _UserGroup, and the password
                                // saved is the one the server returns, not the typed text.
                                user._UserGroup = Response.getString("EmpName");
                                user._Password = Response.getString("Password");
                                new DataBaseHandlerInsert(getApplicationContext())
                                        .addRecordIntoLogin(user);
                                SharedPreferences.Editor editor = getSharedPreferences("LoginCredintals", MODE_PRIVATE).edit();
                                editor.putBoolean("Initialized", true);
                                editor.putString("IMEINo", user._iemeino);
                                editor.putString("UserID", user._UserID);
                                editor.putString("Login", Response.getString("Message"));
                                // commit writes synchronously, so the credentials are on disk
                                // before the next activity starts.
                                editor.commit();
                                SharedPreferences.Editor passwordEditor = getSharedPreferences("Pass", MODE_PRIVATE).edit();
                                passwordEditor.putString("EncryptPass", user._Password);
                                passwordEditor.commit();
                                // This activity is not finished, so going back from the search
                                // screen returns to this login form.
                                startActivity(new Intent(MainActivity.this, SearchPacketActivity.class));
                            } else {
                                _showAlertSuccessAndFailerErrorMsg(Response.getString("Message"));
                            }

                        } catch (Exception e) {
                            _showAlertSuccessAndFailerErrorMsg(e.toString());
                        }
                    } else {
                        _showAlertSuccessAndFailerErrorMsg("Response is Empty .");
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    _showAlertSuccessAndFailerErrorMsg(error.toString());
                }
            });

        } else {
            // The request is skipped entirely when the connectivity check fails.
            CustomAlertDialog.getInstance().customNetworkDialog(MainActivity.this);
        }

    }

    /**
     * The dialog is kept in a field so its own ok listener can dismiss it. Each call replaces the
     * field with a new dialog.
     */
    private void _showAlertSuccessAndFailerErrorMsg(final String alertMessage) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Status", alertMessage, false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
            @Override
            public void onCustomClick() {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }
}
