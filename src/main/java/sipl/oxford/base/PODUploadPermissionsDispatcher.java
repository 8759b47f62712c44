/*
 * Gates PODUpload's camera chooser and gallery pick behind runtime permissions. Each
 * WithPermissionCheck method runs the target action at once when all its permissions are held, and
 * otherwise asks for them under its own request code. onRequestPermissionsResult matches that code
 * and reruns the action when everything was granted. Only the gallery path keeps state: a pending
 * request in a static field, which the rationale dialog can proceed or cancel, and which is
 * granted or cleared when the result arrives.
 */
package sipl.oxford.base;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PODUploadPermissionsDispatcher {

	private static final int REQUEST_BROWSEPICFROMGALLERY = 3;

	private static final String[] PERMISSION_BROWSEPICFROMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

	/**
	 * Holds the activity only through a weak reference and is reset to null after every gallery
	 * result.
	 */
	private static GrantableRequest PENDING_BROWSEPICFROMGALLERY;

	private static final int REQUEST_CAPTUREIMAGE = 4;

	private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

	private static final int REQUEST_CAPTUREIMAGE_2 = 5;

	private static final String[] PERMISSION_CAPTUREIMAGE_2 = new String[] {"android.permission.READ_MEDIA_IMAGES"};

	private PODUploadPermissionsDispatcher() {
	}

	/**
	 * The camera path shows no rationale and asks straight away; a refusal is dropped silently in
	 * onRequestPermissionsResult.
	 */
	static void captureImageWithPermissionCheck(@NonNull PODUpload target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
			target.captureImage();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
		}
	}

	static void captureImage_2WithPermissionCheck(@NonNull PODUpload target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE_2)) {
			target.captureImage_2();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE_2, REQUEST_CAPTUREIMAGE_2);
		}
	}

	static void browsePicFromGalleryWithPermissionCheck(@NonNull PODUpload target, int pickImage) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BROWSEPICFROMGALLERY)) {
			target.browsePicFromGallery(pickImage);
		} else {
			// Stored before the rationale is shown, so the dialog's ALLOW and DENY act on this
			// request, and the result handler can grant it later.
			PENDING_BROWSEPICFROMGALLERY = new PODUploadBrowsePicFromGalleryPermissionRequest(target,pickImage);
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BROWSEPICFROMGALLERY)) {
				target.showRationaleForBrowsePic(PENDING_BROWSEPICFROMGALLERY);
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_BROWSEPICFROMGALLERY, REQUEST_BROWSEPICFROMGALLERY);
			}
		}
	}

	static void onRequestPermissionsResult(@NonNull PODUpload target, int requestCode, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_BROWSEPICFROMGALLERY:
			// verifyPermissions is true only when every entry in grantResults is a grant.
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (PENDING_BROWSEPICFROMGALLERY != null) {
					PENDING_BROWSEPICFROMGALLERY.grant();
				}
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BROWSEPICFROMGALLERY)) {
				target.showNeverAskForBrowsePic();
			} else {
				target.showDeniedForBrowsePic();
			}
			PENDING_BROWSEPICFROMGALLERY = null;
			break;
		case REQUEST_CAPTUREIMAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.captureImage();
			}
			break;
		case REQUEST_CAPTUREIMAGE_2:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.captureImage_2();
			}
			break;
		default:
			break;
		}
	}

	private static final class PODUploadBrowsePicFromGalleryPermissionRequest implements GrantableRequest {

		private final WeakReference<PODUpload> weakTarget;

		private final int pickImage;

		private PODUploadBrowsePicFromGalleryPermissionRequest(@NonNull PODUpload target, int pickImage) {
			this.weakTarget = new WeakReference<>(target);
			this.pickImage = pickImage;
		}

		@Override
		public void proceed() {
			// If the activity has already been collected, the call does nothing.
			PODUpload target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_BROWSEPICFROMGALLERY, REQUEST_BROWSEPICFROMGALLERY);
		}

		@Override
		public void cancel() {
			PODUpload target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForBrowsePic();
		}

		@Override
		public void grant() {
			PODUpload target = weakTarget.get();
			if (target == null) return;
			// Runs the gallery pick with the request code captured when the check began.
			target.browsePicFromGallery(pickImage);
		}
	}
}
