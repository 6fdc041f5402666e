package com.brasavel.capsule.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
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

    private static boolean isOneOf(String type, String... types) {
        return java.util.Arrays.asList(types).contains(type);
    }

    /** Candy watches ("1", "3", "9"): set apart from Gen1 and Gen2 by WatchSettingActivity. */
    private static boolean isCandyType(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_CANDY1, DeviceType.DEVICE_TYPE_CANDY2, DeviceType.DEVICE_TYPE_CANDY2C);
    }

    /** First-generation watches located by SMS: K1, K2, K2C, K3. */
    public static boolean isGen1(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_K1, DeviceType.DEVICE_TYPE_K2, DeviceType.DEVICE_TYPE_K2C, DeviceType.DEVICE_TYPE_K3);
    }

    /** Watches located through the server, with HolderSetting: every known type but Candy and Gen1. */
    public static boolean isGen2(String type) {
        return type != null && !isCandyType(type) && !isGen1(type);
    }

    /** K5, K5S. */
    public static boolean isBabyK5(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_K5, DeviceType.DEVICE_TYPE_K5S);
    }

    /** K7, K7C, K7S. */
    public static boolean isBabyK7(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_K7, DeviceType.DEVICE_TYPE_K7C, DeviceType.DEVICE_TYPE_K7S);
    }

    /** K8, K8C, K8CO, K8W and K11. */
    public static boolean isBabyK8(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_K8, DeviceType.DEVICE_TYPE_K8C, DeviceType.DEVICE_TYPE_K8CO, "35", DeviceType.DEVICE_TYPE_K11);
    }

    /** Android-based watches (K19, K19W), whose settings are made on the watch. */
    public static boolean isAndroidDevice(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_K19, DeviceType.DEVICE_TYPE_K19W);
    }

    /** Gen2 watches take a special (concern) time; WatchSettingActivity leaves some out. */
    public static boolean hasConcernTime(String type) {
        return isGen2(type);
    }

    /** Watches with the volume and language rows. */
    public static boolean hasVolume(String type) {
        return isOneOf(type, DeviceType.DEVICE_TYPE_K10_PRO, DeviceType.DEVICE_TYPE_K19, DeviceType.DEVICE_TYPE_K19W, DeviceType.DEVICE_K6W, DeviceType.DEVICE_TYPE_K11);
    }

    /** Watches with a camera, whose album can be cleared. */
    public static boolean hasClearAlbum(String type) {
        return isBabyK7(type) || isOneOf(type, DeviceType.DEVICE_TYPE_K10_PRO, DeviceType.DEVICE_TYPE_K19, DeviceType.DEVICE_TYPE_K19W, DeviceType.DEVICE_TYPE_K11);
    }

    /** Voice-chat watches: Gen2 but the student card "11" and K01S "37". */
    public static boolean hasChat(String type) {
        return isGen2(type) && !isOneOf(type, DeviceType.DEVICE_TYPE_STUDENTCARD, DeviceType.DEVICE_K01S);
    }

    /** Watches whose position history is kept on the server. */
    public static boolean hasClearHistoryPosition(String type) {
        return isGen2(type);
    }

    // Call state (video calls)

    /** True while no screen of the app is started (shown). */
    public static boolean appRunBackGround = true;
    private static boolean videoing;
    private static boolean cancelCall;
    private static boolean videoCalls;
    private static boolean voiceCalls;
    private static boolean screenOn;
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

    /** A voice call's media channel is joined. */
    public static boolean isVoiceing() {
        return voiceCalls;
    }

    /** Whether the screen was on when the last incoming call arrived. */
    public static void setIsScreenOn(boolean on) {
        screenOn = on;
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

    /**
     * The app's own folder on external storage, where pictures are saved (no permission needed).
     */
    public static String getSdCardPath(Context context) {
        java.io.File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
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

    /** Opens the main screen; clearTask closes the screens before it. */
    public static void startMain(Context context, boolean clearTask) {
        Intent intent = new Intent(context, com.brasavel.capsule.ui.MainTabActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Candy watches: CANDY1, CANDY2, CANDY2C. */
    public static boolean isCandy(String type) {
        return DeviceType.DEVICE_TYPE_CANDY1.equals(type) || DeviceType.DEVICE_TYPE_CANDY2.equals(type) || DeviceType.DEVICE_TYPE_CANDY2C.equals(type);
    }

    /** K6, K6S. */
    public static boolean isBabyK6(String type) {
        return DeviceType.DEVICE_TYPE_K6.equals(type) || DeviceType.DEVICE_TYPE_K6S.equals(type);
    }

    /** Watches with the messages tab: all but those whose pushes go to the chat (K19, K19W). */
    public static boolean hasMsg(String type) {
        return type != null && !DeviceType.DEVICE_TYPE_K19.equals(type) && !DeviceType.DEVICE_TYPE_K19W.equals(type);
    }

    /** Watches that count steps. */
    public static boolean hasStepCount(String type) {
        return java.util.Arrays.asList(DeviceType.DEVICE_TYPE_Q50, DeviceType.DEVICE_TYPE_K6, DeviceType.DEVICE_TYPE_K7, DeviceType.DEVICE_TYPE_K8, DeviceType.DEVICE_TYPE_K8C, DeviceType.DEVICE_TYPE_K7C, DeviceType.DEVICE_TYPE_K6S, DeviceType.DEVICE_TYPE_K9, DeviceType.DEVICE_TYPE_HOASAN_V5, DeviceType.DEVICE_TYPE_K8CO,
                DeviceType.DEVICE_TYPE_K10_PRO, DeviceType.DEVICE_TYPE_K19, DeviceType.DEVICE_TYPE_K19W, DeviceType.DEVICE_K6W, DeviceType.DEVICE_TYPE_K11).contains(type);
    }
}
