package sipl.oxford.properties;

/**
 * The logged-in employee as stored in LoginDetail.
 */
public class PODUser {
    public String _UserID;
    public String _UserGroup;
    public String _Password;
    public String _iemeino;
}
