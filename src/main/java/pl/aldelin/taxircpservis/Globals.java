package pl.aldelin.taxircpservis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pl.aldelin.taxircpservis.utils.Utils;

/**
 * Process-wide switches and the date checks that the threads and screens share.
 */
public class Globals {
    public static boolean isEmulator = false;
    /**
     * False: register replies carry the 2-digit XOR checksum (PrinterCRC.getCRC).
     */
    public static boolean LocalSocket = false;
    public static boolean isFideltronik = false;

    /**
     * The date of a register text such as "2024-05-17 10:20:30", or null for null and for
     * anything that is not a real date-time, like the placeholder "2000-00-00 00:00:00".
     */
    public static Date isDateTimeValid(String dateTime) {
        return parse(dateTime, TimeZone.getDefault());
    }

    /**
     * Reads what Utils.dateTimeToStrEx wrote (UTC); null for "UNKNOW".
     */
    public static Date isDateTimeValidEx(String dateTime) {
        return parse(dateTime, TimeZone.getTimeZone("UTC"));
    }

    private static Date parse(String dateTime, TimeZone zone) {
        if (dateTime == null)
            return null;
        SimpleDateFormat format = new SimpleDateFormat(Utils.DATE_TIME_FORMAT, Locale.US);
        format.setLenient(false);
        format.setTimeZone(zone);
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
