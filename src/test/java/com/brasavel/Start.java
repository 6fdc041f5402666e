package com.brasavel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.Oauth2LoginBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.MD5;
import com.brasavel.widget.wheel.WheelView;
import com.brasavel.zxing.CaptureActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import io.agora.rtm.RemotePeer;

import standin.server.HomeRoutes;
import standin.server.PushRoutes;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric, against the stand-in server, and prints what
 * each screen shows, with the dialog or popup over it. Time passes as on a phone while it waits.
 * Each line read from standard input acts as the user or as a device; the README lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String END = "\u0004";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Set<Notification> notified = new HashSet<>();
    /** The screens opened for a result, which their finish hands to the screen below. */
    private final Set<ActivityController<? extends Activity>> forResult = new HashSet<>();
    private boolean nextForResult;
    private StandInServer server;
    /** What a screen asked of a device outside the app (camera, gallery), waiting for its answer. */
    private Activity asker;
    private Intent asked;
    private int calls;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        server = StandInServer.start(App.appContext.getString(R.string.server_url));
        // the phone's ringtone and sounds play for two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                System.out.println("(input: " + e + ")");
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        launch(App.appContext.getPackageManager().getLaunchIntentForPackage(App.appContext.getPackageName()));
        settle();
        print();
        for (String line; !screens.isEmpty() && !END.equals(line = lines.poll(100, TimeUnit.MILLISECONDS)); ) {
            if (line == null) {
                // while the user thinks, the phone's time goes on
                Activity top = top();
                int windows = windows().size();
                pass(100, 100, 0);
                if (!screens.isEmpty() && (top != top() || windows != windows().size())) {
                    print();
                }
                continue;
            }
            act(line);
            settle();
            if (!screens.isEmpty()) {
                print();
            }
        }
        System.out.println(screens.isEmpty() ? "(the app is closed)" : "(no more input)");
        server.stop();
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private void act(String line) {
        String[] w = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        if (line.equals("back")) {
            View window = windows().get(windows().size() - 1);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (w[0].equals("tap")) {
            View view = find(rest, false);
            if (view != null) {
                tap(view).run();
            } else {
                tapNotification(rest);
            }
        } else if (w[0].equals("hold")) {
            for (View v = find(rest, false); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isLongClickable()) {
                    v.performLongClick();
                    break;
                }
            }
        } else if (w[0].equals("swipe")) {
            swipe(find(rest, false));
        } else if (w[0].equals("type") && rest.contains("=")) {
            String[] parts = rest.split("=", 2);
            View field = find(parts[0].trim(), true);
            if (field != null) {
                ((EditText) field).setText(parts[1]);
            }
        } else if (w[0].equals("turn") && rest.contains("=")) {
            String[] parts = rest.split("=", 2);
            List<WheelView> wheels = new ArrayList<>();
            for (View window : windows()) {
                collectWheels(window, wheels);
            }
            int number = Integer.parseInt(parts[0].trim());
            WheelView wheel = number >= 1 && number <= wheels.size() ? wheels.get(number - 1) : null;
            for (int i = 0; wheel != null && i < wheel.getAdapter().getItemsCount(); i++) {
                if (wheel.getAdapter().getItem(i).equals(parts[1].trim())) {
                    wheel.setCurrentItem(i);
                }
            }
        } else if (w[0].equals("wait") && w.length == 2) {
            pass(Long.parseLong(w[1]) * 1000, 100, 10);
        } else if (w[0].equals("scan") && top() instanceof CaptureActivity) {
            ((CaptureActivity) top()).onDecoded(rest);
        } else if ((w[0].equals("camera") || w[0].equals("gallery")) && asked != null) {
            picture(w[0].equals("camera"));
        } else if (w[0].equals("release") && w.length > 2) {
            server.release.put("versionCode", w[1]);
            server.release.put("content", line.substring(line.indexOf(w[2], w[0].length() + w[1].length() + 1)));
            server.release.put("download", App.appContext.getString(R.string.server_url) + "app.apk");
            server.releaseFile = ("version " + w[1] + "\n" + server.release.get("content")).getBytes(StandardCharsets.UTF_8);
        } else if (w[0].equals("watch") && w.length > 1) {
            watch(Arrays.copyOfRange(w, 1, w.length));
        } else if (w[0].equals("phone") && w.length == 5) {
            phone(w[1], w[2], w[3], w[4]);
        }
    }

    /** The tap on the view: on it, or on the control or list row that holds it; null if none. */
    private static Runnable tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                View row = v;
                return () -> list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
            if (v.isClickable()) {
                return v::performClick;
            }
        }
        return null;
    }

    /** A finger drawn across the screen from right to left, over the view. */
    private static void swipe(View view) {
        if (view == null) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int width = view.getRootView().getWidth();
        float[] xs = {width * 0.9f, width * 0.5f, width * 0.1f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, actions[i], xs[i], y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps the posted notification with this title or text, as the user does in the status bar. */
    private void tapNotification(String text) {
        NotificationManager manager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                try {
                    (n.contentIntent != null ? n.contentIntent : n.fullScreenIntent).send();
                } catch (PendingIntent.CanceledException e) {
                    System.out.println("(the notification is gone)");
                }
                return;
            }
        }
    }

    /** The camera or the gallery hands back a small picture made on the spot. */
    private void picture(boolean camera) {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(camera ? 0xFF3366CC : 0xFF33AA66);
        try {
            Intent result = null;
            if (camera && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
                Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = App.appContext.getContentResolver().openOutputStream(output)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (!camera && !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
                File file = new File(App.appContext.getCacheDir(), "gallery-" + SystemClock.uptimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result = new Intent().setData(Uri.fromFile(file));
            } else {
                return;
            }
            shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, result);
            asked = null;
        } catch (Exception e) {
            System.out.println("(no picture: " + e + ")");
        }
    }

    /** What the watch does: reports, pushes an event, calls, answers a call, or changes its state. */
    private void watch(String[] w) {
        StandInServer.Watch watch = w.length > 1 ? server.watchByCode(w[1]) : null;
        if (w[0].equals("position") && w.length >= 5) {
            boolean signal = w.length > 5 && w[5].startsWith("signal=");
            int from = signal ? 6 : 5;
            String address = w.length > from ? String.join(" ", Arrays.copyOfRange(w, from, w.length)) : null;
            HomeRoutes.position(server, w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Integer.parseInt(w[4]), "0", address);
            if (signal) {
                watch.state.put("signalStrength", Integer.parseInt(w[5].substring(7)));
            }
        } else if (w[0].equals("picture") && w.length == 3) {
            HomeRoutes.picture(server, w[1], w[2]);
        } else if (w[0].equals("steps") && w.length == 4 && watch != null) {
            PushRoutes.steps(server, watch.holderId, w[2], Integer.parseInt(w[3]), 0, 0);
        } else if (w[0].equals("push") && w.length >= 4 && watch != null) {
            List<String> pairs = new ArrayList<>();
            for (int i = 4; i < w.length; i++) {
                pairs.addAll(Arrays.asList(w[i].split("=", 2)));
            }
            deliver(PushRoutes.push(server, watch.holderId, Integer.parseInt(w[2]), w[3], pairs.toArray(new String[0])));
        } else if (w[0].equals("offline") && watch != null) {
            watch.state.put("online", false);
        } else if (w[0].equals("class") && w.length == 3 && watch != null) {
            watch.state.put("classTimeOn", w[2].equals("on"));
        } else if (w[0].equals("call") && w.length == 3 && w[1].equals("invite")) {
            invite(server.watchByCode(w[2]));
        } else if (w[0].equals("call") && w.length == 2) {
            System.out.println("(watch) " + (w[1].equals("accept") ? RemotePeer.accept()
                    : w[1].equals("refuse") ? RemotePeer.refuse("busy")
                    : w[1].equals("cancel") ? RemotePeer.cancel() : leave()));
        }
    }

    /**
     * Another phone with the app signs in to the account, registering it there first if the server
     * has none, and binds the watch with this code or changes the account's password.
     */
    private void phone(String typed, String password, String what, String value) {
        String account = CommonUtils.respaceAtoJ(typed);
        try {
            if (server.account(account) == null) {
                ask(null, cb -> {
                    if (typed.contains("@")) {
                        SWHttpApi.getGoogleCheckCode(cb, account, 0);
                    } else {
                        SWHttpApi.getCheckCode(cb, account, 0);
                    }
                });
                ask(null, cb -> SWHttpApi.register(cb, account, typed.split("@")[0], "", password, server.codeFor(account)));
            }
            Oauth2LoginBean login = (Oauth2LoginBean) ask(null, cb -> SWHttpApi.oauth2TokenLogin(cb, "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET", account, password, "1", "en", "UTC"));
            if (what.equals("bind")) {
                ask(login.getAccess_token(), cb -> SWHttpApi.bindBabyW2(cb, Long.parseLong(login.getMemberId()), value));
            } else if (what.equals("password")) {
                ask(login.getAccess_token(), cb -> SWHttpApi.newModifyPassword(cb, account, MD5.MD5Hash(password), MD5.MD5Hash(value)));
            }
            System.out.println("(phone) done");
        } catch (IllegalStateException e) {
            System.out.println("(phone) " + e.getMessage());
        }
    }

    /** Sends the other phone's request with its own token, not the app's, and waits for the answer. */
    private Object ask(String token, Consumer<BaseApi.Callback> request) {
        Object[] answer = new Object[1];
        String appToken = Hawk.get("access_token", (String) null);
        Hawk.delete("access_token");
        if (token != null) {
            Hawk.put("access_token", token);
        }
        request.accept(new BaseApi.SampleCallback() {
            @Override
            public void onApiResult(boolean succ, String message, ApiEnum api, ReturnBean<?> result, Object param) {
                answer[0] = succ ? (result.getObject() == null ? "" : result.getObject()) : new IllegalStateException(message);
            }
        });
        Hawk.delete("access_token");
        if (appToken != null) {
            Hawk.put("access_token", appToken);
        }
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            pass(10, 10, 10);
        }
        if (answer[0] instanceof IllegalStateException) {
            throw (IllegalStateException) answer[0];
        }
        if (answer[0] == null) {
            throw new IllegalStateException("no answer");
        }
        return answer[0];
    }

    private static void deliver(Map<String, String> data) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    /** The watch calls: the server's call push (cmd 50) rings the phone, then the watch invites it. */
    private void invite(StandInServer.Watch watch) {
        String channel = watch.imei + "_" + (++calls);
        deliver(PushRoutes.push(server, watch.holderId, 50, "Video call", "channel", channel));
        boolean invited = false;
        for (int i = 0; i < 50 && !invited; i++) {
            pass(100, 100, 20);
            invited = RemotePeer.invite(watch.imei, App.getUser(App.appContext).getMobile(), channel);
        }
        System.out.println("(watch) " + invited);
    }

    private static boolean leave() {
        RemotePeer.leave();
        return true;
    }

    /** Runs the app for a second, as long as the line took, and follows the screens it opened or closed. */
    private void settle() {
        pass(1000, 20, 20);
    }

    /** Lets this much of the phone's time pass, in steps, with real time for the server's replies. */
    private void pass(long millis, long step, long real) {
        for (long done = 0; done < millis && !screens.isEmpty(); done += step) {
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            follow();
            if (real > 0) {
                try {
                    Thread.sleep(real);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Opens the screens that were asked for and closes the finished ones, as Android does. */
    private void follow() {
        for (int i = 0; i < 20 && !screens.isEmpty(); i++) {
            Intent next = nextStarted(top());
            if (ShadowProcess.wasKilled(Process.myPid())) {
                // The app ended its own process: its screens are gone, and Android starts it again
                // for the screen it asked for last.
                ShadowProcess.clearKilledProcesses();
                System.out.println("(the app's process ends)");
                while (!screens.isEmpty()) {
                    screens.pop().pause().stop().destroy();
                }
                if (next != null) {
                    launch(next);
                }
                continue;
            }
            if (next != null) {
                launch(next);
                continue;
            }
            ActivityController<? extends Activity> finished = screens.stream()
                    .filter(screen -> screen.get().isFinishing()).findFirst().orElse(null);
            if (finished == null) {
                return;
            }
            close(finished);
        }
    }

    private void close(ActivityController<? extends Activity> screen) {
        boolean wasTop = screen == screens.peek();
        screens.remove(screen);
        if (!wasTop) {
            screen.destroy();
            return;
        }
        screen.pause();
        if (!screens.isEmpty() && forResult.remove(screen)) {
            Activity done = screen.get();
            shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        if (!screens.isEmpty()) {
            screens.peek().restart().resume();
        }
        screen.stop().destroy();
    }

    /**
     * Starts the screen the intent names. One already open takes the intent in onNewIntent, with
     * the screens above it closed, when the manifest makes it singleTask or singleTop or the intent
     * says CLEAR_TOP or SINGLE_TOP; CLEAR_TASK closes every screen first.
     */
    private void launch(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            // what the app said before it handed over comes first
            printToast();
            System.out.println("(opens outside the app: " + intent.getAction() + " " + intent.getData() + ")");
            return;
        }
        Class<? extends Activity> type;
        int mode;
        try {
            type = Class.forName(name.getClassName()).asSubclass(Activity.class);
            mode = App.appContext.getPackageManager().getActivityInfo(name, 0).launchMode;
        } catch (Exception e) {
            System.out.println("(no screen " + name.getClassName() + ")");
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!screens.isEmpty()) {
                screens.pop().pause().stop().destroy();
            }
        } else if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            for (ActivityController<? extends Activity> open : screens) {
                if (open.get().getClass() == type) {
                    boolean wasTop = open == screens.peek();
                    while (screens.peek() != open) {
                        screens.pop().pause().stop().destroy();
                    }
                    open.newIntent(intent);
                    if (!wasTop) {
                        open.restart().resume();
                    }
                    return;
                }
            }
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
        if (nextForResult) {
            forResult.add(screens.peek());
        }
    }

    /** The screen the top one or the app asked for last; a device's answer is remembered. */
    private Intent nextStarted(Activity top) {
        ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
        nextForResult = asked != null;
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            if (asked.intent.getComponent() == null) {
                asker = top;
                this.asked = asked.intent;
            }
            return asked.intent;
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The windows shown: the top screen's, then each dialog or popup that it shows over itself. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        View screen = top().getWindow().getDecorView();
        windows.add(screen);
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = new ArrayList<>((List<?>) views.get(global));
            for (Object root : roots) {
                if (root != screen && ((View) root).isShown() && owner(((View) root).getContext()) == top()) {
                    windows.add((View) root);
                }
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("(windows: " + e + ")");
        }
        return windows;
    }

    private static Context owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private void print() {
        System.out.println("=== " + top().getClass().getSimpleName() + " ===");
        int[] wheels = {0};
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println("--- dialog ---");
            }
            print(windows.get(i), wheels);
        }
        printToast();
        NotificationManager manager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("(notification) " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static void printToast() {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void print(View view, int[] wheels) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof CompoundButton) {
            System.out.println((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown(view));
        } else if (view instanceof WheelView && ((WheelView) view).getAdapter() != null) {
            WheelView wheel = (WheelView) view;
            System.out.println("{wheel " + (++wheels[0]) + ": " + wheel.getAdapter().getItem(wheel.getCurrentItem()) + "}");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("(" + view.getContentDescription() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The word a view shows: its text, else its description. */
    private static CharSequence shown(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        return text != null && text.length() > 0 ? text : view.getContentDescription();
    }

    private static void collectWheels(View view, List<WheelView> wheels) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WheelView && ((WheelView) view).getAdapter() != null) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The view showing this text (or hint), in the topmost window that has one. */
    private View find(String text, boolean byHint) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text, byHint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text, boolean byHint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = byHint ? (view instanceof EditText ? ((EditText) view).getHint() : null) : shown(view);
        if (shown != null && text.contentEquals(shown) && (byHint || tap(view) != null || view.isLongClickable())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, byHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
