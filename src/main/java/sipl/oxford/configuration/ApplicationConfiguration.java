package sipl.oxford.configuration;

/**
 * Server addresses. All share one base address, a setting rather than a fixed host.
 */
public class ApplicationConfiguration {
    /** Base address of the service; the system property "oxford.server" overrides it. */
    public static final String BaseURL = System.getProperty("oxford.server", "http://localhost:18085/");
    public static final String AccessKey = "OXF-POD-7731";
    public static final String LoginURL = BaseURL + "Login";
    public static final String GetCurrentAndroidVersionURL = BaseURL + "GetCurrentAndroidVersion";
    public static final String getAwbNoDetails = BaseURL + "GetAwbNoDetails";
    public static final String ChangePasswordURL = BaseURL + "ChangePassword";
    public static final String PendingListURL = BaseURL + "PendingList";
    public static final String DEliveryListURL = BaseURL + "DeliveryList";
    public static final String UnDEliveryListURL = BaseURL + "UnDeliveryList";
    public static final String RCRelationURL = BaseURL + "RCRelation";
    public static final String RCNameURL = BaseURL + "RCName";
    public static final String PKTStatusURL = BaseURL + "PKTStatus";
    public static final String DeliveryFromSave = BaseURL + "DeliveryFromSave";
    public static final String uploadPOD = BaseURL + "UploadPOD";
    public static final String ServiceURL = BaseURL + "Service";   // ServiceRequestResponse
}
