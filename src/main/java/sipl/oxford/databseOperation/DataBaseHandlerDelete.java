package sipl.oxford.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseHandlerDelete {

    private final Context context;

    public DataBaseHandlerDelete(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DataBaseHelper.getInstance(context).getWritableDatabase();
    }

    /** Empties one of the app's tables; returns rows deleted, -1 on any failure. */
    public long deleteAnyTable(String table) {
        try {
            return db().delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Removes rows of the live lists (DELIVERED, UNDELIVERED, RTO). */
    public int deleteOldDeliveredList() {
        return db().delete(DataBaseHelper.TABLE_POD, "PktStatus IN (?, ?, ?)",
                new String[]{"DELIVERED", "UNDELIVERED", "RTO"});
    }
}
