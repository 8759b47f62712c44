/*
 * Creates and owns the app's SQLite schema: six tables, with PODDetail holding one row per docket
 * under a UNIQUE AwbNo. getInstance gives every caller the same helper while the application
 * context stays the same, and replaces it when a different one arrives. Raising DATABASE_VERSION
 * makes onUpgrade drop every table in TABLES and rebuild them, so all local rows are lost.
 */
package sipl.oxford.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The app's only SQLiteOpenHelper. One shared instance (on the application context) so all
 * handlers use the same connection; it is never closed per call.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "OxfordPOD.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_LOGIN = "LoginDetail";
    public static final String TABLE_REMEMBER_ME = "RememberMe";
    public static final String TABLE_POD = "PODDetail";
    public static final String TABLE_PACKET_STATUS = "PacketStatus";
    public static final String TABLE_RC_RELATION = "RcRelation";
    public static final String TABLE_RC_NAME = "_RCNamefromTable";
    /**
     * onUpgrade drops tables by this list. A table added to onCreate must also be added here;
     * otherwise it survives the upgrade, and its CREATE TABLE then fails because the table already
     * exists.
     */
    static final List<String> TABLES = Arrays.asList(TABLE_LOGIN, TABLE_REMEMBER_ME, TABLE_POD,
            TABLE_PACKET_STATUS, TABLE_RC_RELATION, TABLE_RC_NAME);

    private static DataBaseHelper instance;
    /**
     * Compared by reference in getInstance to detect a different application context.
     */
    private final Context appContext;

    public static synchronized DataBaseHelper getInstance(Context context) {
        // Falls back to the given context itself when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new Application (e.g. a new test run) gets its own helper.
        if (instance == null || instance.appContext != app) {
            instance = new DataBaseHelper(app);
        }
        return instance;
    }

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LoginDetail (UserID TEXT, EmpName TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE RememberMe (Flag TEXT)");
        // Inserting a second row with the same AwbNo fails on the UNIQUE constraint; IsUpdated
        // starts at 0 for each new row.
        db.execSQL("CREATE TABLE PODDetail (AwbNo TEXT UNIQUE, UserName TEXT, Consignee TEXT, Address TEXT,"
                + " Phone TEXT, PinCode TEXT, RunsheetNo TEXT, RunsheetDate TEXT, PktStatus TEXT, ECode TEXT,"
                + " IMEINo TEXT, InvoicePic TEXT, LrPic TEXT, TruckPic TEXT, OptionalPic TEXT, Signature TEXT,"
                + " RCName TEXT, RCPhone TEXT, RCRelation TEXT, RCRemarks TEXT, PaymentType TEXT,"
                + " PaymentMode TEXT, CashAmount TEXT, RecieveAmount TEXT, InvoiceAmount TEXT, Latitude TEXT,"
                + " Longitude TEXT, CreatedDate TEXT, Serverdate TEXT, IsDownonPDA TEXT, BranchAddress TEXT,"
                + " OTPNo TEXT, IsUpdated INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE PacketStatus (Name TEXT)");
        db.execSQL("CREATE TABLE RcRelation (Name TEXT)");
        db.execSQL("CREATE TABLE _RCNamefromTable (RCName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
