package com.brasavel.capsule.ui.setting.watch;

import android.app.Activity;
import android.content.Intent;

import com.brasavel.ServerTest;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.Oauth2LoginBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup for the watch settings tests: members signed in through the API client, watches bound
 * by their bind code, and screens started with the extras their callers put.
 */
public abstract class WatchTest extends ServerTest {
    private final Map<Long, String> tokens = new HashMap<>();
    private Object answer;

    private final BaseApi.SampleCallback callback = new BaseApi.SampleCallback() {
        @Override
        public void onApiResult(boolean succ, String message, ApiEnum api, ReturnBean<?> result, Object param) {
            answer = succ ? (result.getObject() == null ? "" : result.getObject()) : new AssertionError(message);
        }
    };

    private Object call(Runnable request) {
        answer = null;
        request.run();
        waitFor(() -> answer != null);
        if (answer instanceof AssertionError) {
            throw (AssertionError) answer;
        }
        return answer;
    }

    /** Registers a member, signs in and makes it the app's user. */
    protected User member(String mobile) {
        register(mobile, "secret1");
        Oauth2LoginBean login = (Oauth2LoginBean) call(() -> SWHttpApi.oauth2TokenLogin(callback, "c", "s", mobile, "secret1", "1", "en", "UTC"));
        User user = new User();
        user.setId(Long.parseLong(login.getMemberId()));
        user.setMobile(mobile);
        user.setNickName(login.getNickName());
        tokens.put(user.getId(), login.getAccess_token());
        use(user);
        return user;
    }

    /** Makes the member the app's signed-in user. */
    protected void use(User user) {
        Hawk.put("access_token", tokens.get(user.getId()));
        App.setUser(App.appContext, user);
    }

    /** Binds the watch with this code to the member and stores the member's watches as the app does. */
    @SuppressWarnings("unchecked")
    protected HolderBean bind(User user, String code) {
        use(user);
        call(() -> SWHttpApi.bindBabyW2(callback, user.getId(), code));
        List<HolderBean> holders = (List<HolderBean>) call(() -> SWHttpApi.getHolderList(callback, user.getId()));
        DBAdapter.deleteAllHolder(App.appContext);
        DBAdapter.saveHolders(App.appContext, holders);
        for (HolderBean holder : holders) {
            if (server.watchByCode(code).holderId == holder.getHolderId()) {
                return holder;
            }
        }
        throw new AssertionError("not bound");
    }

    /** Sends a request as the member, for the setup, and returns the reply's object. */
    protected Object as(User user, java.util.function.Consumer<BaseApi.Callback> request) {
        use(user);
        return call(() -> request.accept(callback));
    }

    protected static <T extends Activity> T open(Class<T> screen, HolderBean holder, User user) {
        Intent intent = new Intent(App.appContext, screen).putExtra("current_holder", holder).putExtra("current_user", user);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
