/*
 * Runs the launch gate that checks permissions, location settings and the app version before
 * moving on to the next screen. onCreate hands off to SplashScreenPermissionsDispatcher, which
 * calls startGPSLocation or startGPSLocation_2 once the needed permissions are held. Those methods
 * ask the location settings client whether GPS is present and usable, and only then call
 * checkAppVersion. A resolvable settings failure goes through the system dialog and comes back
 * through onActivityResult. checkAppVersion posts the installed version to the server, and a
 * SUCCESS status leads to checkSharedPreference, which opens the next screen and finishes this
 * activity, while other statuses send the user to the store page.
 */
package sipl.oxford.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.oxford.R;

import java.util.HashMap;

import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import sipl.oxford.Application.ApplicationClass;
import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.CustomAlertDialog;
import sipl.oxford.CommonClasses.CustomNetworkConnectivity;
import sipl.oxford.CommonClasses.CustomProgressDialog;
import sipl.oxford.CommonClasses.CustomVolley;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.CommonClasses.Messages;
import sipl.oxford.configuration.ApplicationConfiguration;
import sipl.oxford.databseOperation.DataBaseHandlerDelete;
import sipl.oxford.databseOperation.DataBaseHandlerInsert;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.databseOperation.DataBaseHandlerUpdate;
import sipl.oxford.gpstracker.GPSTracker;
import sipl.oxford.helper.ConnectionDetector;
import sipl.oxford.helper.ConnectivitySettings;
import sipl.oxford.helper.DBCopierToSD;
import sipl.oxford.sharedpreference.SharedPreferenceManger;
import sipl.oxford.webservice.ServiceRequestResponse;

public class SplashScreen extends Activity   
{
	String JSONResponse = "", Userid = "";
	Dialog pd;
	DataBaseHandlerSelect DBObjSel;
	DataBaseHandlerInsert DBObjIns;
	DataBaseHandlerDelete DBObjDel;
	DataBaseHandlerUpdate DBObjUpd;
	ConnectionDetector cd;
	ServiceRequestResponse jsonRequest;
	DBCopierToSD dbcopy = new DBCopierToSD();
	boolean proceedfurther = false;
	AlertDialog alertDialog;
	boolean DeviceAuthorized = false, AppversionFlag = false, isInternet = false;

    ConnectivitySettings connectivitySettings;
    AlertDialogManager alertDialogManager;


	/**
	 * Passed as the request tag when the version check is posted through CustomVolley.
	 */
	public static final String TAG = SplashScreen.class.getSimpleName();
	/**
	 * Request code for the location settings resolution dialog; onActivityResult matches on it to
	 * learn whether the user turned location on.
	 */
	static final int REQUEST_CHECK_SETTINGS = 999;

	GPSTracker gps;
	LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;
	int CONNECTION_SETTING_REQUEST_CODE=123;

	/**
	 * Becomes true in onCreate and onStart and false in onPause and onStop; returning from a pause
	 * through onResume alone leaves it false.
	 */
	public boolean isActivityIsLive=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		isActivityIsLive=true;
		
		cd = new ConnectionDetector(getApplicationContext());
		
		DBObjIns = new DataBaseHandlerInsert(this);
		DBObjSel = new DataBaseHandlerSelect(this);
		DBObjDel = new DataBaseHandlerDelete(this);
		DBObjUpd = new DataBaseHandlerUpdate(this);
		jsonRequest = new ServiceRequestResponse(this);
        connectivitySettings = ConnectivitySettings.newInstance(SplashScreen.this);
		alertDialogManager = new AlertDialogManager(SplashScreen.this);

