/*
 * The stand-in server's step and push routes. The watch's side reports its steps of a day
 * (steps(), kept in Watch.state "steps": date "yyyy-MM-dd" -> {steps, distance, calory}; today's
 * steps also as "stepValue") and its events (push(): the data message the server sends to the
 * watch's members through FCM, each with a new message id, kept in Watch.state "pushes"). The
 * app reads the steps back with GET_NEW_SPORT_DATA and sets the goal (Watch.state "planValue")
 * with UPDATE_SPORT_GOAL, admins only.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.server.StandInServer.Watch;

public class PushRoutes {
    static final String STEPS = "steps";
    static final String PLAN_VALUE = "planValue";
    static final String PUSHES = "pushes";

    static void install(StandInServer s) {
        s.on(ApiEnum.GET_NEW_SPORT_DATA, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            Map<String, Map<String, Number>> days = days(watch);
            Calendar day = dayOf(r.get("nowDateStr"));
            String today = format(day);
            String month = today.substring(0, 7);
            // newest first, as the app reverses the labels
            List<Map<String, Object>> stepData = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(r.get("dayNumber")); i++) {
                Map<String, Object> item = new HashMap<>();
                item.put("stepDate", format(day));
                item.put("stepValue", value(days.get(format(day)), "steps"));
                stepData.add(item);
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            int sum = 0;
            int monthSum = 0;
            for (Map.Entry<String, Map<String, Number>> entry : days.entrySet()) {
                sum += value(entry.getValue(), "steps");
                monthSum += entry.getKey().startsWith(month) ? value(entry.getValue(), "steps") : 0;
            }
            Map<String, Number> now = days.get(today);
            Map<String, Object> sport = new HashMap<>();
            sport.put("nowStepValue", value(now, "steps"));
            sport.put("dailyDistance", value(now, "distance"));
            sport.put("calory", now == null ? 0 : now.get("calory").doubleValue());
            sport.put("planValue", watch.state.getOrDefault(PLAN_VALUE, 0));
            sport.put("sumStep", sum);
            sport.put("mouthSumStep", monthSum);
            sport.put("stepData", stepData);
            return sport;
        });
        s.on(ApiEnum.GET_SPORT_GOAL, r -> Collections.singletonMap("planValue",
                WatchRoutes.bound(s, r).state.getOrDefault(PLAN_VALUE, 0)));
        s.on(ApiEnum.UPDATE_SPORT_GOAL, r -> {
            int goal = Integer.parseInt(r.get("planValue"));
            if (goal <= 0) {
                throw new StandInServer.Failure("10002", "The goal must be above 0");
            }
            WatchRoutes.admin(s, r).state.put(PLAN_VALUE, goal);
            return null;
        });
    }

    /** The watch's side: its steps, distance (m) and calories of a day "yyyy-MM-dd". */
    public static void steps(StandInServer s, long holderId, String date, int steps, int distance, double calory) {
        synchronized (s) {
            Watch watch = HomeRoutes.reported(s.watch(holderId));
            Map<String, Number> day = new HashMap<>();
            day.put("steps", steps);
            day.put("distance", distance);
            day.put("calory", calory);
            days(watch).put(format(dayOf(date)), day);
            if (format(dayOf(date)).equals(format(Calendar.getInstance()))) {
                watch.state.put("stepValue", steps);
            }
        }
    }

    /**
     * The watch's side: an event of the watch (cmd as PushMsgUtils reads it, a body text and
     * further data pairs such as "latitude", "22.54"), and the data message the server sends to
     * its members for it: holderId, name, datatime, logMessageId and the notification JSON.
     */
    public static Map<String, String> push(StandInServer s, long holderId, int cmd, String body, String... pairs) {
        synchronized (s) {
            Watch watch = s.watch(holderId);
            @SuppressWarnings("unchecked")
            List<Map<String, String>> pushes = (List<Map<String, String>>) watch.state.computeIfAbsent(PUSHES, k -> new ArrayList<>());
            Map<String, String> data = new LinkedHashMap<>();
            data.put("cmd", String.valueOf(cmd));
            data.put("holderId", String.valueOf(holderId));
            data.put("name", watch.name);
            data.put("datatime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            data.put("logMessageId", String.valueOf(holderId * 10000 + pushes.size() + 1));
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
            Map<String, String> notification = new HashMap<>();
            notification.put("title", watch.name);
            notification.put("body", body);
            notification.put("sound", "default");
            data.put("notification", StandInServer.GSON.toJson(notification));
            pushes.add(data);
            return data;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Number>> days(Watch watch) {
        return (Map<String, Map<String, Number>>) watch.state.computeIfAbsent(STEPS, k -> new TreeMap<>());
    }

    private static int value(Map<String, Number> day, String key) {
        return day == null ? 0 : day.get(key).intValue();
    }

    private static Calendar dayOf(String date) {
        Calendar day = Calendar.getInstance();
        day.setTime(parse(date));
        return day;
    }

    private static java.util.Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            throw new StandInServer.Failure("10001", "Wrong date " + date);
        }
    }

    private static String format(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
