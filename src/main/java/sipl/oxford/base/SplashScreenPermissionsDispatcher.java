/*
 * Decides whether SplashScreen may start its location settings check, and drives the runtime
 * permission request when it may not. Each entry point calls the matching SplashScreen method
 * straight away when every permission in its array is held, and otherwise asks the system.
 * onRequestPermissionsResult, forwarded from the activity, routes the answer back by request code.
 * Only the request code 7 path has rationale and denial handling; a denial under code 8 calls
 * nothing.
 */
package sipl.oxford.base;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashScreenPermissionsDispatcher    
{
	/**
	 * Codes 7 and 8 tell the two permission sets apart when results come back, so they must stay
	 * distinct.
	 */
	private static final int REQUEST_STARTGPSLOCATION = 7;

	private static final String[] PERMISSION_STARTGPSLOCATION = {"android.permission.READ_PHONE_STATE","android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};

	private static final int REQUEST_STARTGPSLOCATION_2 = 8;					

	private static final String[] PERMISSION_STARTGPSLOCATION_2 = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"
			, "android.permission.CAMERA"
	};


	private SplashScreenPermissionsDispatcher() {
	}

	static void startGPSLocationWithPermissionCheck(SplashScreen target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTGPSLOCATION)) {
			target.startGPSLocation();
		} else {
			// The rationale dialog is shown instead of a direct request when the system reports
			// that one should be shown.
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTGPSLOCATION)) {
				target.showRationaleForReadPhoneState(new SplashScreenStartGPSLocationPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_STARTGPSLOCATION, REQUEST_STARTGPSLOCATION);
			}
		}
	}


	static void startGPSLocation_2WithPermissionCheck(SplashScreen target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTGPSLOCATION_2)) {
			target.startGPSLocation_2();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_STARTGPSLOCATION_2, REQUEST_STARTGPSLOCATION_2);
		}
	}

	static void onRequestPermissionsResult(SplashScreen target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STARTGPSLOCATION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.startGPSLocation();
				} else {
					// A denial with no rationale allowed is read as "never ask again", which leads
					// the user toward app settings; otherwise it is a plain denial that finishes
					// the activity.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTGPSLOCATION)) {
						target.showNeverAskForReadPhoneState();
					} else {
						target.showDeniedForReadPhoneState();
					}
				}
				break;
			case REQUEST_STARTGPSLOCATION_2:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.startGPSLocation_2();
				}
				break;
			default:
				break;
		}
	}



	private static final class SplashScreenStartGPSLocationPermissionRequest implements PermissionRequest
	{
		/**
		 * Holds the activity weakly so that a pending rationale dialog does not keep a destroyed
		 * activity alive; both callbacks do nothing once it has been collected.
		 */
		private final WeakReference<SplashScreen> weakTarget;

		private SplashScreenStartGPSLocationPermissionRequest(SplashScreen target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			SplashScreen target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_STARTGPSLOCATION, REQUEST_STARTGPSLOCATION);
		}

		@Override
		public void cancel() {
			SplashScreen target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForReadPhoneState();
		}
	}
}
