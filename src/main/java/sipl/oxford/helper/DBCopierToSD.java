package sipl.oxford.helper;

public class DBCopierToSD {
    // Callers only create it; no copy operation is called anywhere.
    public DBCopierToSD() {
    }
}
