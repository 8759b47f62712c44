/*
 * Sends locally stored delivery records to the server and marks each one done when the server
 * answers "UPD". All the work starts in the two-argument constructor, which builds the database
 * handlers, request helper and dialogs, then calls UpdateRecordOnLive(). With a non-empty AWB
 * number it sends only after checking that the record is still pending and a connection exists;
 * with an empty one it sends the records the same query returns, with no connectivity check. Each
 * reply callback updates the local row, raises the shared TotalUpdated count, refreshes the
 * notification and asks CaseListActivity to refresh its toggle. Failures and other server messages
 * go to a dialog.
 */
package sipl.oxford.backgroundservices;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.sipl.oxford.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.base.CaseListActivity;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerDelete;
import sipl.oxford.databseOperation.DataBaseHandlerInsert;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.databseOperation.DataBaseHandlerUpdate;
import sipl.oxford.helper.CustomDatePicker;
import sipl.oxford.properties.PodGetterSetter;
import sipl.oxford.webservice.ServiceRequestResponse;

public class UpdateRecordOnLive extends Activity
{
    /**
     * Set only in onStart and returned by getInstance, so it stays null until the system starts an
     * instance of this class.
     */
    private static UpdateRecordOnLive instance;
    /**
     * The same ID is given to the builder and to the channel created on Android 8+, so the
     * notification lands in the channel this class creates.
     */
    private static final String CHANNEL_ID = "UpdatedOnLive";
    Context context;
    String type;
    /**
     * Counts "UPD" replies over every request made by this object, across all records; the
     * notification text shows it.
     */
    int TotalUpdated = 0;
    /**
     * An empty string selects the send-everything branch in the constructor; it is also the key
     * passed to the pending-record query.
     */
    String Awbno = "";

    /**
     * Holds the last query result that the send loop walks; it is replaced on each call to
     * UpdateRecordOnLive().
     */
    List<PodGetterSetter> list;
    PodGetterSetter info = new PodGetterSetter();

    private AlertDialogManager alertDialogManager;
    private ProgressDialog pDialog;
    DataBaseHandlerUpdate DbObjUpd;
    DataBaseHandlerInsert DbObjIns;
    DataBaseHandlerSelect DbObjSel;
    DataBaseHandlerDelete DbObjDel;

    ApplicationConfiguration appConfigObj;
    ServiceRequestResponse jsonRequest;

    private CustomDatePicker customDatePicker;

    /**
     * Initializes none of the handlers, context or dialogs that the two-argument constructor sets.
     */
    public UpdateRecordOnLive()
    {
    }

    /**
     * Sending starts from inside the constructor, so creating the object is what triggers the
     * upload; the context must be usable for toasts, dialogs and system services.
     */
    public UpdateRecordOnLive(Context context,String Awbno) {

        this.context = context;
        this.Awbno = Awbno;

        DbObjUpd = new DataBaseHandlerUpdate(this.context);
        DbObjIns = new DataBaseHandlerInsert(this.context);
        DbObjSel = new DataBaseHandlerSelect(this.context);
        DbObjDel = new DataBaseHandlerDelete(this.context);

        appConfigObj = new ApplicationConfiguration();
        jsonRequest = new ServiceRequestResponse(context);

        customDatePicker = new CustomDatePicker(this.context);
        alertDialogManager = new AlertDialogManager(this.context);

        // Non-cancelable, shown before each request and dismissed by the next reply or error, so
        // with several records it is shown once per record.
        pDialog = new ProgressDialog(this.context);
        pDialog.setCancelable(false);
        pDialog.setMessage("PleaseWait...");

        //Check Condition For Update One Packet or All Packet.
        if (!Awbno.equals("")) {
            //Check if Awb No Exist In Table.
            if (DbObjSel.getPodInsertedResultForUpdateInLive(Awbno).size() != 0)
            {
                //Check Internet Connection.
                if (CustomNetworkConnectivity.getInstance().checkInternetConnection(context))
                {
                    //Method Calling for Pod Service.
                    UpdateRecordOnLive();
                }
                else {
                    Toast.makeText(context, "Please check internet connection and try again!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // Reached when the query returns no row for this AWB number, so no request is
                // made.
                ToastMessage("Packet aleady updated.");
            }
        } else {

            //Method Calling for Pod Service.
            UpdateRecordOnLive();
        }
    }


    @Override
    public void onStart() {
        instance = this;
        super.onStart();
    }

    /**
     * Returns null until onStart has run on some instance.
     */
    public static UpdateRecordOnLive getInstance(){
        return  instance;
    }

    /**
     * Uses the stored context, not the activity, so it works for objects made with the
     * two-argument constructor.
     */
    public void ToastMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    //Set Notification Message.
    public void Notification() {

        // The device's default notification sound, played each time the count notification is
        // posted.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(context.getString(R.string.notificationticker))
                        .setContentTitle(context.getString(R.string.notificationtitle))
                        .setContentText(TotalUpdated + " Packet(s) Updated On Live.")
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true);
        // Gets an instance of the NotificationManager service//
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only in a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notificationtitle), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Fixed ID 0, so each new count replaces the previous notification.
        mNotifyMgr.notify(0, mBuilder.build());
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(WIFI_SERVICE);

        return Formatter.formatIpAddress(wifiManager.getConnectionInfo()
                .getIpAddress());
    }

