/*
 * The stand-in server's home and map routes: what the app asks of a watch from its home tab and
 * map (locate now, the SMS locate code, tracking, remote listen, remote photo), kept in
 * Watch.state, and the watch's own side: the positions and pictures it reports, taken through
 * the public methods below (a test or the interactive start calls them, as the watch would send
 * them). Positions and pictures go to the lists that MainRoutes reads back. Each report (also
 * PushRoutes.steps) stores the watch's signal strength and marks it online.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import standin.server.StandInServer.Watch;

public class HomeRoutes {
    /** Seconds that tracking stays on after TRACK_TRACKING turns it on. */
    static final long TRACK_SECONDS = 360;
    /** Watch.state keys: the phone that remote listen calls, the photos asked for, tracking on. */
    public static final String LISTEN_PHONE = "listenPhone";
    public static final String PHOTOS_ASKED = "photosAsked";
    public static final String TRACKING = "tracking";
    public static final String LOCATES_ASKED = "locatesAsked";
    /** Watch.state key prefix of the code a member puts in a locate SMS, by member id. */
    public static final String SMS_CODE = "smsCode.";
    /** The signal strength (0 to 100) that the watch's reports carry. */
    static final int SIGNAL = 80;

    static void install(StandInServer s) {
        Random random = new Random();
        s.on(ApiEnum.BABY2_GET_LAST_LOC, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            watch.state.merge(LOCATES_ASKED, 1, (a, b) -> (Integer) a + (Integer) b);
            return null;
        });
        s.on(ApiEnum.GET_LOCATION_CODE, r -> {
            String key = SMS_CODE + r.user.memberId;
            String code = null;
            for (Watch watch : s.watchesOf(r.user.memberId)) {
                code = code != null ? code : (String) watch.state.get(key);
            }
            if (code == null) {
                code = String.format("%04d", random.nextInt(10000));
            }
            for (Watch watch : s.watchesOf(r.user.memberId)) {
                watch.state.put(key, code);
            }
            return code;
        });
        s.on(ApiEnum.TRACK_TRACKING, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            boolean on = "1".equals(r.get("trackStatus"));
            watch.state.put(TRACKING, on);
            Map<String, Object> track = new HashMap<>();
            track.put("trackTime", on ? TRACK_SECONDS : 0);
            return track;
        });
        s.on(ApiEnum.CMD_RMON, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            watch.state.put(LISTEN_PHONE, r.get("phone"));
            return null;
        });
        s.on(ApiEnum.CMD_TAKE_PIC, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            watch.state.merge(PHOTOS_ASKED, 1, (a, b) -> (Integer) a + (Integer) b);
            return null;
        });
    }

    /**
     * The watch with this IMEI or bind code reports where it is now: locationMode "0" GPS, "1"
     * LBS, "2" Wi-Fi; address may be null (the app then looks it up).
     */
    public static void position(StandInServer s, String code, double lat, double lng, int battery,
                                String locationMode, String address) {
        position(s, code, lat, lng, battery, locationMode, address, new Date());
    }

    /** As above, at the given time (a watch reporting the positions it kept). */
    public static void position(StandInServer s, String code, double lat, double lng, int battery,
                                String locationMode, String address, Date time) {
        Map<String, Object> position = new HashMap<>();
        position.put("latitude", lat);
        position.put("longitude", lng);
        position.put("electric", battery);
        position.put("locationMode", locationMode);
        position.put("address", address);
        position.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time));
        synchronized (s) {
            List<Map<String, Object>> list = list(reported(watchOf(s, code)), MainRoutes.POSITIONS);
            list.add(position);
            list.sort((a, b) -> String.valueOf(a.get("date")).compareTo(String.valueOf(b.get("date"))));
        }
    }

    /** The watch with this IMEI or bind code uploads a photo, found at fileUrl. */
    public static void picture(StandInServer s, String code, String fileUrl) {
        Map<String, Object> picture = new HashMap<>();
        picture.put("fileUrl", fileUrl);
        picture.put("time", System.currentTimeMillis());
        synchronized (s) {
            Watch watch = reported(watchOf(s, code));
            list(watch, MainRoutes.PICTURES).add(picture);
            watch.state.remove(PHOTOS_ASKED);
        }
    }

    /** The watch reported: its signal strength is stored and it is online. */
    static Watch reported(Watch watch) {
        watch.state.put("signalStrength", SIGNAL);
        watch.state.put(VideoRoutes.ONLINE, true);
        return watch;
    }

    private static Watch watchOf(StandInServer s, String code) {
        Watch watch = s.watchByCode(code);
        if (watch == null) {
            throw new IllegalArgumentException("No watch " + code);
        }
        return watch;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Watch watch, String key) {
        return (List<Map<String, Object>>) watch.state.computeIfAbsent(key, k -> new ArrayList<>());
    }
}
