package com.brasavel.capsule.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.Extras;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        appRunBackGround = true;
        registerActivityLifecycleCallbacks(new ForegroundTracker());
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

    // Call state (video calls)

    /** True while no screen of the app is started (shown). */
    public static boolean appRunBackGround = true;
    private static boolean videoing;
    private static boolean cancelCall;
    private static boolean videoCalls;
    private static boolean voiceCalls;
    private static String appPushChannelId;
    private static String appPushPeerId;
    private static final Map<Long, Long> lastCallTime = new HashMap<>();

    /** Keeps appRunBackGround: true while no screen is started. */
    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
            appRunBackGround = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
            appRunBackGround = started <= 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A call screen is open. */
    public static boolean isVideoing() {
        return videoing;
    }

    public static void setIsVideoing(boolean isVideoing) {
        videoing = isVideoing;
    }

    /** The incoming call was cancelled (or taken), so its screen must not open. */
    public static boolean isCancelCall() {
        return cancelCall;
    }

    public static void setCancelCall(boolean cancel) {
        cancelCall = cancel;
    }

    /** A video call's media channel is joined. */
    public static void inVideoCalls(boolean inCall) {
        videoCalls = inCall;
    }

    public static void inVoiceCalls(boolean inCall) {
        voiceCalls = inCall;
    }

    /** The channel and peer of a call announced by a push, until signalling takes them. */
    public static void setAppPushChannelId(String channelId) {
        appPushChannelId = channelId;
    }

    public static void setAppPushPeerId(String peerId) {
        appPushPeerId = peerId;
    }

    /** When the last call with this watch ended. */
    public static void AddLastCallTime(long holderId, long time) {
        lastCallTime.put(holderId, time);
    }

    /** K7 watches: K7, K7C, K7S. */
    public static boolean isBabyK7(String devicetype) {
        return "18".equals(devicetype) || "24".equals(devicetype) || "25".equals(devicetype);
    }
}