    /**
     * Builds and posts one request per pending record inside the loop; each callback works on the
     * record captured for it, so replies are matched to records by closure, not by order.
     */
    private void UpdateRecordOnLive() {

        list = DbObjSel.getPodInsertedResultForUpdateInLive(Awbno);
        for (int i = 0; i < list.size(); i++) {

            // Final so the callback can mark this exact record when its reply arrives, even after
            // the loop has moved on.
            final PodGetterSetter pod = list.get(i);

            HashMap<String, String> podMap = new HashMap<String, String>();
            podMap.put("AwbNo", pod.getAwbNo());
            podMap.put("DeliveryBranch", "");
            podMap.put("Delivery_Status", pod.getPktStatus());
            podMap.put("Rto_Reason", "");
            // Status date and time are taken at sending time, not from the stored record.
            podMap.put("StatusDate", customDatePicker.getCurrentDate());
            podMap.put("StatusTime", customDatePicker.getCurrentTime());
            podMap.put("PodLocation", "");
            podMap.put("RCName", pod.getRCName() == null ? "" : pod.getRCName());
            podMap.put("PodRemarks", pod.getRCRemarks() == null ? "" : pod.getRCRemarks());
            podMap.put("BCode", "");
            // Read again for every record from the current Wi-Fi connection.
            podMap.put("IPAddress", getWifiIPAddress());
            podMap.put("CompanyCode", "");
            podMap.put("Latitude", pod.getLatitude());
            podMap.put("Longitude", pod.getLongitude());
            // Unlike RCName, PodRemarks and Signature, the image field gets no null-to-empty
            // substitution.
            podMap.put("PodImage", pod.getInvoicePic());
            podMap.put("Signature", pod.getSignature() == null ? "" : pod.getSignature());
            podMap.put("IsFromDevice", "1");
            podMap.put("AccessKey", ApplicationConfiguration.AccessKey);
            // The employee code from the local database identifies the user on the server side.
            podMap.put("UserID", DbObjSel.GetEcode());

            if (pDialog != null) {
                pDialog.show();
            }

            // Posts the form fields to the delivery-save URL; the callbacks below handle the reply
            // for this one record.
            CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.DeliveryFromSave, podMap,
                    "", new CustomVolley.IRequestCallbacks() {

                        @Override
                        public void onStringResponse(String response) {

                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                            // A null or empty reply only dismisses the progress dialog; no dialog,
                            // count change or database update follows.
                            if (response != null && !response.isEmpty()) {
                                try {

                                    // Expects an object with a "Table" array; each row carries a
                                    // "Msg" that is handled on its own, so one reply can update
                                    // the record and also show dialogs.
                                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Table");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // "UPD" matches in any case; only then is the captured
                                        // record marked in the local database.
                                        if (jsonObject.getString("Msg").equalsIgnoreCase("UPD")) {

                                            DbObjUpd.funToUpdatePODDetail(pod.getAwbNo());
                                            // Example: three records each answered "UPD" give
                                            // counts 1, 2 and 3, and the last notification reads
                                            // "3 Packet(s) Updated On Live."
                                            TotalUpdated++;

                                            //Set Total Updated count in notification Bar.
                                            if (TotalUpdated > 0) {
                                                Notification();
                                            }

                                            //Set Total Updated Count on Toggle.
                                            if(CaseListActivity.getInstance() != null){
                                                CaseListActivity.getInstance().getToggle();
                                            }
                                        } else {
                                            // Any other message is shown verbatim in a dialog
                                            // whose button does nothing more.
                                            alertDialogManager.showDialog("Status", jsonObject.getString("Msg"), false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Reached on malformed JSON or a missing "Table" or "Msg" key;
                                    // the record stays unmarked and the exception message is
                                    // shown.
                                    e.printStackTrace();

                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }

                                    alertDialogManager.showDialog("Status", e.getMessage().toString(), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    }, null);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors leave the record unmarked; the error text
                            // goes to a dialog.
                            error.printStackTrace();
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                            alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }
                    });
        }
    }
}
