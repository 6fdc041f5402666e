package com.brasavel.capsule.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.Extras;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the signed-in user and the open screens.
 */
public class App extends Application {
    public static Context appContext;
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Hawk.init(this).build();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Extras.KEY_USER_DATA, Context.MODE_PRIVATE);
    }

    public static User getUser(Context context) {
        String json = prefs(context).getString(Extras.KEY_USER_DATA, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void setUser(Context context, User user) {
        prefs(context).edit().putString(Extras.KEY_USER_DATA, new Gson().toJson(user)).apply();
    }

    /**
     * Forgets the user and the token, closes every screen and opens sign-in.
     */
    public static void exitToLogin(Context context) {
        prefs(context).edit().remove(Extras.KEY_USER_DATA).apply();
        Hawk.delete("access_token");
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }

    public static void onActivityCreate(Activity activity) {
        sActivities.add(activity);
    }

    public static void onActivityDestory(Activity activity) {
        sActivities.remove(activity);
    }

    /** The app's own folder on external storage (downloads go below it). */
    public static String getAppSDDir() {
        return appContext.getExternalFilesDir(null).getAbsolutePath();
    }

    private static boolean isOneOf(String type, String... types) {
        return java.util.Arrays.asList(types).contains(type);
    }

    /** Candy watches ("1", "3", "9"): set apart from Gen1 and Gen2 by WatchSettingActivity. */
    private static boolean isCandyType(String type) {
        return isOneOf(type, "1", "3", "9");
    }

    /** First-generation watches located by SMS: K1, K2, K2C, K3. */
    public static boolean isGen1(String type) {
        return isOneOf(type, "2", "4", "6", "10");
    }

    /** Watches located through the server, with HolderSetting: every known type but Candy and Gen1. */
    public static boolean isGen2(String type) {
        return type != null && !isCandyType(type) && !isGen1(type);
    }

    /** K5, K5S. */
    public static boolean isBabyK5(String type) {
        return isOneOf(type, "15", "19");
    }

    /** K7, K7C, K7S. */
    public static boolean isBabyK7(String type) {
        return isOneOf(type, "18", "24", "25");
    }

    /** K8, K8C, K8CO, K8W and K11. */
    public static boolean isBabyK8(String type) {
        return isOneOf(type, "20", "21", "32", "35", "41");
    }

    /** Android-based watches (K19, K19W), whose settings are made on the watch. */
    public static boolean isAndroidDevice(String type) {
        return isOneOf(type, "36", "39");
    }

    /** Gen2 watches take a special (concern) time; WatchSettingActivity leaves some out. */
    public static boolean hasConcernTime(String type) {
        return isGen2(type);
    }

    /** Watches with the volume and language rows. */
    public static boolean hasVolume(String type) {
        return isOneOf(type, "34", "36", "39", "40", "41");
    }

    /** Watches with a camera, whose album can be cleared. */
    public static boolean hasClearAlbum(String type) {
        return isBabyK7(type) || isOneOf(type, "34", "36", "39", "41");
    }

    /** Voice-chat watches: Gen2 but the student card "11" and K01S "37". */
    public static boolean hasChat(String type) {
        return isGen2(type) && !isOneOf(type, "11", "37");
    }

    /** Watches whose position history is kept on the server. */
    public static boolean hasClearHistoryPosition(String type) {
        return isGen2(type);
    }
}
