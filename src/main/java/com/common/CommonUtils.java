/*
 * Stateless helpers, each building what it needs on every call, so screens can make an instance on
 * the spot with new CommonUtils(). Number formats use US symbols and date formats the US locale,
 * so output does not change with the device language.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens: keyboard, network state, number and date formats, phone
 * calls and the browser.
 */
public class CommonUtils {

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View is used so there is still a view to take a
        // window token from.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, which counts as offline. A
        // network that is still connecting also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Two decimals without grouping, so the result parses back as a double: 12.5 gives "12.50".
     */
    public String decimalFormat(double value) {
        // US symbols keep the point as the separator under any device language. Rounding is
        // DecimalFormat's half-even: 0.125 gives "0.12", and -3 gives "-3.00".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * As decimalFormat, for a number given as text: "12.5" gives "12.50".
     */
    public String decimalFormatFromSting(String value) {
        // Double.parseDouble ignores surrounding spaces. It throws NumberFormatException for text
        // that is not a number, and that exception reaches the caller.
        return decimalFormat(Double.parseDouble(value));
    }

    /**
     * Turns a server time in UTC such as "2025-01-12T18:30:00" into local date and time, e.g.
     * "01/12/2025 06:30 PM". Text that is not such a time is returned as given.
     */
    public String getDateTimeCombFromUTC(String utcDateTime) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The parser reads the text as UTC. The output format has no zone set, so it prints in the
        // device's zone.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse reads from the start and ignores anything after the seconds, so a trailing
            // fraction or zone such as ".123Z" is dropped rather than rejected.
            Date date = utcFormat.parse(utcDateTime);
            return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(date);
        } catch (ParseException e) {
            return utcDateTime;
        }
    }

    /**
     * The date as "MM/dd/yyyy". month is zero-based, as DatePicker reports it: (2000, 0, 5) gives
     * "01/05/2000".
     */
    public String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time of day so only the given date counts. The calendar is lenient, so
        // out-of-range parts roll over: month 12 becomes January of the next year.
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public String getCurrentTimeStamp() {
        // Uses the device's zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Places a phone call to the number. The caller must hold the CALL_PHONE permission.
     */
    public void call(String number, Activity activity) {
        // ACTION_CALL dials at once, with no dialer screen. Without the permission, startActivity
        // throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    public void openBrowser(Context context, String url) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
