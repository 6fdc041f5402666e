/*
 * The stand-in server's main-screen routes: the app's update check (against the release the
 * server holds, none at start) and the released file at its download address, the push token
 * of a member, and a watch's home data, positions and recommended pictures from what the
 * watch's side put in Watch.state: "positions" (a list of maps with latitude, longitude,
 * address, locationMode, electric, date "yyyy-MM-dd HH:mm:ss"), "stepValue", "rank",
 * "signalStrength", and "pictures" (a list of maps with fileUrl and time in ms).
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MainRoutes {
    static final String POSITIONS = "positions";
    static final String PICTURES = "pictures";

    static void install(StandInServer s) {
        s.serve("/", path -> {
            String download = s.release.get("download");
            return download != null && URI.create(download).getPath().equals(path) ? s.releaseFile : null;
        });
        s.onOpen(ApiEnum.CHECK_UPDATE, r -> {
            Map<String, Object> update = new HashMap<>();
            String latest = s.release.get("versionCode");
            if (latest == null || Integer.parseInt(latest) <= Integer.parseInt(r.get("currentVersion"))) {
                update.put("status", 0);
                return update;
            }
            update.put("status", Integer.parseInt(s.release.getOrDefault("status", "1")));
            update.put("download", s.release.get("download"));
            update.put("content", s.release.get("content"));
            return update;
        });
        s.on(ApiEnum.POST_fCM_REGISTID, r -> {
            r.user.pushToken = r.get("regId");
            return null;
        });
        s.on(ApiEnum.BABY2_GET_MAIN, r -> {
            StandInServer.Watch watch = WatchRoutes.bound(s, r);
            List<Map<String, Object>> positions = positions(watch);
            Map<String, Object> main = new HashMap<>();
            if (!positions.isEmpty()) {
                main.putAll(positions.get(positions.size() - 1));
            }
            main.put("holderId", watch.holderId);
            main.put("stepValue", watch.state.getOrDefault("stepValue", 0));
            main.put("rank", watch.state.getOrDefault("rank", 0));
            main.put("signalStrength", watch.state.getOrDefault("signalStrength", 0));
            return main;
        });
        s.on(ApiEnum.GET_HOLDER_POSITION, r -> {
            StandInServer.Watch watch = WatchRoutes.bound(s, r);
            String from = r.get("dept");
            String to = r.get("dest");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> position : positions(watch)) {
                String date = String.valueOf(position.get("date"));
                // "yyyy-MM-dd HH:mm:ss" sorts as text.
                if (date.compareTo(from) >= 0 && date.compareTo(to) < 0) {
                    list.add(position);
                }
            }
            return list;
        });
        s.on(ApiEnum.GET_RECOMMEND, r -> {
            StandInServer.Watch watch = WatchRoutes.bound(s, r);
            long lastView = r.getLong("lastViewTime");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> pictures = (List<Map<String, Object>>) watch.state.getOrDefault(PICTURES, Collections.emptyList());
            List<String> files = new ArrayList<>();
            int newer = 0;
            for (Map<String, Object> picture : pictures) {
                // The strip shows the four newest.
                if (files.size() == 4) {
                    files.remove(0);
                }
                files.add(String.valueOf(picture.get("fileUrl")));
                if (((Number) picture.get("time")).longValue() > lastView) {
                    newer++;
                }
            }
            Map<String, Object> info = new HashMap<>();
            info.put("holderId", watch.holderId);
            info.put("fileUpdateNum", newer);
            info.put("fileList", files);
            return info;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> positions(StandInServer.Watch watch) {
        return (List<Map<String, Object>>) watch.state.getOrDefault(POSITIONS, Collections.emptyList());
    }
}
