package com.brasavel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.ui.CropperImageActivity;
import com.brasavel.capsule.ui.HeadImageChoiceActivity;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.CommonUtils;
import com.brasavel.widget.edittext.CommonEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import standin.server.StandInServer;

/**
 * Base of the tests: the stand-in server runs at the app's server address, and a test waits
 * for the app's replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(App.appContext.getString(R.string.server_url));
        // The local broadcast hub is a static one: the screens of earlier tests must not hear this one's.
        java.lang.reflect.Field hub = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        hub.setAccessible(true);
        hub.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the activity that the manifest names as launcher, as Android does. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent intent = App.appContext.getPackageManager().getLaunchIntentForPackage(App.appContext.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Opens an account on the server through the app's API client, with the code it sends. */
    protected void register(String typed, String password) {
        String account = CommonUtils.respaceAtoJ(typed);
        BaseApi.SampleCallback callback = new BaseApi.SampleCallback() {
        };
        SWHttpApi.getCheckCode(callback, account, 0);
        waitFor(() -> server.codeFor(account) != null);
        SWHttpApi.register(callback, account, "Nick", "555", password, server.codeFor(account));
        waitFor(() -> server.account(account) != null);
    }

    /** Makes the server refuse this request, as a busy server does. */
    protected void refuse(ApiEnum api) {
        server.on(api, r -> {
            throw new StandInServer.Failure("50000", "Busy");
        });
    }

    /** Taps this button on the picture menu that the screen opened, and hands its choice back. */
    protected static void choosePicture(Activity screen, int button) {
        Intent menuIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        HeadImageChoiceActivity menu = Robolectric.buildActivity(HeadImageChoiceActivity.class, menuIntent).setup().get();
        click(menu, button);
        shadowOf(screen).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    /** Crops the picture on the cropper that the screen opened, and hands the result back. */
    protected static CropperImageActivity crop(Activity screen) {
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropperImageActivity cropper = Robolectric.buildActivity(CropperImageActivity.class, cropIntent).setup().get();
        click(cropper, R.id.btn_crop);
        shadowOf(screen).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return cropper;
    }

    protected static void type(Activity activity, int id, String text) {
        ((CommonEditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until each request the app has sent is answered and the answer handled. */
    protected static void waitForReplies() {
        waitFor(() -> com.brasavel.capsule.http.GetOkhttpClient.getInstance().dispatcher().runningCallsCount() == 0
                && shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    /** Whether a shown view of the activity holds this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** FileProvider keeps the folders of the first test that used it, but each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }
}
