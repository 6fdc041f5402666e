/*
 * The stand-in server's watch routes: binding a watch (the first member becomes its admin, later
 * ones its followers), the watch list, followers and admin change, and each watch setting (with its
 * class-time and special-time ranges), kept in Watch.state so that a setting read back is the one
 * set before.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.server.StandInServer.Failure;
import standin.server.StandInServer.Request;
import standin.server.StandInServer.Watch;

class WatchRoutes {
    /** SET_DEVICE_PARAM's itemFlag and the HolderSetting field it sets. */
    private static final Map<String, String> PARAMS = new HashMap<>();

    static {
        PARAMS.put("0", "answer");
        PARAMS.put("1", "callLocation");
        PARAMS.put("2", "electricProtect");
        PARAMS.put("3", "powerOffLocation");
        PARAMS.put("4", "refusePhone");
        PARAMS.put("5", "deviceOffAlarm");
        PARAMS.put("6", "allowSetLang");
        PARAMS.put("15", "autoAnswerCallFlag");
    }

    static void install(StandInServer s) {
        s.on(ApiEnum.BOUND_DEVICE, r -> {
            Watch watch = s.watchByCode(r.params.getOrDefault("imei", ""));
            return bind(r, watch != null ? watch : s.watchByCode(r.params.getOrDefault("code", "")));
        });
        s.on(ApiEnum.BIND_BABYWEI2, r -> bind(r, s.watchByCode(r.get("bindCode"))));
        s.on(ApiEnum.GET_HOLDER_LIST, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Watch watch : s.watchesOf(r.user.memberId)) {
                list.add(holder(watch, r.user.memberId));
            }
            return list;
        });
        s.on(ApiEnum.GET_FOLLOWERS, r -> {
            Watch watch = bound(s, r);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(follower(s.accountById(watch.adminId), "1"));
            for (long id : watch.followers) {
                list.add(follower(s.accountById(id), "0"));
            }
            return list;
        });
        s.on(ApiEnum.CHANG_ADMIN, r -> {
            Watch watch = admin(s, r);
            StandInServer.Account next = s.account(r.get("mobile"));
            if (next == null || !watch.followers.remove(next.memberId)) {
                throw new Failure("20010", "Not a follower of this watch");
            }
            watch.followers.add(watch.adminId);
            watch.adminId = next.memberId;
            return null;
        });
        s.on(ApiEnum.GET_DEVICE_PARAMS, r -> {
            Watch watch = bound(s, r);
            Map<String, Object> setting = new HashMap<>();
            for (String field : PARAMS.values()) {
                setting.put(field, Boolean.TRUE.equals(watch.state.get(field)));
            }
            setting.put("holderId", watch.holderId);
            setting.put("timeZone", watch.state.get("timeZone"));
            setting.put("classTimeProtect", Boolean.TRUE.equals(range(watch, "classTime").get("status")));
            setting.put("concernTimeProtect", Boolean.TRUE.equals(range(watch, "concernTime").get("status")));
            return setting;
        });
        s.on(ApiEnum.SET_DEVICE_PARAM, r -> {
            Watch watch = admin(s, r);
            String field = PARAMS.get(r.get("itemFlag"));
            if (field == null) {
                throw new Failure("10002", "Unknown setting");
            }
            watch.state.put(field, Boolean.parseBoolean(r.get("itemVal")));
            return null;
        });
        s.on(ApiEnum.GET_TIMEZONE_LIST, r -> {
            bound(s, r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : timeZones().values()) {
                Map<String, Object> zone = new HashMap<>();
                zone.put("timeZone", name);
                list.add(zone);
            }
            return list;
        });
        s.on(ApiEnum.SET_TIME_ZONE, r -> {
            Watch watch = admin(s, r);
            if (!timeZones().containsValue(r.get("timeZone"))) {
                throw new Failure("10002", "Unknown time zone");
            }
            watch.state.put("timeZone", r.get("timeZone"));
            return null;
        });
        s.on(ApiEnum.REMOTE_RESTART_WATCH, r -> {
            Watch watch = admin(s, r);
            watch.state.merge("restarts", 1, (a, b) -> (Integer) a + 1);
            return null;
        });
        s.on(ApiEnum.CLEAN_ALBUMS, r -> admin(s, r).state.remove("album"));
        s.on(ApiEnum.CLEAN_HISTORY_POSITION, r -> admin(s, r).state.remove(MainRoutes.POSITIONS));
        s.on(ApiEnum.CLEAN_MESSAGE, r -> admin(s, r).state.remove("messages"));
        s.on(ApiEnum.SET_MOVE_REMIND, r -> {
            admin(s, r).state.put("isMoveRemind", String.valueOf("1".equals(r.get("moveRemind"))));
            return null;
        });
        s.on(ApiEnum.SET_STATIC_OPEN, r -> {
            Watch watch = admin(s, r);
            watch.state.put("staticOpen", String.valueOf("1".equals(r.get("staticOpen"))));
            watch.state.put("startHours", r.get("startHours"));
            watch.state.put("endHours", r.get("endHours"));
            return null;
        });
        s.on(ApiEnum.GET_DISABLE_IN_CLASS, r -> range(bound(s, r), "classTime"));
        s.on(ApiEnum.SET_DISABLE_IN_CLASS, r -> setRange(admin(s, r), "classTime", r));
        s.on(ApiEnum.GET_CARE_TIME_RANGE, r -> range(bound(s, r), "concernTime"));
        s.on(ApiEnum.SET_CARE_TIME_RANGE, r -> setRange(admin(s, r), "concernTime", r));
        installClasses(s);
    }

    /** A watch's class-time or special-time range: amSec, pmSec, repeatExpression, status, frequency. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> range(Watch watch, String key) {
        return (Map<String, Object>) watch.state.computeIfAbsent(key, k -> new HashMap<>());
    }

    private static Object setRange(Watch watch, String key, Request r) {
        String time = "([01]\\d|2[0-3]):[0-5]\\d";
        if (!r.get("amSec").matches(time) || !r.get("pmSec").matches(time) || !r.get("repeatExpression").matches("[01]{7}")) {
            throw new Failure("10002", "Times are HH:mm and the repeat is seven 0/1 days");
        }
        Map<String, Object> range = new HashMap<>();
        range.put("amSec", r.get("amSec"));
        range.put("pmSec", r.get("pmSec"));
        range.put("repeatExpression", r.get("repeatExpression"));
        range.put("status", Boolean.parseBoolean(r.get("status")));
        if (r.params.containsKey("frequency")) {
            range.put("frequency", Integer.parseInt(r.get("frequency")));
        }
        watch.state.put(key, range);
        return null;
    }

    /** Class schedules (K19) and class-mode slots (K11), listed in Watch.state. */
    @SuppressWarnings("unchecked")
    private static void installClasses(StandInServer s) {
        s.on(ApiEnum.GET_IN_CLASS_TIME, r -> new ArrayList<>(classes(bound(s, r)).values()));
        s.on(ApiEnum.SET_IN_CLASS_STATUS, r -> {
            schedule(admin(s, r), r.get("id")).put("status", Boolean.parseBoolean(r.get("status")));
            return null;
        });
        s.on(ApiEnum.DELETE_IN_CLASS, r -> {
            Watch watch = admin(s, r);
            schedule(watch, r.get("id"));
            return classes(watch).remove(Long.parseLong(r.get("id")));
        });
        s.on(ApiEnum.K19_ADD_IN_CLASS_TIME, r -> {
            Watch watch = admin(s, r);
            Map<String, Object> data = StandInServer.GSON.fromJson(r.get("data"), Map.class);
            long id = (Integer) watch.state.merge("nextClassId", 1, (a, b) -> (Integer) a + 1);
            classes(watch).put(id, schedule(id, data, data.get("subList")));
            return idOf(id);
        });
        s.on(ApiEnum.K19_EDIT_IN_CLASS_TIME, r -> {
            Watch watch = admin(s, r);
            Map<String, Object> data = StandInServer.GSON.fromJson(r.get("data"), Map.class);
            long id = ((Number) data.get("id")).longValue();
            schedule(watch, String.valueOf(id));
            classes(watch).put(id, schedule(id, data, data.get("bannedTimeSubList")));
            return idOf(id);
        });
        s.on(ApiEnum.GET_CLASS_MODEL_LIST, r -> new ArrayList<>(slots(bound(s, r)).values()));
        s.on(ApiEnum.SET_CLASS_MODEL, r -> {
            Watch watch = admin(s, r);
            if (slots(watch).size() >= 20) {
                throw new Failure("10003", "At most 20 slots");
            }
            int id = (Integer) watch.state.merge("nextSlotId", 1, (a, b) -> (Integer) a + 1);
            slots(watch).put(id, slot(id, r));
            return null;
        });
        s.on(ApiEnum.EDIT_CLASS_MODEL, r -> {
            Watch watch = admin(s, r);
            int id = Integer.parseInt(r.get("classTimeId"));
            if (!slots(watch).containsKey(id)) {
                throw new Failure("40404", "No such slot");
            }
            slots(watch).put(id, slot(id, r));
            return null;
        });
        s.on(ApiEnum.DELETE_CLASS_MODEL, r -> {
            if (slots(admin(s, r)).remove(Integer.parseInt(r.get("classTimeId"))) == null) {
                throw new Failure("40404", "No such slot");
            }
            return null;
        });
    }

    private static Object bind(Request r, Watch watch) {
        if (watch == null) {
            throw new Failure("20011", "No watch has this code");
        }
        long member = r.user.memberId;
        if (watch.adminId == null) {
            watch.adminId = member;
        } else if (!watch.isBoundTo(member)) {
            watch.followers.add(member);
        }
        return null;
    }

    /** The watch the request names, if the requesting member is bound to it. */
    static Watch bound(StandInServer s, Request r) {
        Watch watch = s.watch(r.getLong("holderId"));
        if (!watch.isBoundTo(r.user.memberId)) {
            throw new Failure("40301", "This watch is not bound to you");
        }
        return watch;
    }

    /** The watch the request names, if the requesting member is its admin. */
    static Watch admin(StandInServer s, Request r) {
        Watch watch = bound(s, r);
        if (watch.adminId != r.user.memberId) {
            throw new Failure("40302", "Only the watch's admin can do this");
        }
        return watch;
    }

    /** A watch as the app's HolderBean reads it, for this member. */
    private static Map<String, Object> holder(Watch watch, long member) {
        Map<String, Object> h = new HashMap<>();
        h.put("id", watch.holderId);
        h.put("holderId", watch.holderId);
        h.put("holderName", watch.name);
        h.put("devicetype", watch.devicetype);
        h.put("imei", watch.imei);
        h.put("sim", watch.sim);
        h.put("isAdmin", watch.adminId == member ? 1 : 0);
        h.put("monitorId", member);
        h.put("timeZone", watch.state.get("timeZone"));
        h.put("answer", Boolean.TRUE.equals(watch.state.get("answer")) ? 1 : 0);
        for (String key : new String[]{"isMoveRemind", "staticOpen", "startHours", "endHours"}) {
            h.put(key, watch.state.get(key));
        }
        return h;
    }

    private static Map<String, Object> follower(StandInServer.Account account, String isAdmin) {
        Map<String, Object> f = new HashMap<>();
        f.put("isAdmin", isAdmin);
        f.put("nickName", account.nickName);
        f.put("mobile", account.mobile);
        f.put("avatar", account.avatar);
        return f;
    }

    /** One zone per offset, named after its first city: "Shanghai(GMT+8)". */
    private static Map<Integer, String> timeZones() {
        Map<Integer, String> zones = new TreeMap<>();
        for (String id : java.util.TimeZone.getAvailableIDs()) {
            if (!id.matches("(Africa|America|Asia|Atlantic|Australia|Europe|Pacific)/[A-Za-z_]+")) {
                continue;
            }
            int minutes = java.util.TimeZone.getTimeZone(id).getRawOffset() / 60000;
            String offset = (minutes < 0 ? "-" : "+") + Math.abs(minutes) / 60 + (minutes % 60 == 0 ? "" : String.format(":%02d", Math.abs(minutes) % 60));
            zones.putIfAbsent(minutes, id.substring(id.indexOf('/') + 1).replace('_', ' ') + "(GMT" + offset + ")");
        }
        return zones;
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Map<String, Object>> classes(Watch watch) {
        return (Map<Long, Map<String, Object>>) watch.state.computeIfAbsent("classes", k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> schedule(Watch watch, String id) {
        Map<String, Object> schedule = classes(watch).get(Long.parseLong(id));
        if (schedule == null) {
            throw new Failure("40404", "No such schedule");
        }
        return schedule;
    }

    /** A schedule as the app's InClassListBean reads it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> schedule(long id, Map<String, Object> data, Object times) {
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("id", id);
        schedule.put("title", data.get("title"));
        schedule.put("repeatExpression", data.get("repeatExpression"));
        schedule.put("status", data.get("status"));
        List<Map<String, Object>> subList = new ArrayList<>();
        for (Map<String, Object> time : (List<Map<String, Object>>) times) {
            Map<String, Object> t = new HashMap<>();
            t.put("title", time.get("title"));
            t.put("timePeriod", time.get("timePeriod"));
            t.put("status", time.get("status"));
            subList.add(t);
        }
        schedule.put("subList", subList);
        return schedule;
    }

    private static Map<String, Object> idOf(long id) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("id", id);
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Map<String, Object>> slots(Watch watch) {
        return (Map<Integer, Map<String, Object>>) watch.state.computeIfAbsent("classModels", k -> new TreeMap<>());
    }

    /** A class-mode slot as the app's ClassModelBean reads it. */
    private static Map<String, Object> slot(int id, Request r) {
        Map<String, Object> slot = new HashMap<>();
        slot.put("classTimeId", id);
        slot.put("timePeriod", r.get("timePeriod"));
        slot.put("repeatExpression", r.get("repeatExpression"));
        slot.put("status", Boolean.parseBoolean(r.get("status")));
        return slot;
    }
}
