package com.brasavel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.TextView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * Accounts are kept with "$" in place of an e-mail's "@".
     */
    public static String respaceAtoJ(String account) {
        return account.replace("@", "$");
    }

    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A time in milliseconds as text in the given SimpleDateFormat pattern. */
    public static String time2Date(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    /** Undoes respaceAtoJ: "$" back to the e-mail's "@". */
    public static String respaceJtoA(String account) {
        return account.replace("$", "@");
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when it does not parse. */
    public static long getDateLong(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The day of a date as "yyyy-MM-dd". */
    public static String getNowDateYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Shows a server time "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-dd HH:mm". */
    public static void setTextView(TextView textView, String date, Context context) {
        long time = getDateLong(date);
        textView.setText(time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
    }

    /** The app's version code, 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True when the ringer is silent or on vibrate. */
    public static boolean isPhoneMute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Opens the phone's SMS app with the text to the number, for the user to send. The channel
     * and label name the purpose only.
     */
    public static void sendSmsBySystemApp(Context context, String phone, String text, int channel, String label) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
