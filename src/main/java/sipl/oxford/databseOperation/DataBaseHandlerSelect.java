/*
 * Reads the app's SQLite data: the stored login, the remember-me flag, docket rows from PODDetail
 * and the three lookup lists. Docket queries all go through queryPods, which maps every column of
 * each matching row into a PodGetterSetter in insertion order. IsUpdated 0 marks a pending row,
 * and a non-empty CreatedDate marks a row saved on this device; the pending, saved and status
 * queries combine these tests. Single values come back as "" or "0" rather than null when nothing
 * is stored.
 */
package sipl.oxford.databseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import sipl.oxford.properties.PodGetterSetter;

public class DataBaseHandlerSelect {

    /**
     * A row counts as saved on the device once it has a non-empty CreatedDate; both null and ""
     * count as not saved.
     */
    private static final String SAVED = "CreatedDate IS NOT NULL AND CreatedDate <> ''";
    private final Context context;

    public DataBaseHandlerSelect(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        // Every call fetches the database again from the shared helper, and each cursor is closed
        // by try-with-resources.
        return DataBaseHelper.getInstance(context).getReadableDatabase();
    }

    /** UserID of the stored login, "" when nobody is stored. */
    public String GetEcode() {
        try (Cursor c = db().rawQuery("SELECT UserID FROM LoginDetail LIMIT 1", null)) {
            // An empty table or a null value gives "", so callers never get null. Without ORDER
            // BY, LIMIT 1 returns whichever row SQLite yields first.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /**
     * Same value as GetEcode, so the login's UserID doubles as the employee code.
     */
    public String getUserID() {
        return GetEcode();
    }

    /** EmpName of the stored login. */
    public String getUserGroup() {
        try (Cursor c = db().rawQuery("SELECT EmpName FROM LoginDetail LIMIT 1", null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public String getUserPassword() {
        try (Cursor c = db().rawQuery("SELECT Password FROM LoginDetail LIMIT 1", null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** "1" or "0"; "0" when the flag was never set. */
    public String getRememberMe() {
        try (Cursor c = db().rawQuery("SELECT Flag FROM RememberMe LIMIT 1", null)) {
            // Only a stored "1" gives "1"; no row, null or any other value such as "true" gives
            // "0".
            return c.moveToFirst() && "1".equals(c.getString(0)) ? "1" : "0";
        }
    }

    /** Pending list: rows still on the courier's run or saved but not sent. */
    public List<PodGetterSetter> GetPODList() {
        return queryPods("IsUpdated = 0");
    }

    public List<PodGetterSetter> GetPODListAwbNo(String awbNo) {
        // Matches only a pending row, so a docket already sent returns an empty list.
        return queryPods("IsUpdated = 0 AND AwbNo = ?", awbNo);
    }

    /** Rows with the given status (DELIVERED / RTO / UNDELIVERED), of any user. */
    public List<PodGetterSetter> GetPODListDelivered(String userId, String status) {
        return queryPods("PktStatus = ?", status);
    }

    /** Number of pending rows, as text. */
    public String getDeliveredPacketStatus() {
        // Counts the same rows that GetPODList returns and formats the number, e.g. 7 pending rows
        // give "7".
        return String.valueOf(DatabaseUtils.queryNumEntries(db(), DataBaseHelper.TABLE_POD, "IsUpdated = 0"));
    }

    /** True when the docket already has a row. */
    public boolean checkAwbNoForDuplication(String awbNo) {
        // True for a row of any status, pending or from a live list.
        return DatabaseUtils.queryNumEntries(db(), DataBaseHelper.TABLE_POD, "AwbNo = ?", new String[]{awbNo}) > 0;
    }

    /** True while the docket has no status yet (or no row); false once a status is stored. */
    public boolean CheckAwbStatus(String awbNo) {
        // Counts rows of this docket that have a status: no row or an empty status gives 0 and so
        // true; a row with "DELIVERED" gives 1 and so false.
        return DatabaseUtils.queryNumEntries(db(), DataBaseHelper.TABLE_POD,
                "AwbNo = ? AND PktStatus IS NOT NULL AND PktStatus <> ''", new String[]{awbNo}) == 0;
    }

    public List<String> GetPacketStatus() {
        return column("SELECT Name FROM PacketStatus ORDER BY rowid");
    }

    public List<String> GetRCRelation() {
        return column("SELECT Name FROM RcRelation ORDER BY rowid");
    }

    public List<String> GetRCName() {
        return column("SELECT RCName FROM _RCNamefromTable ORDER BY rowid");
    }

    /**
     * Reads column 0 of each row in query order; null values are kept in the list as null.
     */
    private List<String> column(String sql) {
        List<String> list = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /** Row count of one of the app's tables. */
    public int getRecordCount(String table) {
        // Counts every row of the named table; the long count is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db(), table);
    }

    /** Saved rows not yet sent to live; all of them when awbNo is "", else that docket's. */
    public List<PodGetterSetter> getPodInsertedResultForUpdateInLive(String awbNo) {
        // "" selects every saved, unsent row; any other value limits the result to that docket.
        if (awbNo.equals("")) {
            return queryPods(SAVED + " AND IsUpdated = 0");
        }
        return queryPods(SAVED + " AND IsUpdated = 0 AND AwbNo = ?", awbNo);
    }

    /** Entries saved on this device by the given employee. */
    public List<PodGetterSetter> getSavedPODList(String userId) {
        return queryPods(SAVED + " AND ECode = ?", userId);
    }

    public String getCurrentDate() {
        // Uses the device clock and Locale.ENGLISH, so digits stay ASCII whatever the device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    // Device clock: the app has no server time source.
    public String getCurrentServerDate() {
        return getCurrentDate();
    }

    /** PODDetail rows matching the selection, in insertion order, with every column read. */
    private List<PodGetterSetter> queryPods(String selection, String... args) {
        List<PodGetterSetter> list = new ArrayList<>();
        // A null column list selects every column, and ordering by rowid returns the rows in
        // insertion order.
        try (Cursor c = db().query(DataBaseHelper.TABLE_POD, null, selection, args, null, null, "rowid")) {
            // getColumnIndexOrThrow throws IllegalArgumentException if PODDetail lacks any of the
            // names read below, so each one must be a column of the table.
            Function<String, String> s = name -> c.getString(c.getColumnIndexOrThrow(name));
            while (c.moveToNext()) {
                PodGetterSetter pod = new PodGetterSetter();
                pod.setAwbNo(s.apply("AwbNo"));
                pod.setUserName(s.apply("UserName"));
                pod.setConsignee(s.apply("Consignee"));
                pod.setAddress(s.apply("Address"));
                pod.setPhone(s.apply("Phone"));
                pod.setPinCode(s.apply("PinCode"));
                pod.setRunsheetNo(s.apply("RunsheetNo"));
                pod.setRunsheetDate(s.apply("RunsheetDate"));
                pod.setPktStatus(s.apply("PktStatus"));
                pod.setECode(s.apply("ECode"));
                pod.setIMEINo(s.apply("IMEINo"));
                pod.setInvoicePic(s.apply("InvoicePic"));
                pod.setLrPic(s.apply("LrPic"));
                pod.setTruckPic(s.apply("TruckPic"));
                pod.setOptionalPic(s.apply("OptionalPic"));
                pod.setSignature(s.apply("Signature"));
                pod.setRCName(s.apply("RCName"));
                pod.setRCPhone(s.apply("RCPhone"));
                pod.setRCRelation(s.apply("RCRelation"));
                pod.setRCRemarks(s.apply("RCRemarks"));
                pod.setPaymentType(s.apply("PaymentType"));
                pod.setPaymentMode(s.apply("PaymentMode"));
                pod.setCashAmount(s.apply("CashAmount"));
                pod.setRecieveAmount(s.apply("RecieveAmount"));
                pod.setInvoiceAmount(s.apply("InvoiceAmount"));
                pod.setLatitude(s.apply("Latitude"));
                pod.setLongitude(s.apply("Longitude"));
                pod.setCreatedDate(s.apply("CreatedDate"));
                pod.setServerdate(s.apply("Serverdate"));
                pod.setIsDownonPDA(s.apply("IsDownonPDA"));
                pod.setBranchAddress(s.apply("BranchAddress"));
                pod.setOTPNo(s.apply("OTPNo"));
                // Columns that are NULL in the table stay null in the object; no defaults are
                // filled in.
                list.add(pod);
            }
        }
        return list;
    }
}
