/*
 * The stand-in server's settings routes: a member's profile (nickname, phone and the uploaded
 * avatar, served back under /files/ on this server), a watch's QR code information, and leaving a
 * watch: the admin unbinds it (the watch is freed for everyone and its settings are dropped), a
 * follower stops following it.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer.Failure;
import standin.server.StandInServer.Watch;

class SettingsRoutes {

    static void install(StandInServer s) {
        Map<String, byte[]> files = new HashMap<>();
        String filesUrl = s.serve("/files/", exchange -> {
            byte[] file;
            synchronized (s) {
                file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            }
            exchange.close();
        });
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
}
