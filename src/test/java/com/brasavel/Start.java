package com.brasavel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.zxing.CaptureActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import io.agora.rtm.RemotePeer;

import standin.server.HomeRoutes;
import standin.server.PushRoutes;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric, against the stand-in server, and prints what
 * each screen shows. Lines read from standard input act as the user: "tap TEXT" taps what shows
 * TEXT, "type HINT=TEXT" types into the field with that hint, "back" presses back, "scan CODE"
 * hands a decoded QR code to the scanner. Lines starting "watch" act as the watch, a device:
 * "watch position CODE LAT LNG BATTERY [ADDRESS]", "watch picture CODE URL",
 * "watch steps CODE yyyy-MM-dd STEPS", "watch push CODE CMD BODY [key=value ...]" (delivered
 * through the messaging service), "watch call accept|refuse|leave|cancel".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private StandInServer server;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        server = StandInServer.start(App.appContext.getString(R.string.server_url));
        Intent launch = App.appContext.getPackageManager().getLaunchIntentForPackage(App.appContext.getPackageName());
        open(launch);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            act(line.trim());
            settle();
            print();
        }
        server.stop();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup().get());
        settle();
        print();
    }

    private void act(String line) {
        Activity top = screens.peek();
        if (line.equals("back")) {
            top.onBackPressed();
        } else if (line.startsWith("tap ")) {
            View view = find(top.getWindow().getDecorView(), line.substring(4), false);
            if (view != null) {
                tap(view).run();
            }
        } else if (line.startsWith("scan ") && top instanceof CaptureActivity) {
            ((CaptureActivity) top).onDecoded(line.substring(5));
        } else if (line.startsWith("watch ")) {
            watch(line.substring(6).split(" "));
        } else if (line.startsWith("type ") && line.contains("=")) {
            String[] parts = line.substring(5).split("=", 2);
            View field = find(top.getWindow().getDecorView(), parts[0].trim(), true);
            if (field != null) {
                ((EditText) field).setText(parts[1]);
            }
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

    /** What the watch does: reports, pushes an event, or answers a call. */
    private void watch(String[] w) {
        StandInServer.Watch watch = w.length > 1 ? server.watchByCode(w[1]) : null;
        if (w[0].equals("position") && w.length >= 5) {
            String address = w.length > 5 ? String.join(" ", Arrays.copyOfRange(w, 5, w.length)) : null;
            HomeRoutes.position(server, w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Integer.parseInt(w[4]), "0", address);
        } else if (w[0].equals("picture") && w.length == 3) {
            HomeRoutes.picture(server, w[1], w[2]);
        } else if (w[0].equals("steps") && w.length == 4 && watch != null) {
            PushRoutes.steps(server, watch.holderId, w[2], Integer.parseInt(w[3]), 0, 0);
        } else if (w[0].equals("push") && w.length >= 4 && watch != null) {
            List<String> pairs = new ArrayList<>();
            for (int i = 4; i < w.length; i++) {
                pairs.addAll(Arrays.asList(w[i].split("=", 2)));
            }
            Map<String, String> data = PushRoutes.push(server, watch.holderId, Integer.parseInt(w[2]), w[3], pairs.toArray(new String[0]));
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        } else if (w[0].equals("call") && w.length == 2) {
            System.out.println("(watch) " + (w[1].equals("accept") ? RemotePeer.accept()
                    : w[1].equals("refuse") ? RemotePeer.refuse("busy")
                    : w[1].equals("cancel") ? RemotePeer.cancel() : leave()));
        }
    }

    private static boolean leave() {
        RemotePeer.leave();
        return true;
    }

    /** Runs the app until it waits for nothing, then follows the screens it opened or closed. */
    private void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        Activity top = screens.peek();
        Intent next = nextStarted(top);
        if (next != null && next.getComponent() != null) {
            try {
                open(next);
            } catch (ClassNotFoundException e) {
                System.out.println("(no screen " + next.getComponent().getClassName() + ")");
            }
        } else if (next != null) {
            System.out.println("(opens outside the app: " + next.getAction() + " " + next.getData() + ")");
        } else if (top.isFinishing() && screens.size() > 1) {
            screens.pop();
            Activity below = screens.peek();
            shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            while (below.isFinishing() && screens.size() > 1) {
                screens.pop();
                below = screens.peek();
            }
        }
    }

    /** The screen the top one or the app asked for last, as Android would start it. */
    private static Intent nextStarted(Activity top) {
        ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
        if (forResult != null) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            return forResult.intent;
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void print() {
        Activity top = screens.peek();
        System.out.println("=== " + top.getClass().getSimpleName() + " ===");
        print(top.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("(" + view.getContentDescription() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text, boolean byHint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = byHint ? (view instanceof EditText ? ((EditText) view).getHint() : null)
                : view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && text.contentEquals(shown) && (byHint || tap(view) != null)) {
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

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
