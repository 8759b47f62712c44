/*
 * Writes changes to the local database through the shared DataBaseHelper connection: the
 * remember-me flag, and the PODDetail row of a docket found by AwbNo. A docket's delivery entry is
 * first saved with IsUpdated 0 by updatePODDetailTable, and funToUpdatePODDetail later sets
 * IsUpdated to 1 on the same row. The status update touches only PktStatus. Each call fetches the
 * writable database again and leaves it open, because the connection is shared.
 */
package sipl.oxford.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sipl.oxford.properties.PodGetterSetter;

public class DataBaseHandlerUpdate {

    /**
     * Used only to reach the shared helper, which maps it to the application context.
     */
    private final Context context;

    public DataBaseHandlerUpdate(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DataBaseHelper.getInstance(context).getWritableDatabase();
    }

    /** Replaces the single RememberMe row with "1" or "0". */
    public void upDateRememberMePass(boolean remember) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("Flag", remember ? "1" : "0");
        // The delete and the insert run in one transaction, so the table ends with exactly one
        // row; if either call throws, endTransaction rolls the delete back and the old flag stays.
        db.beginTransaction();
        try {
            db.delete(DataBaseHelper.TABLE_REMEMBER_ME, null, null);
            db.insert(DataBaseHelper.TABLE_REMEMBER_ME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the entry form's fields on the docket's row (not yet sent: IsUpdated 0); returns rows changed. */
    public long updatePODDetailTable(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("InvoicePic", pod.getInvoicePic());
        values.put("LrPic", pod.getLrPic());
        values.put("TruckPic", pod.getTruckPic());
        values.put("OptionalPic", pod.getOptionalPic());
        values.put("Signature", pod.getSignature());
        values.put("RCName", pod.getRCName());
        values.put("RCPhone", pod.getRCPhone());
        values.put("RCRelation", pod.getRCRelation());
        values.put("RCRemarks", pod.getRCRemarks());
        values.put("PaymentType", pod.getPaymentType());
        values.put("CashAmount", pod.getCashAmount());
        values.put("RecieveAmount", pod.getRecieveAmount());
        values.put("IMEINo", pod.getIMEINo());
        values.put("ECode", pod.getECode());
        values.put("Latitude", pod.getLatitude());
        values.put("Longitude", pod.getLongitude());
        values.put("CreatedDate", pod.getCreatedDate());
        values.put("Serverdate", pod.getServerdate());
        // 0 marks the entry as not yet sent; funToUpdatePODDetail sets it to 1.
        values.put("IsUpdated", 0);
        // A null getter value writes SQL NULL over that column. Returns 0 when no row has this
        // AwbNo, and at most 1 otherwise because the column is UNIQUE.
        return db().update(DataBaseHelper.TABLE_POD, values, "AwbNo = ?", new String[]{pod.getAwbNo()});
    }

    /** Sets the docket's packet status. */
    public int upDatePodDetailTable(String awbNo, String status) {
        ContentValues values = new ContentValues();
        values.put("PktStatus", status);
        return db().update(DataBaseHelper.TABLE_POD, values, "AwbNo = ?", new String[]{awbNo});
    }

    /** Marks the docket as sent to live. */
    public int funToUpdatePODDetail(String awbNo) {
        ContentValues values = new ContentValues();
        values.put("IsUpdated", 1);
        return db().update(DataBaseHelper.TABLE_POD, values, "AwbNo = ?", new String[]{awbNo});
    }
}
