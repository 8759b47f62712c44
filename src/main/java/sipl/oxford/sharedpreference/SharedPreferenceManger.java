/*
 * Static helpers over one private preference file, which each call reopens by name.
 */
package sipl.oxford.sharedpreference;

import android.content.Context;

/**
 * Reads and clears the "LoginCredintals" preferences that MainActivity writes at login.
 */
public class SharedPreferenceManger {

    private static final String LOGIN_PREFERENCES = "LoginCredintals";

    public static String isLogin(Context context) {
        // Returns the empty string when no login was ever stored, or after the file was cleared.
        return context.getSharedPreferences(LOGIN_PREFERENCES, 0).getString("Login", "");
    }

    public static void removeSharedPreferenceLoginCredintals(Context context) {
        // clear drops every key in this file, not just Login, and commit writes the change before
        // returning.
        context.getSharedPreferences(LOGIN_PREFERENCES, 0).edit().clear().commit();
    }

    public static String getUserType(Context context) {
        return context.getSharedPreferences(LOGIN_PREFERENCES, 0).getString("UserType", "");
    }
}
