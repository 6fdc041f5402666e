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

    public static String getAppSDDir() {
        return getSdCardPath(appContext);
    }
}
