/*
 * Declares no fields or methods, so an instance carries no data and no behaviour.
 */
package sipl.oxford.helper;

public class DBCopierToSD {
}