        // Android 12L (API 32) and below take the path that asks for phone state, location and
        // external storage and can show a rationale; API 33 and above take the path that asks for
        // location, media and camera permissions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2){
			SplashScreenPermissionsDispatcher.startGPSLocationWithPermissionCheck(this);
		} else {
			System.out.println(">>>>>>>>>>>>>>>>>>>>33");
			SplashScreenPermissionsDispatcher.startGPSLocation_2WithPermissionCheck(this);

		}
		// Created after the permission check has started. checkAppVersion checks pd for
		// null before showing or dismissing it.
		pd=CustomProgressDialog.getInstance().customProgressDialog(SplashScreen.this);

	}
	@Override
	protected void onStart() {
		super.onStart();
		isActivityIsLive=true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityIsLive=false;

	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityIsLive=false;

	}



    /**
     * On a failed package lookup this shows a toast and returns the empty string, which
     * checkAppVersion then sends as AndroidVersion.
     */
    public String getVersionName() {
        String version = "";
        try {
            version = SplashScreen.this.getPackageManager().getPackageInfo(SplashScreen.this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(),"Not Able To Get Version Name",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return version;
    }

	/**
	 * Returns the empty string when reading the id throws SecurityException because phone state
	 * access is not granted.
	 */
	public String getDeviceId_2() {
		String deviceId = "";
		try {

			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();


		} catch (SecurityException e) {
			Log.e("error ", e.getMessage());
		}

		return deviceId;
	}

	/**
	 * Reached from the dispatcher only after its permissions are held. The settings check is
	 * asynchronous, so the version check starts from the completion listener and not from this
	 * method.
	 */
	public void startGPSLocation(){

		//checking gps location on or not


		mLocationRequestHighAccuracy = LocationRequest.create();
		mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequestHighAccuracy.setInterval(1000);
		mLocationRequestHighAccuracy.setFastestInterval(1000);

		mLocationRequestBalancedPowerAccuracy=LocationRequest.create();
		mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequestBalancedPowerAccuracy.setInterval(1000);
		mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);



		// Both the high-accuracy and the balanced-power request are added so the check also covers
		// the stricter mode; setNeedBle(false) leaves Bluetooth LE out of the requirement.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
				addLocationRequest(mLocationRequestHighAccuracy).addLocationRequest(mLocationRequestBalancedPowerAccuracy);
		builder.setNeedBle(false);


		Task<LocationSettingsResponse> result =
				LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

		result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
			@Override
			public void onComplete(Task<LocationSettingsResponse> task) {
				try {
					// getResult(ApiException.class) rethrows a settings failure as ApiException so
					// that it lands in the catch below.
					LocationSettingsResponse response = task.getResult(ApiException.class);

					// Only a result reporting GPS as both present and usable moves on to
					// checkAppVersion; any other successful result starts nothing further.
					if(response.getLocationSettingsStates().isGpsPresent()) {
						if(response.getLocationSettingsStates().isGpsUsable()) {
							checkAppVersion();
						}
					}
				}catch (ApiException e) {
					switch (e.getStatusCode()) {
						// RESOLUTION_REQUIRED means the user can fix the settings from a system
						// dialog, whose outcome returns to onActivityResult under
						// REQUEST_CHECK_SETTINGS; other status codes are not handled.
						case CommonStatusCodes.RESOLUTION_REQUIRED:
							try {
								ResolvableApiException resolvable = (ResolvableApiException) e;
								resolvable.startResolutionForResult(SplashScreen.this, REQUEST_CHECK_SETTINGS);
							} catch (IntentSender.SendIntentException | ClassCastException sendEx) {
							}
							break;
					}
				}
			}
		});
	}



	/**
	 * Performs the same settings check as startGPSLocation but is reached from the API 33+
	 * permission path, so any change to the requests or the result handling has to be made in both
	 * methods.
	 */
	public void startGPSLocation_2(){
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>READ_MEDIA_AUDIO");
		//checking gps location on or not

		mLocationRequestHighAccuracy = LocationRequest.create();
		mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequestHighAccuracy.setInterval(1000);
		mLocationRequestHighAccuracy.setFastestInterval(1000);

		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>READ_MEDIA_AUDIO");

		mLocationRequestBalancedPowerAccuracy=LocationRequest.create();
		mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequestBalancedPowerAccuracy.setInterval(1000);
		mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);



		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
				addLocationRequest(mLocationRequestHighAccuracy).addLocationRequest(mLocationRequestBalancedPowerAccuracy);
		builder.setNeedBle(false);


		Task<LocationSettingsResponse> result =
				LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

		result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
			@Override
			public void onComplete(Task<LocationSettingsResponse> task) {
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>onComplete");
				try {
					LocationSettingsResponse response = task.getResult(ApiException.class);
                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>onComplete");


					if(response.getLocationSettingsStates().isGpsPresent()) {
						if(response.getLocationSettingsStates().isGpsUsable()) {
							checkAppVersion();
						}
					}
				}catch (ApiException e) {
					switch (e.getStatusCode()) {
						case CommonStatusCodes.RESOLUTION_REQUIRED:
							try {
								ResolvableApiException resolvable = (ResolvableApiException) e;
								resolvable.startResolutionForResult(SplashScreen.this, REQUEST_CHECK_SETTINGS);
							} catch (IntentSender.SendIntentException | ClassCastException sendEx) {
							}
							break;
					}
				}
			}
		});
	}




	/**
	 * RESULT_OK continues to checkAppVersion when a connection is present, or otherwise shows a
	 * dialog whose OK button finishes the activity; RESULT_CANCELED finishes at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:
                        System.out.println(">>>>>>>>>>>>>>>>>>>>>>Activity.RESULT_OK:");
						if(cd.isConnectingToInternet()) {
							checkAppVersion();
						} else{
							alertDialog= CustomAlertDialog.getInstance().customAlertDialog(SplashScreen.this,"Connection Error.","Sorry no internet connection found, Enable internet and try again.",false,null,null,"ok",new CustomAlertDialog.CustomClickListener() {
								@Override
								public void onCustomClick() {
									SplashScreen.this.finish();
								}
							});
							alertDialog.show();
						}
						// This toast is shown on RESULT_OK whether or not the internet check
						// passed.
						Toast.makeText(SplashScreen.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(SplashScreen.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
				break;
		}
	}

	/**
	 * The dispatcher calls this when the system asks for a rationale before re-requesting. The
	 * positive button re-issues the request through proceed(); the negative one cancels it, which
	 * runs showDeniedForReadPhoneState, and then finishes.
	 */
	void showRationaleForReadPhoneState(final PermissionRequest request) {
		ApplicationClass.showToast(Messages.READ_PHONE_STATE_PERMISSION_RATIONAL);
		alertDialogManager.showDialog("App Permission Required", "Location permission required for getting location.", true
				, new ICustomClickListener() {
					@Override
					public void onClick() {
						request.proceed();
					}
				}, new ICustomClickListener() {
					@Override
					public void onClick() {
						request.cancel();
						SplashScreen.this.finish();
					}
				});
	}

	void showDeniedForReadPhoneState() {
		ApplicationClass.showToast(Messages.READ_PHONE_STATE_PERMISSION_DENIED);
		finish();
	}

	/**
	 * The dispatcher treats a denial with no rationale allowed as "never ask again". The positive
	 * button opens this app's system details page so the user can grant permissions by hand and
	 * leaves the activity open; the negative button finishes it.
	 */
	void showNeverAskForReadPhoneState() {
		ApplicationClass.showToast(Messages.EXTERNAL_STORAGE_PERMISSION_DENIED_NEVER_ASK_AGAIN);
		alertDialogManager.showDialog(Messages.PERMISSION, Messages.READ_PHONE_STATE_PERMISSION_DENIED_NEVER_ASK_AGAIN,
				true, new ICustomClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", SplashScreen.this.getPackageName(), null));
						startActivity(intent);
					}
				}, new ICustomClickListener() {
					@Override
					public void onClick() {
						SplashScreen.this.finish();
					}
				});
	}

	/**
	 * Forwarding every result to the dispatcher is what turns a grant into a startGPSLocation or
	 * startGPSLocation_2 call.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SplashScreenPermissionsDispatcher.onRequestPermissionsResult(SplashScreen.this, requestCode, grantResults);
		
    }

	public String getWifiIPAddress() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		String ip = Formatter.formatIpAddress(ipAddress);
		return ip;

	}

	/**
	 * Posts Token and AndroidVersion to the version URL when a connection is present. Without one
	 * it shows a toast and goes straight to checkSharedPreference, so an offline start skips the
	 * version check.
	 */
	public void checkAppVersion(){

		if (CustomNetworkConnectivity.getInstance().checkInternetConnection(SplashScreen.this)) {

			HashMap<String,String> hashMap = new HashMap<>();
			hashMap.put("Token", ApplicationConfiguration.AccessKey);
			hashMap.put("AndroidVersion", getVersionName());
			if (pd != null) {
				pd.show();
			}

			CustomVolley.getInstance().postVolley(SplashScreen.this,ApplicationConfiguration.GetCurrentAndroidVersionURL
					, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
						@Override
						public void onStringResponse(String response) {
							if (pd != null) {
								if (pd.isShowing())
									pd.dismiss();
							}
							System.out.println(response);
							// A null or empty body leaves the splash screen showing with nothing
							// further started after the progress dialog closes.
							if(response!=null && !response.isEmpty()){
								try{
									JSONObject jsonObject = new JSONObject(response);

									// Status is compared case-insensitively, so "success" passes
									// too. A body without a Status key makes getString throw
									// JSONException, which the catch turns into a status dialog
									// showing the exception text.
									if(jsonObject.getString("Status").equalsIgnoreCase("SUCCESS")){
										checkSharedPreference();
									} else {
										// Any other status shows the server's Message, and its OK
										// button opens this package's store listing through a
										// market URI in a new task and then finishes the splash
										// screen.
										alertDialog = CustomAlertDialog.getInstance().customAlertDialog(SplashScreen.this, "Alert!",jsonObject.getString("Message"),false,null,null,"ok",new CustomAlertDialog.CustomClickListener() {
											@Override
											public void onCustomClick() {
												System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
												Intent intent=new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												SplashScreen.this.startActivity(intent);
												SplashScreen.this.finish();
											}
										});
										alertDialog.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									showAlertDialogSuccessFailedMsg(e.toString());
								}
							}
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							if (pd != null) {
								if (pd.isShowing())
									pd.dismiss();
							}
							// Network and server errors are shown as the VolleyError text, and the
							// user stays on the splash screen.
							showAlertDialogSuccessFailedMsg(error.toString());
						}
					});
		} else {
			Toast.makeText(SplashScreen.this, "Please check internet connection and try again!", Toast.LENGTH_SHORT).show();
			checkSharedPreference();
		}

	}

	/**
	 * The only button has an empty handler, so closing the dialog leaves the user on this screen.
	 */
	public void showAlertDialogSuccessFailedMsg(String msg){
		alertDialogManager.showDialog("Status", msg, false, new ICustomClickListener() {
			@Override
			public void onClick() {
			}
		}, null);

	}

	private void checkSharedPreference() {
        // The stored value must match "Logged in Successfully." ignoring case to reach
        // SearchPacketActivity; any other value sends the user to MainActivity.
        if (SharedPreferenceManger.isLogin(SplashScreen.this).equalsIgnoreCase("Logged in Successfully.")) {
			gotoActivity(SplashScreen.this, SearchPacketActivity.class);
        } else {
			gotoActivity(this, MainActivity.class);
        }
    }

    /**
     * Calling finish() after startActivity drops the splash screen from the back stack, so Back
     * from the next screen does not return here.
     */
    private void gotoActivity(Context context, Class className) {
        Intent i = new Intent(context, className);
        startActivity(i);
        finish();
    }

}
