/*
 * The stand-in server's video-call routes: a call request is refused while the watch is offline
 * or in class time (Watch.state "online" and "classTimeOn", set by the watch's side), and each
 * call's record is kept in Watch.state "videoRecords".
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoRoutes {
    static final String ONLINE = "online";
    static final String CLASS_TIME_ON = "classTimeOn";
    static final String RECORDS = "videoRecords";

    static void install(StandInServer s) {
        s.on(ApiEnum.SEND_VIDEO_REQUEST, r -> {
            StandInServer.Watch watch = boundWatch(s, r);
            if (!Boolean.TRUE.equals(watch.state.get(ONLINE))) {
                throw new StandInServer.Failure("40406", "The watch is offline");
            }
            if (Boolean.TRUE.equals(watch.state.get(CLASS_TIME_ON))) {
                throw new StandInServer.Failure("40405", "The watch is in class time");
            }
            return null;
        });
        s.on(ApiEnum.SEND_VIDEO_RECORD, r -> {
            StandInServer.Watch watch = boundWatch(s, r);
            Map<String, Object> record = new HashMap<>();
            record.put("memberId", r.user.memberId);
            record.put("startTime", r.getLong("startTime"));
            record.put("endTime", r.getLong("endTime"));
            record.put("type", Integer.parseInt(r.get("type")));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> records = (List<Map<String, Object>>) watch.state.computeIfAbsent(RECORDS, k -> new ArrayList<>());
            records.add(record);
            return null;
        });
    }

    private static StandInServer.Watch boundWatch(StandInServer s, StandInServer.Request r) {
        StandInServer.Watch watch = s.watch(r.getLong("holderId"));
        if (!watch.isBoundTo(r.user.memberId)) {
            throw new StandInServer.Failure("40107", "You are not bound to this watch");
        }
        return watch;
    }
}
