/*
 * Shows a delivery agent's packet lists (pending, delivered, undelivered and RTO) from the local
 * database, and refreshes them from server endpoints when a connection is available. onCreate
 * binds the views and starts a pending-list request. Each request callback writes rows into the
 * local tables and then calls ToggleList. ToggleList re-reads the tables for the list code held in
 * the static toggletype and binds a fresh PodListDataAdapter. The same screen also holds a
 * payment-receipt panel: the camera writes a photo to fileUri, and the downsampled image is kept
 * as a Base64 PNG string in Image. The static instance field points at the most recently started
 * activity.
 */
package sipl.oxford.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sipl.oxford.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.oxford.backgroundservices.UpdateRecordOnLive;
import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.dataadapter.PodListDataAdapter;
import sipl.oxford.databseOperation.DataBaseHandlerDelete;
import sipl.oxford.databseOperation.DataBaseHandlerInsert;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.databseOperation.DataBaseHandlerUpdate;
import sipl.oxford.gpstracker.GPSTracker;
import sipl.oxford.helper.ConnectionDetector;
import sipl.oxford.helper.ImageCaptureClass;
import sipl.oxford.podlistClass.PacketAddress;
import sipl.oxford.properties.InvoiceEntryGetterSetter;
import sipl.oxford.properties.PodGetterSetter;
import sipl.oxford.sharedpreference.SharedPreferenceManger;
import sipl.oxford.webservice.ServiceRequestResponse;

public class CaseListActivity extends Activity implements View.OnClickListener {

	/**
	 * Current list code: "P" pending, "D" delivered, "UD" undelivered, "R" RTO. ToggleList matches
	 * these strings exactly and draws nothing for any other value. It is static, so every instance
	 * shares it, and getToggle re-renders from it.
	 */
	static String toggletype;
	DataBaseHandlerSelect DBObjSel;
	DataBaseHandlerDelete DBObjDel;
	DataBaseHandlerInsert dbInsert;
	DataBaseHandlerUpdate dbUpdate;
	/**
	 * UserID is read from DBObjSel in onCreate and used in the title, in the D, R and UD queries,
	 * and as an extra for ViewListActivity. PodCount holds the text from getDeliveredPacketStatus,
	 * which ToggleList refreshes on every call.
	 */
	String UserID = "", PodCount = "";
	ListView listView, listInvoice;
	/**
	 * The selected tab gets the tabborder drawable and the others get tab1_gredient; each tab
	 * handler in onClick and ToggleList sets this pair by hand.
	 */
	Button btnPending = null, btnDelivered = null, btnRto = null, btnUnDelivered = null, btnPAymentRecipt = null, btnReciept = null, btnsave = null;
	ImageButton btnRefreshCaseList, btnUpdateList, btnDeleteOldRecord, btnViewLogList, btnSearchAwbNo, btnRouteShow, btnStart;
	FloatingActionButton fab_button, fab_button_upload;
	TextView txtpodCount, txtCaseTitle, tvEmptyMessage, msg;

	/**
	 * Used by DeliveredUnDeliveredList to run the stored-procedure request off the UI thread.
	 */
	ServiceRequestResponse response;
	ServiceRequestResponse jsonRequest;
	/**
	 * Created in DeliveredUnDeliveredList's onPreExecute and dismissed in its onPostExecute; it is
	 * separate from pd, which the Volley requests use.
	 */
	ProgressDialog progress;
	TableLayout tblBackCaseList;
	ImageView ImgNodata, ImgViewInvoice;
	LinearLayout linearRest, linearInvoice, linearInvoiceshowhide, linearinvoicelist, linearInvoicehalf, linearchequeno, linearchequeBank, linearchequeDate;
	EditText txtInvoiceNo, txtAmountRecieved;
	Spinner spnPhotoHeading, spnPamentType;
	/* defined variable */
	// Activity request codes (used for recognizing activity in onActivityResult)
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Passed to ImageCaptureClass.getOutputMediaFileUri to ask for an image file path.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Set by captureImage, saved in onSaveInstanceState and restored at the top of onCreate, so
	 * previewCapturedImage can still find the photo if the activity was recreated while the camera
	 * was open.
	 */
	private Uri fileUri; // file url to store image/video
	/**
	 * Holds the last receipt photo, decoded at 1/8 scale by previewCapturedImage.
	 */
	private Bitmap bitmapImgInvoice;
	// UI
	List<PodGetterSetter> list = null;
	/**
	 * Base64 PNG text of the last previewed receipt photo; it stays empty until a capture succeeds
	 * and decodes.
	 */
	String Image = "";
	//Defined variable for list
	List<InvoiceEntryGetterSetter> invoiceEntryList = new ArrayList<InvoiceEntryGetterSetter>();
	List<PacketAddress> addressList = null;
	invoiceAdapter invoiceBaseAdapter;
	List<InvoiceEntryGetterSetter> listinvoice;
	List<InvoiceEntryGetterSetter> listinvoicss, listinvoicssupload;
	List<InvoiceEntryGetterSetter> updateList = new ArrayList<InvoiceEntryGetterSetter>();
	// GPS Location
	public GPSTracker gps;

