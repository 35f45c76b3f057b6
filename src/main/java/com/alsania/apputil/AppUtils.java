/*
 * Holds process-wide static state for the current student and the per-screen counters, plus
 * stateless helpers for connectivity, messages, dialogs, notifications and time. The strings start
 * empty and the counters start at zero; nothing in this class assigns them. Every reader sees the
 * same values, since none of them is per-instance. The helpers neither read nor write those
 * fields.
 */
package com.alsania.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current student's details shared by every screen, the badge counters, and small UI helpers.
 */
public class AppUtils {

    public static String G_SCHOOLCODE = "";
    public static String G_CLASSID = "";
    public static String G_USERID = "";
    public static String G_USERNAME = "";
    public static String G_PASSWORD = "";
    public static String G_USER_IMAGEURL = "";
    public static String G_NAME = "";
    public static String G_PAYMENT_TYPE = "";
    public static String G_HAS_PENDING_PAYMENT = "";
    public static String G_PAYMENT_HISTORY = "";
    public static String G_ALLOW_PARTIAL_PAYMENT = "";
    public static String G_SCHOOL_WEBSITE = "";
    public static String G_USER_ROLL = "";
    public static String G_ADMISSION_NO = "";
    public static String G_CLASS_NAME = "";
    public static String G_PAYMENT_PROVIDER = "";
    public static String G_GRADE_CATEGORY = "";
    public static String G_FATHER_NAME = "";
    public static String G_FATHER_EMAIL = "";
    public static String G_FATHER_PHONE_NUMBER = "";
    public static String G_HAS_MULTI_HEAD_PAYMENT = "";
    public static String MERCHANT_ID = "";
    public static String PURCHASE_KEY = "";
    public static String SALT_KEY = "";
    public static int G_DEFAULT_USER = 0;

    public static int GotoNotificationActivityCount = 0;
    public static int GotoAttendanceCount = 0;
    public static int GotoHomeworkCount = 0;
    public static int GotoExamTimeTableCount = 0;
    public static int GotoExamResultCount = 0;
    public static int GotoPaymentNotificationCount = 0;
    public static int GotoRemarkCount = 0;
    public static int GotoExamSyllabusCount = 0;
    public static int GotoCirucularCount = 0;
    public static int GotoFeeRecieptCount = 0;

    /**
     * Gives false both when no network is active and when the active one is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The OK button has no listener, so tapping it only closes the dialog.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A new loading dialog, not yet shown.
     */
    public static Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because the platform
        // rejects window features once content is set. The caller must show and later dismiss the
        // returned dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    public static void showPaymentInstructionDialog(Context context, String title, String html) {
        // The HTML is turned into plain text, so markup such as bold or links is lost and only the
        // text and its line breaks reach the alert.
        showAlert(context, title, Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString());
    }

    /**
     * Cancels the notification with this id; nothing happens if none is shown.
     */
    public static void clearNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static String GetLocalDateTime() {
        // Uses the device's locale and time zone, and builds a fresh formatter on each call so no
        // formatter is shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
