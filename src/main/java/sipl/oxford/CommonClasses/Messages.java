/*
 * Fixed texts for the runtime-permission toasts and dialogs. The route screen uses them in its
 * rationale, denial and never-ask-again handlers.
 */
package sipl.oxford.CommonClasses;

/**
 * User-facing texts of the permission prompts.
 */
public class Messages {

    /**
     * Also used as the title of the route screen's never-ask-again dialog.
     */
    public static final String PERMISSION = "App Permission Required";
    public static final String READ_PHONE_STATE_PERMISSION_RATIONAL = "Phone and location permissions are needed to identify this device and its location.";
    public static final String READ_PHONE_STATE_PERMISSION_DENIED = "Permission denied. The app cannot continue without it.";
    public static final String READ_PHONE_STATE_PERMISSION_DENIED_NEVER_ASK_AGAIN = "Permissions were denied permanently. Open the app settings and allow them to continue.";
    /**
     * The route screen shows this toast when the location permissions are permanently denied.
     */
    public static final String EXTERNAL_STORAGE_PERMISSION_DENIED_NEVER_ASK_AGAIN = "Permission denied permanently. Allow it from the app settings.";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL = "Camera and storage permissions are needed to take and save the POD photo.";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED = "Camera and storage permissions denied.";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN = "Camera and storage permissions were denied permanently. Open the app settings and allow them.";
}
