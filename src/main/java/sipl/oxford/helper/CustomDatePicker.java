/*
 * Formats the current moment in the device's default time zone, with English month names whatever
 * the device language is.
 */
package sipl.oxford.helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current date and time as the status fields send them.
 */
public class CustomDatePicker {

    public CustomDatePicker(Context context) {
    }

    public String getCurrentDate() {
        // The pattern gives a two-digit day, a three-letter month and a four-digit year, joined by
        // hyphens.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
    }

    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
