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

    /** True while an update download runs, so the update dialog is not shown again. */
    public static boolean isDownload;

    /** The open screen of the given class, or null. */
    public static Activity getActivity(Class<?> cls) {
        for (Activity activity : sActivities) {
            if (cls.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    /** The screen opened last of those still open, or null. */
    public static Activity getTopActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /** With no watch bound, the screen that adds one. */
    public static void showAddCapsule(Context context) {
        Intent intent = new Intent(context, com.brasavel.zxing.CaptureActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the main screen (named, as it is built on this class); clearTask closes the screens
     * before it.
     */
    public static void startMain(Context context, boolean clearTask) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.brasavel.capsule.ui.MainTabActivity");
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Candy watches: CANDY1, CANDY2, CANDY2C. */
    public static boolean isCandy(String type) {
        return "1".equals(type) || "3".equals(type) || "9".equals(type);
    }

    /** K6, K6S. */
    public static boolean isBabyK6(String type) {
        return "17".equals(type) || "26".equals(type);
    }

    /** Watches with the messages tab: all but those whose pushes go to the chat (K19, K19W). */
    public static boolean hasMsg(String type) {
        return type != null && !"36".equals(type) && !"39".equals(type);
    }

    /** Watches that count steps. */
    public static boolean hasStepCount(String type) {
        return java.util.Arrays.asList("16", "17", "18", "20", "21", "24", "26", "29", "30", "32",
                "34", "36", "39", "40", "41").contains(type);
    }
}
