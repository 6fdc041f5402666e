/*
 * Stand-in server routes of the account screens: change password, feedback, delete account.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class AccountRoutes {

    static void install(StandInServer s) {
        // Passwords come as MD5 values, as the server keeps them.
        s.on(ApiEnum.NEW_MODIFY_PASSWORD, r -> {
            StandInServer.Account account = s.accounts.get(r.get("username"));
            if (account == null) {
                throw new StandInServer.Failure("20002", "No such member");
            }
            if (!account.passwordHash.equals(r.get("oldPassword"))) {
                throw new StandInServer.Failure("20004", "Wrong account or password");
            }
            account.passwordHash = r.get("newPassword");
            s.tokens.values().removeIf(id -> id == account.memberId);
            String token = UUID.randomUUID().toString();
            s.tokens.put(token, account.memberId);
            return Collections.singletonMap("access_token", token);
        });
        s.on(ApiEnum.FEEDBACK, r -> {
            r.user.feedback.add(new HashMap<>(r.params));
            return null;
        });
        // A member who still manages a watch is asked first (20006); confirm deletes anyway and
        // frees those watches.
        s.on(ApiEnum.LOGOUT_ACCOUNT, r -> {
            StandInServer.Account account = s.accountById(r.getLong("memberId"));
            if (account != r.user) {
                throw new StandInServer.Failure("40300", "Not your account");
            }
            boolean admin = false;
            for (StandInServer.Watch watch : s.watchesOf(account.memberId)) {
                admin |= watch.adminId != null && watch.adminId == account.memberId;
            }
            if (admin && !Boolean.parseBoolean(r.get("confirm"))) {
                throw new StandInServer.Failure("20006", "You still manage a watch");
            }
            for (StandInServer.Watch watch : s.watchesOf(account.memberId)) {
                if (watch.adminId != null && watch.adminId == account.memberId) {
                    watch.adminId = null;
                }
                watch.followers.remove(account.memberId);
            }
            s.accounts.remove(account.mobile);
            s.tokens.values().removeIf(id -> id == account.memberId);
            return null;
        });
    }
}
