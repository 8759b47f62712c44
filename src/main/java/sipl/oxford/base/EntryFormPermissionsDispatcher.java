/*
 * Runs EntryForm's camera capture and gallery browsing only once their runtime permissions are
 * held. Each check method runs the action at once if every permission in its set is granted.
 * Otherwise it either passes EntryForm a request object to explain the need, or asks the system
 * directly with its request code. onRequestPermissionsResult must receive the activity's results
 * to finish the flow: it runs the action on grant, or calls EntryForm's denied or never-ask
 * handler. The gallery request code is kept in a static pending request because the system result
 * does not carry it.
 */
package sipl.oxford.base;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormPermissionsDispatcher {

    /**
     * Request codes 0 and 1 tell the two flows apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_BROWSEPICFROMGALLERY = 0;

    private static final int REQUEST_CAPTUREIMAGE = 1;

    private static final String[] PERMISSION_BROWSEPICFROMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Both camera and storage write must be granted before captureImage runs.
     */
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds the gallery call's request code from the permission request until its result; a second
     * call before the result replaces it, and any result for code 0 clears it.
     */
    private static GrantableRequest PENDING_BROWSEPICFROMGALLERY;

    private EntryFormPermissionsDispatcher() {
    }

    /**
     * The camera action takes no argument, so on grant it is called directly and no pending object
     * is kept.
     */
    static void captureImageWithPermissionCheck(EntryForm target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else {
            // True when the user has denied before without choosing not to be asked again;
            // EntryForm then decides whether to proceed with or cancel the request object.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                target.showRationaleForCamera(new EntryFormDispatcherCaptureImagePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
            }
        }
    }

    static void browsePicFromGalleryWithPermissionCheck(EntryForm target, int REQUESTCODE) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BROWSEPICFROMGALLERY)) {
            target.browsePicFromGallery(REQUESTCODE);
        } else {
            // Stored before either branch, so the request code survives both the rationale path
            // and the direct system request.
            PENDING_BROWSEPICFROMGALLERY = new EntryFormBrowsePicFromGalleryPermissionRequest(target, REQUESTCODE);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BROWSEPICFROMGALLERY)) {
                target.showRationaleForBrowsePic(PENDING_BROWSEPICFROMGALLERY);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_BROWSEPICFROMGALLERY, REQUEST_BROWSEPICFROMGALLERY);
            }
        }
    }

    /**
     * Unknown request codes fall through the switch and do nothing.
     */
    static void onRequestPermissionsResult(EntryForm target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_BROWSEPICFROMGALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_BROWSEPICFROMGALLERY != null) {
                        PENDING_BROWSEPICFROMGALLERY.grant();
                    }
                } else {
                    // A denial that no longer offers a rationale is treated as "never ask again";
                    // otherwise it is an ordinary denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BROWSEPICFROMGALLERY)) {
                        target.showNeverAskForBrowsePic();
                    } else {
                        target.showDeniedForBrowsePic();
                    }

                }
                // Cleared after both grant and denial, so a later result for code 0 has no stale
                // request to run.
                PENDING_BROWSEPICFROMGALLERY = null;
                break;
            case REQUEST_CAPTUREIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureImage();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }

                }
                break;
        }
    }

    private static final class EntryFormBrowsePicFromGalleryPermissionRequest implements GrantableRequest {

        /**
         * A weak reference, so the static pending request does not keep a closed EntryForm alive;
         * every method does nothing once the target is gone.
         */
        private final WeakReference<EntryForm> weakTarget;

        private final int REQUESTCODE;

        private EntryFormBrowsePicFromGalleryPermissionRequest(EntryForm target, int REQUESTCODE) {
            this.weakTarget = new WeakReference<>(target);
            this.REQUESTCODE = REQUESTCODE;
        }

        @Override
        public void grant() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            // Replays the gallery action with the request code saved when the check first failed.
            target.browsePicFromGallery(REQUESTCODE);
        }

        @Override
        public void cancel() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForBrowsePic();
        }

        @Override
        public void proceed() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            // Asks again under code 0; the pending field still holds this object, so a grant in
            // onRequestPermissionsResult reaches grant() above.
            ActivityCompat.requestPermissions(target, PERMISSION_BROWSEPICFROMGALLERY, REQUEST_BROWSEPICFROMGALLERY);
        }
    }

    /**
     * Offers only proceed and cancel, because a camera grant is handled in
     * onRequestPermissionsResult by calling captureImage directly.
     */
    private static final class EntryFormDispatcherCaptureImagePermissionRequest implements PermissionRequest {

        private final WeakReference<EntryForm> weakTarget;

        private EntryFormDispatcherCaptureImagePermissionRequest(EntryForm target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            // Asks again under code 1, so the result is handled by the camera case of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

        @Override
        public void cancel() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
