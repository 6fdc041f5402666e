/*
 * The stand-in server's settings routes: a member's profile (nickname, phone and the uploaded
 * avatar, served back under /files/ on this server), a watch's family members (kept in Watch.state
 * with their uploaded photos served the same way), a watch's QR code information, and leaving a
 * watch: the admin unbinds it (the watch is freed for everyone and its settings are dropped), a
 * follower stops following it.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer.Failure;
import standin.server.StandInServer.Request;
import standin.server.StandInServer.Watch;

class SettingsRoutes {

    static void install(StandInServer s) {
        Map<String, byte[]> files = new HashMap<>();
        String filesUrl = s.serve("/files/", path -> files.get(path.substring("/files/".length())));
        s.on(ApiEnum.UPDATE_USERINFO, r -> {
            if (r.getLong("memberId") != r.user.memberId) {
                throw new Failure("40300", "Not your account");
            }
            r.user.nickName = r.get("nickName");
            r.user.tel = r.get("tel");
            Map<String, Object> answer = new HashMap<>();
            byte[] avatar = r.files.get("file");
            answer.put("isUploadFile", avatar == null ? 0 : 1);
            if (avatar != null) {
                String name = "avatar-" + r.user.memberId + "-" + (files.size() + 1) + ".jpg";
                files.put(name, avatar);
                r.user.avatar = filesUrl + name;
                answer.put("fileUrl", r.user.avatar);
            }
            return answer;
        });
        s.on(ApiEnum.GET_FOLLOW_MEMBER_FOR_BABY2, r -> new ArrayList<>(members(WatchRoutes.bound(s, r)).values()));
        s.on(ApiEnum.ADD_FOLLOW_MEMBER_FOR_BABY2, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            long id = (Integer) watch.state.merge("nextFamilyNumberId", 1, (a, b) -> (Integer) a + 1);
            Map<String, Object> member = new HashMap<>();
            member.put("familyNumberId", id);
            member.put("type", Integer.parseInt(r.get("type")));
            member.put("email", r.params.get("email"));
            members(watch).put(id, keep(member, r, files, filesUrl));
            return member;
        });
        s.on(ApiEnum.UPDATE_FOLLOW_MEMBER_FOR_BABY2, r -> {
            Map<String, Object> member = members(WatchRoutes.bound(s, r)).get(r.getLong("familyNumberId"));
            if (member == null) {
                throw new Failure("40404", "No such family member");
            }
            return keep(member, r, files, filesUrl);
        });
        s.on(ApiEnum.GET_QR_CODE_2, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            Map<String, Object> info = new HashMap<>();
            info.put("imei", watch.imei);
            info.put("bindCode", watch.bindCode);
            return info;
        });
        s.on(ApiEnum.UNBOUND_DEVICE, r -> {
            Watch watch = WatchRoutes.admin(s, r);
            if (!watch.imei.equals(r.get("imei"))) {
                throw new Failure("10002", "The IMEI is not this watch's");
            }
            watch.adminId = null;
            watch.followers.clear();
            watch.state.clear();
            return null;
        });
        s.on(ApiEnum.CANCEL_FOLLOW, r -> {
            Watch watch = WatchRoutes.bound(s, r);
            if (r.getLong("memberId") != r.user.memberId || !watch.followers.remove(r.user.memberId)) {
                throw new Failure("40303", "Only a follower can stop following; the admin unbinds");
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Map<String, Object>> members(Watch watch) {
        return (Map<Long, Map<String, Object>>) watch.state.computeIfAbsent("members", k -> new LinkedHashMap<>());
    }

    /** Stores the member's sent fields and its uploaded photo, as the app's HolderMembersForBaby2 reads them. */
    private static Map<String, Object> keep(Map<String, Object> member, Request r, Map<String, byte[]> files, String filesUrl) {
        member.put("name", r.get("name"));
        member.put("mobile", r.params.get("mobile"));
        member.put("photoFlag", Integer.parseInt(r.get("photoFlag")));
        byte[] photo = r.files.get("file");
        if (photo != null) {
            String name = "member-" + member.get("familyNumberId") + "-" + (files.size() + 1) + ".jpg";
            files.put(name, photo);
            member.put("photoUrl", filesUrl + name);
        }
        return member;
    }
}