	String statuss = "", Ecode = "";
	/**
	 * Rows parsed from the delivered and undelivered replies. Only DeliveredUnDeliveredList clears
	 * it; DeliveryPacketOnLive and UnDeliveryPacketOnLive only append, so across calls it holds
	 * rows from every reply since the last clear.
	 */
	List<PodGetterSetter> DeliveredUnList = new ArrayList<PodGetterSetter>();
	/**
	 * Used by funDownPodList to insert pending rows. The delivered and undelivered paths create a
	 * new DataBaseHandlerInsert for each row instead.
	 */
	private DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);

	/**
	 * Shared wait dialog for the three Volley requests. It is built in onCreate before
	 * funDownPodList is first called, and every callback dismisses it only if it is showing.
	 */
	ProgressDialog pd;
	/**
	 * Set in onStart and cleared in onDestroy only by the same object, so it tracks the last
	 * started activity.
	 */
	private static CaseListActivity instance;

	BottomNavigationView bottomOption;
	RelativeLayout rldutypop;
	Button btnisPopup;
	/**
	 * Built by showSearchDocketNo. The dialog field is read by the search and close buttons when
	 * they are clicked, after show() has assigned it.
	 */
	private AlertDialog.Builder dialogBuider;
	private AlertDialog dialog;

	List<String> photoHeading;
	List<String> paymentType;
	AlertDialogManager alertDialogManager;
	/**
	 * Stays 0.0 until the last-location callback gets a fix whose longitude is not exactly 0.
	 */
	private double latitude;
	private double longitude;
	private FusedLocationProviderClient mFusedLocationClient;
	/**
	 * Read from shared preferences in onCreate.
	 */
	String UserType;

	/**
	 * Returns null before the first onStart and after the tracked activity is destroyed; the
	 * bottom-bar handler uses it as the Toast context.
	 */
	public static CaseListActivity getInstance() {
		return instance;
	}

	@Override
	public void onStart() {
		super.onStart();
		// instance is set in onStart, not onCreate, so getInstance returns null until the first
		// start. It then keeps the most recently started activity until that one is destroyed.
		instance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring fileUri first lets a camera result that arrives after recreation find its
		// file.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		// Must come before setContentView, since a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_case_list);

		// Create Object
		response = new ServiceRequestResponse(this);
		jsonRequest = new ServiceRequestResponse(this);
		alertDialogManager = new AlertDialogManager(this);
		//DBOperation onject
		DBObjSel = new DataBaseHandlerSelect(this);
		DBObjDel = new DataBaseHandlerDelete(this);
		dbInsert = new DataBaseHandlerInsert(this);
		dbUpdate = new DataBaseHandlerUpdate(this);
		UserID = DBObjSel.getUserID();
		registerForLocationUpdates();
		UserType = SharedPreferenceManger.getUserType(CaseListActivity.this);
		funcGetControls();

		txtCaseTitle.setText("Delivery List [" + UserID + "] [" + DBObjSel.getUserGroup() + "]");


		fab_button.setOnClickListener(arg0 -> {
			Intent in = new Intent(CaseListActivity.this, SearchPacketActivity.class);
			startActivity(in);
		});

		fab_button_upload.setOnClickListener(arg0 -> {
			Intent in = new Intent(CaseListActivity.this, PODUpload.class);
			startActivity(in);
		});


		/* SET ON CLICK LISTERNER */
		btnDelivered.setOnClickListener(this);
		btnPending.setOnClickListener(this);
		btnRto.setOnClickListener(this);
		btnUnDelivered.setOnClickListener(this);
		btnRefreshCaseList.setOnClickListener(this);
		btnUpdateList.setOnClickListener(this);
		btnViewLogList.setOnClickListener(this);
		btnDeleteOldRecord.setOnClickListener(this);
		linearInvoiceshowhide.setOnClickListener(this);
		tblBackCaseList.setOnClickListener(this);
		btnSearchAwbNo.setOnClickListener(this);
		btnRouteShow.setOnClickListener(this);
		btnPAymentRecipt.setOnClickListener(this);
		btnReciept.setOnClickListener(this);
		btnsave.setOnClickListener(this);
		btnStart.setOnClickListener(this);

		// Hide ImgNodata
		ImgNodata.setVisibility(View.GONE);
		tvEmptyMessage.setVisibility(View.GONE);
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Please Wait...");

		// The progress dialog must already exist here because funDownPodList shows pd. Offline, it
		// renders the local pending list and shows the network dialog.
		funDownPodList();

		toggletype = "P";
		// Renders whatever the local table already holds right away. When funDownPodList's request
		// succeeds, its callback renders the pending list again from the new rows.
		ToggleList("P", "");


		photoHeading = new ArrayList<String>();

		photoHeading.add("Invoice");
		photoHeading.add("Brakage");
		photoHeading.add("OPT-1");
		photoHeading.add("OPT-2");
		BindSpinner(photoHeading, spnPhotoHeading);

		paymentType = new ArrayList<String>();

		paymentType.add("Cheque");
		paymentType.add("Cash");
		BindSpinner(paymentType, spnPamentType);


		// Each item sets toggletype, shows the search and floating buttons only for Pending, and
		// then either fetches live data (whose callback renders the list) or renders the local
		// table when offline. Returning true marks the item as selected; any other id returns
		// false and leaves the selection unchanged.
		bottomOption.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

				switch (menuItem.getItemId()) {
					case R.id.Pending:

						btnSearchAwbNo.setVisibility(View.VISIBLE);
						toggletype = "P";
						fab_button.show();
						fab_button_upload.show();
						// Online, funDownPodList renders the list itself once the reply arrives;
						// offline it falls back to the local rows.
						if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
							funDownPodList();
						} else {
							ToggleList(toggletype, "");
						}
						return true;
					case R.id.Delivery:
						btnSearchAwbNo.setVisibility(View.GONE);
						toggletype = "D";
						fab_button.hide();
						fab_button_upload.hide();
						if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
							DeliveryPacketOnLive();

						} else {
							ToggleList(toggletype, "");
							Toast.makeText(CaseListActivity.getInstance(), "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
						}
						return true;
					case R.id.Undelivered:
						btnSearchAwbNo.setVisibility(View.GONE);
						toggletype = "UD";
						fab_button.hide();
						fab_button_upload.hide();
						if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
							UnDeliveryPacketOnLive();
						} else {
							ToggleList(toggletype, "");
							Toast.makeText(CaseListActivity.getInstance(), "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
						}
						return true;
				}
				return false;
			}
		});
	}


	/**
	 * Takes a View so it can be bound as a layout onClick handler; it only opens
	 * ChangePasswordActivity.
	 */
	public void chnagePassword(View view) {
		Intent in = new Intent(CaseListActivity.this, ChangePasswordActivity.class);
		startActivity(in);
	}

	/**
	 * Creates the client on first use from the application context and reuses it afterwards.
	 */
	private FusedLocationProviderClient getFusedLocationProviderClient() {
		if (mFusedLocationClient == null) {
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
		}
		return mFusedLocationClient;
	}

	/**
	 * Asks once for the last known location; it does not subscribe to ongoing updates. Any
	 * exception thrown while setting this up is shown in the status dialog.
	 */
	private void registerForLocationUpdates() {
		FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();
		try {
			if (fusedLocationProviderClient != null) {
				// The && means it returns only when both fine and coarse location are denied;
				// either one granted lets the request go ahead.
				if (ActivityCompat.checkSelfPermission(CaseListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CaseListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// No location permission granted
					return;
				}
				// The callback runs later, so latitude and longitude stay 0.0 until it fires with
				// a usable fix.
				fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
					@Override
					public void onComplete(@NonNull Task<Location> task) {
						// A failed task is treated like a missing location, and a longitude of
						// exactly 0 is treated as no fix.
						Location location = task.isSuccessful() ? task.getResult() : null;
						if (location == null || location.getLongitude() == 0) {
							//Please Try Again
						} else {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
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

	/**
	 * Posts the token and employee code to the undelivered-list endpoint. On a SUCCESS reply it
	 * maps each entry to an UNDELIVERED row, then renders the UD list. Any other Status renders
	 * the local UD rows unchanged. A JSON error such as a missing key goes to the status dialog
	 * without re-rendering, and a network error only shows the dialog.
	 */
	private void UnDeliveryPacketOnLive() {

		HashMap<String, String> params = new HashMap<>();
		params.put("Token", ApplicationConfiguration.AccessKey);
		params.put("EmpCode", DBObjSel.GetEcode());

		if (pd != null) {
			pd.show();
		}
		// The callbacks dismiss pd before anything else, so the wait dialog closes even when
		// parsing fails.
		CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.UnDEliveryListURL, params, "", new CustomVolley.IRequestCallbacks() {
			@Override
			public void onStringResponse(String response) {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// A null or empty body counts as a failure, and the list is not re-rendered.
				if (response != null && !response.isEmpty()) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
							// PODDetail is cleared only for a SUCCESS reply, which replaces it.
							DBObjDel.deleteAnyTable("PODDetail");
							// The array key here is AWBNoDetails, while the pending reply uses
							// AWBNoDetail. DestinationName is stored as the address and
							// BookingDate as the runsheet date.
							JSONArray jsonArray = jsonObject.getJSONArray("AWBNoDetails");
							for (int i = 0; i < jsonArray.length(); i++) {
								PodGetterSetter podObj = new PodGetterSetter();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								podObj.setAwbNo(jsonObject2.getString("DocketNo"));
								podObj.setUserName(jsonObject2.getString("ConsigneeName"));
								podObj.setAddress(jsonObject2.getString("DestinationName"));
								podObj.setRunsheetDate(jsonObject2.getString("BookingDate"));
								podObj.setPktStatus("UNDELIVERED");
								DeliveredUnList.add(podObj);

								// The duplicate check runs after the table was cleared, so it only
								// skips repeats within this reply. For example, two entries with
								// the same DocketNo insert one row, but both are added to
								// DeliveredUnList.
								if (!DBObjSel.checkAwbNoForDuplication(jsonObject2.getString("DocketNo"))) {
									new DataBaseHandlerInsert(CaseListActivity.this).DeliveredUnList(podObj);
								}
							}
						} else {
							toggletype = "UD";
							ToggleList(toggletype, "");
						}

						// Both branches render UD, so the list refreshes whether or not rows
						// arrived; for a non-SUCCESS reply it renders twice.
						if (DeliveredUnList.size() > 0) {
							toggletype = "UD";
							ToggleList(toggletype, "");
						} else {
							toggletype = "UD";
							ToggleList(toggletype, "");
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
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				error.printStackTrace();
				_showAlertSuccessAndFailerErrorMsg(error.toString());

			}
		});
	}

	/**
	 * Same flow as UnDeliveryPacketOnLive, but it uses the delivered-list endpoint, marks rows
	 * DELIVERED and renders the D list.
	 */
	private void DeliveryPacketOnLive() {

		HashMap<String, String> params = new HashMap<>();
		params.put("Token", ApplicationConfiguration.AccessKey);
		params.put("EmpCode", DBObjSel.GetEcode());

		if (pd != null) {
			pd.show();
		}
		// Runs only from the Delivery item of the bottom bar when online; the Delivered tab button
		// uses DeliveredUnDeliveredList instead.
		CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.DEliveryListURL, params, "", new CustomVolley.IRequestCallbacks() {
			@Override
			public void onStringResponse(String response) {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (response != null && !response.isEmpty()) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// On a SUCCESS reply, deleteAnyTable on PODDetail runs before the inserts,
						// as in the other two list requests.
						if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
							DBObjDel.deleteAnyTable("PODDetail");
							JSONArray jsonArray = jsonObject.getJSONArray("AWBNoDetails");
							for (int i = 0; i < jsonArray.length(); i++) {
								PodGetterSetter podObj = new PodGetterSetter();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								podObj.setAwbNo(jsonObject2.getString("DocketNo"));
								podObj.setUserName(jsonObject2.getString("ConsigneeName"));
								podObj.setAddress(jsonObject2.getString("DestinationName"));
								podObj.setRunsheetDate(jsonObject2.getString("BookingDate"));
								podObj.setPktStatus("DELIVERED");
								DeliveredUnList.add(podObj);

								if (!DBObjSel.checkAwbNoForDuplication(jsonObject2.getString("DocketNo"))) {
									new DataBaseHandlerInsert(CaseListActivity.this).DeliveredUnList(podObj);
								}
							}
						} else {
							toggletype = "D";
							ToggleList(toggletype, "");
						}

						// Both branches render D, so the view always refreshes after a parsed
						// reply.
						if (DeliveredUnList.size() > 0) {
							toggletype = "D";
							ToggleList(toggletype, "");
						} else {
							toggletype = "D";
							ToggleList(toggletype, "");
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

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				_showAlertSuccessAndFailerErrorMsg(error.toString());

			}
		});
	}

	/**
	 * Downloads the pending list for the logged-in employee code. On a SUCCESS reply it replaces
	 * the pending rows and renders P. A parsed reply with any other Status renders the local rows,
	 * and an offline device renders the local rows and shows the network dialog.
	 */
	public void funDownPodList() {


		// Without a connection no request is sent, and pd is never shown.
		if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
			HashMap<String, String> params = new HashMap<>();
			params.put("Token", ApplicationConfiguration.AccessKey);
			params.put("EmpCode", DBObjSel.GetEcode());
			if (pd != null) {
				pd.show();
			}
			// Each call sends the same Token and EmpCode pair as the delivered and undelivered
			// requests, only to PendingListURL.
			CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.PendingListURL, params, "", new CustomVolley.IRequestCallbacks() {
				@Override
				public void onStringResponse(String response) {

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					if (response != null && !response.isEmpty()) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A SUCCESS reply with an empty array still clears the table, so the
							// list then shows "No Packets For Delivery.".
							if (jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")) {
								DBObjDel.deleteAnyTable("PODDetail");
								// Besides the fields the other replies carry, pending rows also
								// store RunSheetNo and Pincode.
								JSONArray jsonArray = jsonObject.getJSONArray("AWBNoDetail");
								// Both branches render P; the length check only skips an empty
								// loop.
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray.getJSONObject(i);
										PodGetterSetter podObj = new PodGetterSetter();
										podObj.setUserName(jsonObject2.getString("ConsigneeName"));
										podObj.setAwbNo(jsonObject2.getString("DocketNo"));
										podObj.setAddress(jsonObject2.getString("DestinationName"));
										podObj.setRunsheetNo(jsonObject2.getString("RunSheetNo"));
										podObj.setRunsheetDate(jsonObject2.getString("BookingDate"));
										podObj.setPinCode(jsonObject2.getString("Pincode"));
										// Unlike the delivered and undelivered paths, pending rows
										// are inserted with no duplicate check.
										DBObjIns.addRecordIntoPODPendingDetail(podObj);
									}
									toggletype = "P";
									ToggleList(toggletype, "");
								} else {
									toggletype = "P";
									ToggleList(toggletype, "");
								}
							} else {
								toggletype = "P";
								ToggleList(toggletype, "");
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

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					_showAlertSuccessAndFailerErrorMsg(error.toString());

				}
			});
		} else {
			// toggletype is reset to P here too, so a later getToggle also shows the pending list.
			toggletype = "P";
			ToggleList(toggletype, "");
			CustomAlertDialog.getInstance().customNetworkDialog(CaseListActivity.this);
		}
	}

	/**
	 * Sends every error and exception text in this activity to one "Status" dialog; its click
	 * handler does nothing.
	 */
	public void _showAlertSuccessAndFailerErrorMsg(String error) {
		alertDialogManager.showDialog("Status", error, false, new ICustomClickListener() {


			@Override
			public void onClick() {
			}
		}, null);
	}

	//Function For Get Controls
	public void funcGetControls() {
		// Must run after setContentView and before any listener or visibility call in onCreate,
		// because those lines dereference these fields.
		msg = findViewById(R.id.msg);
		listView = findViewById(R.id.CaseList);
		listInvoice = findViewById(R.id.listInvoice);
		btnPending = findViewById(R.id.btnPending);
		btnDelivered = findViewById(R.id.btnDelivered);
		btnRto = findViewById(R.id.btnRto);
		btnUnDelivered = findViewById(R.id.btnUnDelivered);
		btnPAymentRecipt = findViewById(R.id.btnPAymentRecipt);
		btnReciept = findViewById(R.id.btnReciept);
		btnsave = findViewById(R.id.btnsave);
		btnStart = findViewById(R.id.btnStart);
		btnRefreshCaseList = findViewById(R.id.btnRefreshCaseList);
		btnUpdateList = findViewById(R.id.btnUpdateList);
		ImgNodata = findViewById(R.id.ImgNodata);
		btnViewLogList = findViewById(R.id.btnViewLogList);
		btnDeleteOldRecord = findViewById(R.id.btnDeleteOldRecord);
		btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
		btnRouteShow = findViewById(R.id.btnRouteShow);
		fab_button = findViewById(R.id.fab_button);
		fab_button_upload = findViewById(R.id.fab_button_upload);
		txtpodCount = findViewById(R.id.txtpodCount);
		txtCaseTitle = findViewById(R.id.txtCaseTitle);
		tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
		tblBackCaseList = findViewById(R.id.tblBackCaseList);
		linearRest = findViewById(R.id.linearRest);
		linearInvoice = findViewById(R.id.linearInvoice);
		linearInvoiceshowhide = findViewById(R.id.linearInvoiceshowhide);
		linearinvoicelist = findViewById(R.id.linearinvoicelist);
		linearInvoicehalf = findViewById(R.id.linearInvoicehalf);
		txtInvoiceNo = findViewById(R.id.txtInvoiceNo);
		txtAmountRecieved = findViewById(R.id.txtAmountRecieved);

		ImgViewInvoice = findViewById(R.id.ImgViewInvoice);
		bottomOption = findViewById(R.id.bottomOption);
		spnPhotoHeading = findViewById(R.id.spnPhotoHeading);
		spnPamentType = findViewById(R.id.spnPamentType);
	}


	/**
	 * Dispatches clicks for every view registered in onCreate. Most tab handlers first clear the
	 * invoice number, amount and preview image, so a half-entered receipt is discarded when the
	 * user switches away.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Renders only the local pending rows; no request is sent.
			case R.id.btnPending:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				// Resource 0 removes the current drawable, so the preview shows nothing.
				ImgViewInvoice.setImageResource(0);
				linearRest.setVisibility(View.VISIBLE);
				linearInvoice.setVisibility(View.GONE);

				btnPending.setBackgroundResource(R.drawable.tabborder);
				btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnRto.setBackgroundResource(R.drawable.tab1_gredient);
				btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
				toggletype = "P";
				ToggleList(toggletype, "");
				break;

			case R.id.btnDelivered:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				ImgViewInvoice.setImageResource(0);

				linearRest.setVisibility(View.VISIBLE);
				linearInvoice.setVisibility(View.GONE);

				btnPending.setBackgroundResource(R.drawable.tab1_gredient);
				btnDelivered.setBackgroundResource(R.drawable.tabborder);
				btnRto.setBackgroundResource(R.drawable.tab1_gredient);
				btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
				// Online, this tab fetches through the device-id stored procedure rather than the
				// EmpCode endpoint used by the bottom bar's Delivery item.
				if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
					DeliveredUnDeliveredList();
				} else {
					toggletype = "D";
					ToggleList(toggletype, "");
					Toast.makeText(CaseListActivity.getInstance(), "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
				}

				break;

			// RTO has no server request and no invoice reset; it only shows the local rows marked
			// RTO.
			case R.id.btnRto:
				btnRto.setBackgroundResource(R.drawable.tabborder);
				btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPending.setBackgroundResource(R.drawable.tab1_gredient);
				btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
				toggletype = "R";
				ToggleList(toggletype, "");
				break;

			case R.id.btnUnDelivered:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				ImgViewInvoice.setImageResource(0);
				linearRest.setVisibility(View.VISIBLE);
				linearInvoice.setVisibility(View.GONE);

				btnRto.setBackgroundResource(R.drawable.tab1_gredient);
				btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPending.setBackgroundResource(R.drawable.tab1_gredient);
				btnUnDelivered.setBackgroundResource(R.drawable.tabborder);
				btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
				toggletype = "UD";
				ToggleList(toggletype, "");
				break;

			case R.id.btnRefreshCaseList:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				ImgViewInvoice.setImageResource(0);
				linearRest.setVisibility(View.VISIBLE);
				linearInvoice.setVisibility(View.GONE);

				// Sends the request and re-renders P when the reply arrives.
				ShowMessage("Refreshing List..");
				// funDownPodList clears the table once the server's list arrives, so the list is
				// rebuilt only from that reply.
				funDownPodList();

				// Checks the first bottom-bar item (Pending) so the bar matches the pending list
				// that funDownPodList shows.
				bottomOption.getMenu().getItem(0).setChecked(true);
				break;

			case R.id.btnUpdateList:
				// Sends every saved entry that is not yet on live.
				new UpdateRecordOnLive(this, "");
				break;

			// Toggles the half panel between VISIBLE and GONE; if it is INVISIBLE, neither test
			// matches and it stays as it is.
			case R.id.linearInvoiceshowhide:
				if (linearInvoicehalf.getVisibility() == View.VISIBLE) {
					linearInvoicehalf.setVisibility(View.GONE);
				} else {
					if (linearInvoicehalf.getVisibility() == View.GONE) {
						linearInvoicehalf.setVisibility(View.VISIBLE);
					}
				}
				break;

			// Starts the camera; the photo is handled in onActivityResult and
			// previewCapturedImage.
			case R.id.btnReciept:
				captureImage();
				break;

			case R.id.btnViewLogList:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				ImgViewInvoice.setImageResource(0);
				Intent intentViewList = new Intent(CaseListActivity.this, ViewListActivity.class);
				intentViewList.putExtra("UserID", UserID);
				startActivity(intentViewList);
				break;

			case R.id.btnSearchAwbNo:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				ImgViewInvoice.setImageResource(0);
				showSearchDocketNo();
				break;

			case R.id.btnRouteShow:
				Intent in = new Intent(CaseListActivity.this, MultipleRouteDrawMapV2Activity.class);
				startActivity(in);

				break;


			// Tapping the header starts logout, which still asks for confirmation.
			case R.id.tblBackCaseList:
				Logout();
				break;

			// Swaps the list area (linearRest) for the invoice panel. toggletype is left alone, so
			// getToggle later redraws the last list.
			case R.id.btnPAymentRecipt:
				txtInvoiceNo.setText("");
				txtAmountRecieved.setText("");
				ImgViewInvoice.setImageResource(0);

				btnRto.setBackgroundResource(R.drawable.tab1_gredient);
				btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPending.setBackgroundResource(R.drawable.tab1_gredient);
				btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
				btnPAymentRecipt.setBackgroundResource(R.drawable.tabborder);

				linearRest.setVisibility(View.GONE);
				linearInvoice.setVisibility(View.VISIBLE);
				// Forces the entry half open even if the show/hide toggle had collapsed it.
				if (linearInvoicehalf.getVisibility() == View.GONE) {
					linearInvoicehalf.setVisibility(View.VISIBLE);
				}
				break;

		}
	}

	/**
	 * The adapter takes the given list as its backing data, so later changes to that list need
	 * notifyDataSetChanged to appear.
	 */
	protected void BindSpinner(List<String> items, Spinner spinner) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CaseListActivity.this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

	}


	/**
	 * Redraws the current tab from the local tables with no docket filter.
	 */
	public void getToggle() {
		ToggleList(toggletype, "");
	}


	/**
	 * Capturing Camera Image will lanch camera app requrest image capture
	 */
	private void captureImage() {
		// The camera writes the full-size photo to fileUri through EXTRA_OUTPUT, so
		// onActivityResult reads that file and not the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		// If fileUri is null here, previewCapturedImage later throws on fileUri.getPath() and
		// catches it, and no image is shown.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// start the image capture Intent
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/** Keeps the camera's output path when the activity is recreated while the camera is open. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	/**
	 * Receiving activity result method will be called after closing the camera
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result is capturing Image
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored. Any result other than RESULT_OK, including an error
		// code, shows the same cancel message.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// successfully captured the image
				// display it in image view
				previewCapturedImage();
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled Image capture
				ShowMessage("User cancelled image capture");

			} else {
				// failed to capture image
				ShowMessage("User cancelled image capture");
			}
		}
	}

	/**
	 * Display Captured image in image view
	 */
	private void previewCapturedImage() {
		// A missing or unreadable file makes decodeFile return null, and BitMapToString then
		// throws a NullPointerException. That exception is caught here, so Image and the preview
		// keep their old values.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			// down sizing image as it throws OutOfMemory Exception for larger
			// images
			options.inSampleSize = 8;

			// inSampleSize 8 keeps every eighth pixel in each direction. For example, a 4000x3000
			// photo decodes to 500x375, one sixty-fourth of the pixels.
			bitmapImgInvoice = BitmapFactory.decodeFile(fileUri.getPath(), options);
			// The receipt is stored as Base64 text, not as a file path, so it stays available
			// after the camera file is gone.
			Image = BitMapToString(bitmapImgInvoice);
			ImgViewInvoice.setImageBitmap(bitmapImgInvoice);
			ImgViewInvoice.setBackgroundResource(R.drawable.imageborder);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/* CONVERT BITMAP TO STRING */
	public String BitMapToString(Bitmap imageObj) {
		// Encodes the bitmap as PNG and returns it as Base64 text; a null bitmap throws a
		// NullPointerException at compress.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		imageObj.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		// Base64.DEFAULT inserts line breaks in long output; the invoice row viewer decodes with
		// the same flag.
		String temp = Base64.encodeToString(b, Base64.DEFAULT);
		return temp;
	}

	/**
	 * Rebuilds the list view for a list code from the local tables. strAwbNo is only read for "P",
	 * where a non-empty value filters by docket number. An empty result still binds an adapter so
	 * old rows disappear, and an unknown code only refreshes the packet count.
	 */
	public void ToggleList(String Type, String strAwbNo) {

		//set Packet Count
		PodCount = DBObjSel.getDeliveredPacketStatus();
		// The count is refreshed on every call, whatever the tab.
		txtpodCount.setText("Packets : [" + PodCount + "]");
		if (Type.equals("P")) {
			// Setting a new adapter jumps to the top, so the position is taken before the swap and
			// restored at the end; only the pending list keeps its scroll.
			int lastscrollposition = listView.getFirstVisiblePosition();
			btnPending.setBackgroundResource(R.drawable.tabborder);
			btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
			btnRto.setBackgroundResource(R.drawable.tab1_gredient);
			// Get Pending List.
			if (strAwbNo.equals("")) {
				// With an empty filter, the whole pending list comes back.
				list = DBObjSel.GetPODList();
			} else {
				list = DBObjSel.GetPODListAwbNo(strAwbNo);
			}

			// The third adapter argument is true only for the pending list.
			if (list.isEmpty()) {
				PodListDataAdapter adapter = new PodListDataAdapter(this, list, true, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.VISIBLE);
				tvEmptyMessage.setVisibility(View.VISIBLE);

				if (strAwbNo.equals("")) {
					tvEmptyMessage.setText("No Packets For Delivery.");
				} else {
					// When this runs from the search dialog, msg points at the dialog's own view,
					// because showSearchDocketNo reassigns the field.
					msg.setVisibility(View.VISIBLE);
					tvEmptyMessage.setText("DocketNo Not Found .");
				}


			} else {

				PodListDataAdapter adapter = new PodListDataAdapter(this, list, true, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.GONE);
				tvEmptyMessage.setVisibility(View.GONE);
				tvEmptyMessage.setText("");
			}
			// Restores the first visible row taken before the adapter was replaced.
			listView.setSelection(lastscrollposition);
		} else if (Type.equals("D")) {
			list = DBObjSel.GetPODListDelivered(UserID, "DELIVERED");
			if (list.isEmpty()) {
				PodListDataAdapter adapter = new PodListDataAdapter(this, list, false, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.VISIBLE);
				tvEmptyMessage.setVisibility(View.VISIBLE);
				tvEmptyMessage.setText("No Packets Delivered.!!");
			} else {
				PodListDataAdapter adapter = new PodListDataAdapter(this, list, false, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.GONE);
				tvEmptyMessage.setVisibility(View.GONE);
				tvEmptyMessage.setText("");
			}
		} else if (Type.equals("R")) {
			list = DBObjSel.GetPODListDelivered(UserID, "RTO");
			if (list.isEmpty()) {
				PodListDataAdapter adapter = new PodListDataAdapter(this, list, false, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.VISIBLE);
				tvEmptyMessage.setVisibility(View.VISIBLE);
				tvEmptyMessage.setText("No Packets RTO.!!");
			} else {

				PodListDataAdapter adapter = new PodListDataAdapter(this, list, false, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.GONE);
				tvEmptyMessage.setVisibility(View.GONE);
				tvEmptyMessage.setText("");
			}
		} else if (Type.equals("UD")) {
			list = DBObjSel.GetPODListDelivered(UserID, "UNDELIVERED");
			if (list.isEmpty()) {
				PodListDataAdapter adapter = new PodListDataAdapter(this, list, false, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.VISIBLE);
				tvEmptyMessage.setVisibility(View.VISIBLE);
				tvEmptyMessage.setText("No Packets UnDelivered.!!");
			} else {

				PodListDataAdapter adapter = new PodListDataAdapter(this, list, false, Type);
				listView.setAdapter(adapter);
				ImgNodata.setVisibility(View.GONE);
				tvEmptyMessage.setVisibility(View.GONE);
				tvEmptyMessage.setText("");
			}
		}

	}

	/**
	 * Without super, Back never closes the screen directly; only the dialog's OK does.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Exit Confirmation");
		alertDialog.setMessage("Exit from Application ?");
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// finishAffinity closes this activity and every activity below it in the
						// task that shares its affinity.
						CaseListActivity.this.finishAffinity();
					}
				});
		alertDialog.setNegativeButton("Cancel", null);
		alertDialog.show();
	}

	public String getDeviceId_2() {
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE);

			// This runs inside the try, so a SecurityException from a missing phone-state
			// permission gives the empty-string result.
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception ex) {

		}
		return deviceId;
	}

	/**
	 * Uses the application context, so the toast works from any callback in this activity.
	 */
	public void ShowMessage(String mess) {

		Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * After confirmation, clears the local packet rows and saved credentials, then returns to
	 * MainActivity; Cancel only closes the dialog.
	 */
	public void Logout() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(CaseListActivity.this);

		// Setting Dialog Title
		alertDialog.setTitle("Logout Confirmation.");

		alertDialog.setIcon(R.drawable.fail);
		// Setting Dialog Message
		alertDialog.setMessage("Logout From Application.?");

		// On pressing OK button
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Re-enables the start button before the screen is left.
						btnStart.setEnabled(true);
						DBObjDel.deleteAnyTable("PODDetail");

						SharedPreferenceManger.removeSharedPreferenceLoginCredintals(CaseListActivity.this);

						// With RememberMe set to "1", the LoginDetail table is kept, so the stored
						// login survives logout.
						if (DBObjSel.getRememberMe().equalsIgnoreCase("1")) {
							Toast.makeText(CaseListActivity.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
						} else {
							// The success toast appears only when the delete does not return -1.
							long Del = DBObjDel.deleteAnyTable("LoginDetail");
							if (Del != -1) {
								Toast.makeText(CaseListActivity.this, "Logout Successfully.", Toast.LENGTH_SHORT).show();
							}
						}
						// finish() follows startActivity, so Back from MainActivity does not
						// return to this list.
						Intent a = new Intent(CaseListActivity.this, MainActivity.class);
						a.addCategory(Intent.CATEGORY_HOME);
						startActivity(a);
						finish();
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", null);

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Row adapter for invoice entries. Each row shows the invoice number, amount and payment mode;
	 * its photo button opens the stored receipt image in a dialog.
	 */
	class invoiceAdapter extends BaseAdapter {
		Context context;
		List<InvoiceEntryGetterSetter> invoiceEntryGetterSettersList;
		ConnectionDetector cd;
		Bitmap bitmap;

		public invoiceAdapter(Context context, List<InvoiceEntryGetterSetter> invoiceEntryList) {

			this.context = context;
			this.invoiceEntryGetterSettersList = invoiceEntryList;
			cd = new ConnectionDetector(context);
		}

		@Override
		public int getCount() {
			return invoiceEntryGetterSettersList.size();
		}

		@Override
		public Object getItem(int position) {
			return invoiceEntryGetterSettersList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use the view-holder pattern: the holder is stored in the row's tag when it is
			// inflated, and read back when Android passes in a recycled row.
			invoicelist holder1;

			final InvoiceEntryGetterSetter invoice = invoiceEntryGetterSettersList.get(position);

			// convertView is null only when Android has no recycled row to reuse.
			if (convertView == null) {
				LayoutInflater mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflator.inflate(R.layout.invoiclist, parent, false);
				holder1 = new invoicelist();

				holder1.InvoiceNo = convertView.findViewById(R.id.tvInvoiceno);
				holder1.AmtRec = convertView.findViewById(R.id.tvAmtRecv);
				holder1.photo = convertView.findViewById(R.id.btnimgphoto);
				holder1.upload = convertView.findViewById(R.id.btnimgcloud);
				holder1.ModeType = convertView.findViewById(R.id.tvmodetype);
				convertView.setTag(holder1);
			} else {
				holder1 = (invoicelist) convertView.getTag();
			}

			holder1.InvoiceNo.setText("InvoiceNo.: " + invoice.getInvoiceno());
			holder1.AmtRec.setText("AmountRecieved: " + invoice.getAmtrecieve());
			holder1.ModeType.setText("Payment Mode: " + invoice.getPaymentMode());

			// The listener is set on every bind, so a recycled row opens the photo of the invoice
			// it now shows.
			holder1.photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);

					alert.setTitle("Reciept Photo");
					final ImageView imgPhoto = new ImageView(context);
					try {
						// A bad Base64 string throws and is swallowed, so the dialog opens with an
						// empty image. Bytes that decode but are not an image make decodeByteArray
						// return null, which also leaves the view blank.
						byte[] bytearrayimage = Base64.decode(invoice.getReciptImg(), Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(bytearrayimage, 0, bytearrayimage.length);
						imgPhoto.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.getMessage();
					}
					alert.setView(imgPhoto);

					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(context, "Reciept Photo", Toast.LENGTH_LONG).show();
						}
					});

					alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alert.create().show();
				}
			});

			return convertView;
		}

		/**
		 * Holder for one row's child views, found once per inflated row.
		 */
		private class invoicelist {
			TextView InvoiceNo;
			TextView AmtRec;
			TextView ModeType;
			ImageButton photo;
			ImageButton upload;
		}
	}

	/**
	 * Opens a non-cancelable docket search dialog, so it closes only through its Search or Close
	 * buttons.
	 */
	private void showSearchDocketNo() {
		dialogBuider = new AlertDialog.Builder(CaseListActivity.this);
		final View vDialog = getLayoutInflater().inflate(R.layout.searchdocket, null);
		final EditText editAWBNo = vDialog.findViewById(R.id.editAWBNo);
		final Button btnSearch = vDialog.findViewById(R.id.btnSearch);
		// Reassigns the activity's msg field to the dialog's view; ToggleList's not-found branch
		// then shows this view instead of the screen's.
		msg = vDialog.findViewById(R.id.msg);
		final Button btnClose = vDialog.findViewById(R.id.btnClose);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msg.setVisibility(View.GONE);
				// Blank or whitespace-only input only shows a toast and keeps the dialog open.
				if (editAWBNo.getText().toString().trim().isEmpty()) {

					Toast.makeText(CaseListActivity.this, "Please enter docketNo ..", Toast.LENGTH_SHORT).show();
				} else {
					// The search always shows the pending list and does not change toggletype.
					ToggleList("P", editAWBNo.getText().toString().trim());
					dialog.dismiss();
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogBuider.setView(vDialog);
		// Back and outside taps are ignored, so only the two buttons dismiss the dialog.
		dialogBuider.setCancelable(false);
		// The dialog field is assigned only here, after both listeners were set; they read it when
		// clicked, so it is no longer null by then.
		dialog = dialogBuider.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The stored instance is cleared only if it still points to this activity, so a newer one that
	 * has already started keeps its reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Comparing with this avoids clearing an instance set by another activity's onStart.
		if (instance == this) {
			instance = null;
		}
	}


	/**
	 * Fetches the device's updated packets through a stored procedure keyed by device id.
	 * onPreExecute runs first on the UI thread: it shows progress and deletes old delivered rows.
	 * doInBackground sends the request. onPostExecute parses the reply, inserts new rows and
	 * renders D.
	 */
	public void DeliveredUnDeliveredList() {

		// AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
		// worker thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				// The device id is read on the worker thread as part of building the request.
				return response.getJSONString(
						"SP_Android_GetUpdatedPackets",
						new String[]{"@IEMINo"},
						new String[]{getDeviceId_2()},
						null, null, null,
						"request", null, null);
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				// The list is cleared before parsing, even if the reply then turns out to be empty
				// or an error.
				DeliveredUnList.clear();

				// A null or empty reply only closes progress; the list is not redrawn.
				if (s != null && !s.isEmpty()) {
					try {
						final JSONArray array = new JSONArray(s);

						// Only the first element is checked for an Error key. An empty array "[]"
						// makes getJSONObject(0) throw, and the status dialog shows the exception.
						if (array.getJSONObject(0).has("Error")) {
							Toast.makeText(CaseListActivity.this, "No Record of  Found.", Toast.LENGTH_SHORT).show();
						} else {
							for (int i = 0; i < array.length(); i++) {

								PodGetterSetter podObj = new PodGetterSetter();
								JSONObject jsonObject = array.getJSONObject(i);
								podObj.setAwbNo(jsonObject.getString("AwbNo"));
								podObj.setConsignee(jsonObject.getString("Consignee"));
								podObj.setInvoiceAmount(jsonObject.getString("Invoice_Value"));
								podObj.setPaymentMode(jsonObject.getString("PaymentMode"));
								podObj.setAddress(jsonObject.getString("Address"));
								podObj.setPhone(jsonObject.getString("Phone"));
								podObj.setIsDownonPDA(jsonObject.getString("IsDownonPDA"));
								podObj.setRunsheetDate(jsonObject.getString("RunsheetDate"));
								podObj.setServerdate(jsonObject.getString("ServerDate"));
								podObj.setRunsheetNo(jsonObject.getString("RunSheet"));
								podObj.setBranchAddress(jsonObject.getString("BranchAddress"));
								// Status comes from the reply's DeliveryStatus, so these rows can
								// carry any status, not only DELIVERED.
								podObj.setPktStatus(jsonObject.getString("DeliveryStatus"));
								podObj.setECode(jsonObject.getString("ECode"));
								podObj.setOTPNo(jsonObject.getString("OTPNo"));

								DeliveredUnList.add(podObj);

								// Rows whose AwbNo is already stored are skipped, but they are
								// still added to DeliveredUnList.
								if (!DBObjSel.checkAwbNoForDuplication(jsonObject.getString("AwbNo"))) {
									new DataBaseHandlerInsert(CaseListActivity.this).DeliveredUnList(podObj);
								}

							}

							// D is rendered only when at least one row was parsed.
							if (DeliveredUnList.size() > 0) {
								toggletype = "D";
								ToggleList(toggletype, "");
							}

						}

					} catch (Exception e) {

						_showAlertSuccessAndFailerErrorMsg(e.toString());
					}

				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A new dialog is made on each call and stored in progress, which onPostExecute
				// dismisses.
				progress = new ProgressDialog(CaseListActivity.this);
				progress.setCancelable(false);
				progress.setMessage("Please wait...");
				progress.show();

				// The old delivered rows are deleted on the UI thread before the request starts,
				// even if the request later fails.
				DataBaseHandlerDelete obj = new DataBaseHandlerDelete(CaseListActivity.this);
				obj.deleteOldDeliveredList();
			}
		}.execute();
	}
}
