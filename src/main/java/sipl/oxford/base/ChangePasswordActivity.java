/*
 * Lets the signed-in user change their password. onCreate inflates the layout, finds the views,
 * prepares the progress dialog, database reader and alert manager, and shows the user ID; tapping
 * the back row calls onBackPressed. changePassword(View) validates the fields and, only if all
 * checks pass, changePassword() posts the token, employee code and the three passwords when a
 * connection exists. A "SUCCESS" reply shows the server message and, once it is dismissed, opens
 * CaseListActivity and finishes this screen; any other outcome shows the message or error text in
 * a dialog.
 */
package sipl.oxford.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.sipl.oxford.R;

import java.util.HashMap;

import org.json.JSONObject;

import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;

public class ChangePasswordActivity extends AppCompatActivity {

    TableLayout tblBackCEF;
    EditText editCurPassword, editNewPassword,
            editConfirmPassword;
    Button btnChngePassword;
    TextView tvUserID;

    /**
     * Supplies both the displayed user ID and the employee code sent with the request; the two
     * come from different queries.
     */
    private DataBaseHandlerSelect DBObjSel;
    ProgressDialog pd;
    private AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        //Add Controls on Layout.
        getControls();

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");

        DBObjSel = new DataBaseHandlerSelect(ChangePasswordActivity.this);
        alertDialogManager = new AlertDialogManager(ChangePasswordActivity.this);
        // The label shows getUserID, while the request sends GetEcode as EmpCode.
        tvUserID.setText("UserID  :- " + DBObjSel.getUserID());

        tblBackCEF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getControls() {
        tvUserID = findViewById(R.id.tvUserID);
        tblBackCEF = findViewById(R.id.tblBackCEF);
        editCurPassword = findViewById(R.id.editCurPassword);
        editNewPassword = findViewById(R.id.editNewPassword);
        editConfirmPassword = findViewById(R.id.editConfirmPassword);

    }

    //Click change password button.
    public void changePassword(View v) {

        if (validation()) {
            changePassword();
        }
    }

    //Check Validations.
    private boolean validation() {
        if (editCurPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter Old Password .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editNewPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter New Password .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editConfirmPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter Confirm Password .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!editConfirmPassword.getText().toString().trim().equals(editNewPassword.getText().toString().trim())) {
            Toast.makeText(ChangePasswordActivity.this, "New Password and Confirm Password should be same .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //Crate Volley string Request for change password.
    public void changePassword() {

        // Without a connection no request is built and a network dialog is shown instead.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(ChangePasswordActivity.this)) {

            HashMap<String, String> params = new HashMap<String, String>();
            // The shared access key goes out as "Token", and the employee code identifies whose
            // password changes.
            params.put("Token", ApplicationConfiguration.AccessKey);
            params.put("EmpCode", DBObjSel.GetEcode());
            // The old password is sent as typed; the new one and its confirmation are trimmed, as
            // they were compared and as login sends the password.
            params.put("OldPassword", editCurPassword.getText().toString());
            params.put("ConfirmPassword", editConfirmPassword.getText().toString().trim());
            params.put("NewPassword", editNewPassword.getText().toString().trim());

            //Set Progress Dialog
            if (pd != null)
                pd.show();

            CustomVolley.getInstance().postVolley(ChangePasswordActivity.this, ApplicationConfiguration.ChangePasswordURL, params, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors dismiss the progress dialog and show the error text, leaving the user
                    // on this screen to retry.
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    showMessage(error.toString());
                }

                @Override
                public void onStringResponse(String response) {
                    // Both branches dismiss the progress dialog, so it closes whether or not the
                    // reply has content.
                    if (response != null && !response.isEmpty()) {

                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "SUCCESS" matches in any case; any other status shows the server's
                            // Message and keeps the form open.
                            if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {

                                alertDialogManager.showDialog("Status", jsonObject.getString("Message"), false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Runs only when the success dialog is clicked, then
                                        // finishes this screen so back navigation does not return
                                        // to it.
                                        startActivity(new Intent(ChangePasswordActivity.this, CaseListActivity.class));
                                        finish();
                                    }
                                }, null);

                            } else {
                                showMessage(jsonObject.getString("Message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached on malformed JSON or a missing "Status" or "Message" key;
                            // the exception text is shown.
                            showMessage(e.toString());
                        }
                    } else {

                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        showMessage("Response is Empty .");
                    }
                }
            });

        } else {
            CustomAlertDialog.getInstance().customNetworkDialog(ChangePasswordActivity.this);
        }
    }

    //Set dialog message
    public void showMessage(String msg) {

        // A status dialog whose button does nothing more than close it.
        alertDialogManager.showDialog("Status", msg, false, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        }, null);
    }
}
