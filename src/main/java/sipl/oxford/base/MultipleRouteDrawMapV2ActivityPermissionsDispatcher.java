/*
 * Runs MultipleRouteDrawMapV2Activity.checkGPS only when both fine and coarse location permissions
 * are held. When they are missing, it either hands the activity a request object for a rationale
 * or asks the system directly with request code 2. The activity must forward its permission
 * results to onRequestPermissionsResult. That method runs checkGPS on a grant and otherwise picks
 * one of two denial callbacks.
 */
package sipl.oxford.base;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MultipleRouteDrawMapV2ActivityPermissionsDispatcher {
    private static final int REQUEST_CHECKGPS = 2;

    private static final String[] PERMISSION_CHECKGPS = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MultipleRouteDrawMapV2ActivityPermissionsDispatcher() {
    }

    static void checkGPSWithPermissionCheck(MultipleRouteDrawMapV2Activity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKGPS)) {
            target.checkGPS();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
            target.checkGPSOnShowRationale(new MultipleRouteDrawMapV2ActivityCheckGPSPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
        }
    }

    /**
     * verifyPermissions needs every entry in grantResults granted. After a denial, a false
     * rationale flag means the user chose not to be asked again. Other request codes are ignored.
     */
    static void onRequestPermissionsResult(MultipleRouteDrawMapV2Activity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKGPS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkGPS();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
                        target.checkGPSOnNeverAskAgain();
                    } else {
                        target.checkGPSOnPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly, so a pending rationale doesn't keep a destroyed activity alive.
     * proceed reissues the request with the same code so the answer reaches
     * onRequestPermissionsResult, and cancel counts as a denial.
     */
    private static final class MultipleRouteDrawMapV2ActivityCheckGPSPermissionRequest implements PermissionRequest {
        private final WeakReference<MultipleRouteDrawMapV2Activity> weakTarget;

        private MultipleRouteDrawMapV2ActivityCheckGPSPermissionRequest(MultipleRouteDrawMapV2Activity target) {
            this.weakTarget = new WeakReference<MultipleRouteDrawMapV2Activity>(target);
        }

        @Override
        public void proceed() {
            MultipleRouteDrawMapV2Activity target = weakTarget.get();
            // If the activity has already been collected, nothing is requested.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
        }

        @Override
        public void cancel() {
            MultipleRouteDrawMapV2Activity target = weakTarget.get();
            if (target == null) return;
            target.checkGPSOnPermissionDenied();
        }
    }
}
