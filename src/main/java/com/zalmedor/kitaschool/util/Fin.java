/*
 * Static helpers shared across the app: server address constants, a reversible text wrapper, date
 * and time formatting, word capitalisation, thousands grouping and a mapping from announcement
 * type codes to string resources. encodeData and decodeData are a matched pair, and decodeData
 * only undoes the exact layout encodeData produces. The date helpers read "yyyy-MM-dd HH:mm:ss"
 * text, the same pattern getDateTimeNow writes. Failures are caught and returned as placeholder
 * values such as "-", "Invalid data" or 0 rather than thrown.
 */
package com.zalmedor.kitaschool.util;

import android.util.Base64;

import com.zalmedor.kitaschool.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fin {

    /**
     * decodeData strips 3 leading and 4 trailing characters, which match the lengths of these two
     * markers, so changing either marker breaks decoding of text encoded with the old one.
     */
    public static final String HASHSTART = "FIN";
    public static final String HASHEND = "SPOT";

    public static String ENDPOINT = "http://school-app.example/";
    public static String ENDPOINT_API = "http://school-app.example/m_api/";
    public static String ENDPOINT_SOCKET = "http://school-app.example:7020";

    public static String ENDPOINT_SOCKET_SAILS = "http://203.0.113.10:1337/?__sails_io_sdk_version=0.11.0";

    public static final String YOUTUBE_PLAYLIST = "https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_ID";

    public static final String BASE_URL_IMG = "http://school-app.example/assets/images/";


    /**
     * Base64-encodes the bytes in the platform default charset, then swaps the first and last four
     * characters and adds the markers. For example, "hello" becomes "aGVsbG8=", then "bG8=aGVs",
     * then "FINbG8=aGVsSPOT". Input shorter than 4 bytes gives fewer than 8 Base64 characters and
     * makes substring throw.
     */
    public static String encodeData(String data) {
        String tes = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        String start = tes.substring(0, 4);
        String end = tes.substring(tes.length() - 4, tes.length());
        String value = "";
        value += end + tes.substring(4, tes.length() - 4) + start;
        value = Fin.HASHSTART + value + Fin.HASHEND;
        return value;
    }

    public static String decodeData(String data) {
        try {
            // Removes the "FIN" prefix and the "SPOT" suffix, then swaps the four-character ends
            // back before decoding.
            String temp = data.substring(3, data.length() - 4);
            String start = temp.substring(0, 4);
            String end = temp.substring(temp.length() - 4, temp.length());
            String value = "";
            value += end + temp.substring(4, temp.length() - 4) + start;
            byte[] dec = Base64.decode(value, Base64.NO_WRAP);
            return new String(dec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the input is too short, null or not valid Base64 after unswapping.
        return "Invalid data";
    }

    /**
     * Parses the fixed server pattern, then reformats it with the caller's template in the default
     * locale. It returns "-" when parsing fails.
     */
    public static String formatDate(String date, String template) {
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date d = new Date();
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "-";
        }
        SimpleDateFormat output = new SimpleDateFormat(template);
        return output.format(d);
    }

    /**
     * Uses the same pattern formatDate and getTime parse, so its output can be passed straight
     * back to them.
     */
    public static String getDateTimeNow() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(c);
    }

    /**
     * Expects a date without a time part and returns a long-month form such as "05 March 2021".
     * Month names follow the device locale.
     */
    public static String toDateString(String date) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date d = sdf.parse(date);
            SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            return output.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "-";

    }

    /**
     * Keeps only the hours and minutes, so "…14:07:09" becomes "14:07".
     */
    public static String getTime(String datetime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d = sdf.parse(datetime);
            SimpleDateFormat output = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return output.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String getDayTime(String datetime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d = sdf.parse(datetime);
            // EEE gives the abbreviated weekday name in the device locale, followed by the 24-hour
            // time.
            SimpleDateFormat output = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
            return output.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * Eight digits of day-of-month and time, so 14:07:09 on the 5th gives "05140709". The value
     * repeats every month.
     */
    public static String generateDateTimeNotif() {
        Date now = new Date();
        SimpleDateFormat outFormat = new SimpleDateFormat("ddHHmmss", Locale.getDefault());
        String timestamp = outFormat.format(now);
        return timestamp;
    }

    public static long generateTimeMiliseconNotif() {
        Date now = new Date();
        long timestamp = now.getTime();
        return timestamp;
    }

    /**
     * Lowercases everything, then uppercases the first letter after the start or after a
     * separator. Non-letters leave found unset, so "3rd place" becomes "3Rd Place". A null
     * argument is caught and returned as null.
     */
    public static String firstCapitalString(String str) {
        try {
            char[] array = str.toLowerCase().toCharArray();
            // Uppercase the first letter of each word
            boolean found = false;

            for (int i = 0; i < array.length; i++) {
                if (!found && Character.isLetter(array[i])) {
                    array[i] = Character.toUpperCase(array[i]);
                    found = true;
                } else if (Character.isWhitespace(array[i]) || array[i] == '.' || array[i] == '\'' || array[i] == ',') {  // characters that start a new word
                    found = false;
                }
            }

            return String.valueOf(array);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Groups thousands with dots after truncating to int, so "1234567.89" becomes "1.234.567".
     * Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
     */
    public static String getIndonesianCurrency(String numberString) {

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');

        DecimalFormat dfFormat = new DecimalFormat("###,###,###,###", symbols);
        try {
            return dfFormat.format(Double.valueOf(numberString).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * SimpleDateFormat.parse(String) ignores trailing text, so input with seconds also parses. The
     * result runs from Calendar.SUNDAY (1) to SATURDAY (7), with 0 on failure.
     */
    public static Integer getDayOfWeekNumber(String datetime) {
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date newDate = inFormat.parse(datetime);
            Calendar calInterview = Calendar.getInstance();
            calInterview.setTime(newDate);
            return calInterview.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a string resource id for codes 1 to 5 and 0 for any other code. A null value throws
     * NullPointerException when it is unboxed for the switch.
     */
    public static int getTipeAnnouncement(Integer value) {
        switch (value) {
            case 1:
                return R.string.changing_schedule_in;
            case 2:
                return R.string.changing_schedule_out;
            case 3:
                return R.string.learning_activity_closed;
            case 4:
                return R.string.ask_for_parent_reason;
            case 5:
                return R.string.general;

        }
        return 0;
    }

}
