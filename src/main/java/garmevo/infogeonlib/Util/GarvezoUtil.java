package garmevo.infogeonlib.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import garmevo.infogeonlib.Constant.SharedPreferencesConstants;

/**
 * Static helpers shared by the screens and services: the online check, toasts and dialogs,
 * the session cookie and token, and the unix-time helpers.
 * Unix times from getUnixTime, getLongUnixTime and the day-part helpers are in seconds, like the
 * server's timestamps; the *FromDate helpers take a "dd-MM-yyyy" date and answer milliseconds,
 * as their callers compare them with System.currentTimeMillis().
 */
public class GarvezoUtil {

    public static final String IMAGE_DIRECTORY_NAME = "GarmevoImages";

    public static final String VOICE_DIRECTORY_NAME = "GarmevoVoice";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static HashMap<String, String> getCookieToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesConstants.SHARED_PREFERENCE_NAME,
                SharedPreferencesConstants.PRIVATE_MODE);
        HashMap<String, String> map = new HashMap<>();
        map.put("Cookie", preferences.getString("Cookie", ""));
        map.put("token", preferences.getString("token", ""));
        return map;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context context, String message, String title) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomLongToast(Context context, String message, String title) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
    }

    public static void showDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static byte[] compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Strips the accents: "é" becomes "e". */
    public static String deAccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /** Turns typographic quotes into apostrophes, and dashes and ellipses into their plain forms. */
    public static String deAccent2(String text) {
        return text.replaceAll("[\u2018\u2019\u201A\u2032\u201C\u201D\u201E\u2033]", "'")
                .replaceAll("[\u2013\u2014]", "-").replace("\u2026", "...").replace('\u00A0', ' ');
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", " + context.getPackageName();
    }

    public static String getUnixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static long getLongUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String startOfDayTimeStamp() {
        return String.valueOf(todayAt(0, 0).getTimeInMillis() / 1000L);
    }

    /** The morning starts at midnight and ends at noon; the afternoon ends at 5 pm. */
    public static long getMorningStartUnixTime() {
        return todayAt(0, 0).getTimeInMillis() / 1000L;
    }

    public static long getMorningUnixTime() {
        return todayAt(12, 0).getTimeInMillis() / 1000L;
    }

    public static long getAfternoonUnixTime() {
        return todayAt(17, 0).getTimeInMillis() / 1000L;
    }

    public static long getMorningNextDayStartUnixTime() {
        Calendar calendar = todayAt(0, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Start of the given "dd-MM-yyyy" day in milliseconds; 0 for a value that is no date, such as "0". */
    public static long getUnixTimeFromDate(String date) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Start of the given "dd-MM-yyyy" day in seconds, as the instant alert times are kept. */
    public static long getStartUnixTimeFromDate(String date) {
        return getUnixTimeFromDate(date) / 1000L;
    }

    /** Last millisecond of the given "dd-MM-yyyy" day. */
    public static long getLastUnixTimeFromDate(String date) {
        long start = getUnixTimeFromDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static String getDate(String unixTime) {
        return format(unixTime, "dd-MMM-yyyy");
    }

    public static String getDatewithSpace(String unixTime) {
        return format(unixTime, "dd MMM yyyy");
    }

    public static String getDateAndTime(String unixTime) {
        return format(unixTime, "dd-MMM-yyyy hh:mm a");
    }

    public static String getTimeFromTimestamp(String unixTime) {
        return format(unixTime, "hh:mm a");
    }

    /** Days left until the given unix time (seconds), as shown beside a showcase contest. */
    public static String getTimeDifferenceShowcaseInDays(String unixTime) {
        long seconds = Long.parseLong(unixTime) - getLongUnixTime();
        if (seconds < 0) {
            return "Closed";
        }
        long days = seconds / 86400L;
        if (days == 0) {
            return "Ends today";
        }
        return days == 1 ? "1 day left" : days + " days left";
    }

    /** A viewing time in seconds as "2 min 5 sec"; empty for none. */
    public static String getDocumentViewingTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long hours = seconds / 3600, minutes = (seconds % 3600) / 60, secs = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) text.append(hours).append(" hr ");
        if (minutes > 0) text.append(minutes).append(" min ");
        if (secs > 0) text.append(secs).append(" sec");
        return text.toString().trim();
    }

    private static Calendar todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Formats a unix time given in seconds (or in milliseconds, for the values kept as such). */
    private static String format(String unixTime, String pattern) {
        try {
            long value = Long.parseLong(unixTime.trim());
            long millis = value > 100000000000L ? value : value * 1000L;
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
