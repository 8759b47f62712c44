/*
 * Writes rows into the app's SQLite tables through the shared DataBaseHelper. It covers the stored
 * login, pending dockets from the run, dockets from the delivered and undelivered lists, and the
 * three lookup tables (packet statuses, receiver relations, receiver names). The IsUpdated value
 * each docket method sets decides whether DataBaseHandlerSelect later counts the row as pending: 0
 * for pending, 1 for the live lists.
 */
package sipl.oxford.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sipl.oxford.podlistClass.GetRCName;
import sipl.oxford.properties.GetRcRelationGetterSetter;
import sipl.oxford.properties.PODUser;
import sipl.oxford.properties.PacketStatusGetterSetter;
import sipl.oxford.properties.PodGetterSetter;

public class DataBaseHandlerInsert {

    private final Context context;

    public DataBaseHandlerInsert(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        // Each call fetches the database again from the shared helper instance, so no connection
        // is held by this class.
        return DataBaseHelper.getInstance(context).getWritableDatabase();
    }

    public long addRecordIntoLogin(PODUser user) {
        ContentValues values = new ContentValues();
        // The login stores _UserGroup under EmpName, which is what
        // DataBaseHandlerSelect.getUserGroup reads back.
        values.put("UserID", user._UserID);
        values.put("EmpName", user._UserGroup);
        values.put("Password", user._Password);
        // insert reports a failure as -1 instead of throwing.
        return db().insert(DataBaseHelper.TABLE_LOGIN, null, values);
    }

    /** Adds a pending docket (IsUpdated 0); a docket that already has a row is left as is (-1). */
    public long addRecordIntoPODPendingDetail(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pod.getAwbNo());
        values.put("UserName", pod.getUserName());
        values.put("Address", pod.getAddress());
        values.put("RunsheetNo", pod.getRunsheetNo());
        values.put("RunsheetDate", pod.getRunsheetDate());
        values.put("PinCode", pod.getPinCode());
        // IsUpdated 0 puts the row in GetPODList, in the pending count and in the route screen.
        values.put("IsUpdated", 0);
        // With CONFLICT_IGNORE a row rejected by a table constraint is skipped and -1 is returned
        // instead of an exception.
        return db().insertWithOnConflict(DataBaseHelper.TABLE_POD, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Adds a row from a live (delivered / undelivered / updated) list with the fields those lists carry, marked IsUpdated 1. */
    public long DeliveredUnList(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pod.getAwbNo());
        values.put("UserName", pod.getUserName());
        values.put("Consignee", pod.getConsignee());
        values.put("Address", pod.getAddress());
        values.put("Phone", pod.getPhone());
        values.put("RunsheetNo", pod.getRunsheetNo());
        values.put("RunsheetDate", pod.getRunsheetDate());
        values.put("PktStatus", pod.getPktStatus());
        values.put("ECode", pod.getECode());
        values.put("PaymentMode", pod.getPaymentMode());
        values.put("InvoiceAmount", pod.getInvoiceAmount());
        values.put("Serverdate", pod.getServerdate());
        values.put("IsDownonPDA", pod.getIsDownonPDA());
        values.put("BranchAddress", pod.getBranchAddress());
        values.put("OTPNo", pod.getOTPNo());
        // IsUpdated 1 keeps these rows out of the pending list and the pending count.
        values.put("IsUpdated", 1);
        return db().insertWithOnConflict(DataBaseHelper.TABLE_POD, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public long addRecordIntoPacketStatusTable(PacketStatusGetterSetter status) {
        ContentValues values = new ContentValues();
        values.put("Name", status.getName());
        // DataBaseHandlerSelect reads this table in rowid order, so the order of inserts is the
        // order of the list.
        return db().insert(DataBaseHelper.TABLE_PACKET_STATUS, null, values);
    }

    public long addRecordIntoRcRelationTable(GetRcRelationGetterSetter relation) {
        ContentValues values = new ContentValues();
        values.put("Name", relation.getName());
        // Read back by GetRCRelation in insertion order.
        return db().insert(DataBaseHelper.TABLE_RC_RELATION, null, values);
    }

    public long addRecordIntoRcNameTable(GetRCName rcName) {
        ContentValues values = new ContentValues();
        values.put("RCName", rcName.RCName);
        // Stored in the RCName column that GetRCName reads, in insertion order.
        return db().insert(DataBaseHelper.TABLE_RC_NAME, null, values);
    }
}
