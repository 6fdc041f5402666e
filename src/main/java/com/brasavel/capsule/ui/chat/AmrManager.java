package com.brasavel.capsule.ui.chat;

import android.content.Context;

import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat with each watch: its voice messages, kept as files per user and watch under the
 * app's files folder (the family group's under "group"), and the message lists last fetched
 * from the server.
 */
public class AmrManager {
    private static AmrManager sManager;
    private final Context mContext;
    private final File mRoot;
    private final Map<String, Object> mLists = new HashMap<>();

    private AmrManager(Context context) {
        mContext = context.getApplicationContext();
        mRoot = new File(mContext.getFilesDir(), "amr");
    }

    public static synchronized AmrManager getManager(Context context) {
        if (sManager == null) {
            sManager = new AmrManager(context);
        }
        return sManager;
    }

    /** Deletes the user's chat messages with the watch. */
    public void clearMessage(String userId, String holderId) {
        mLists.remove(userId + "_" + holderId);
        delete(new File(new File(mRoot, userId), holderId));
    }

    /** Deletes the user's family-group messages of the watch. */
    public void clearGrouoChatMessage(String userId, String holderId) {
        delete(new File(new File(new File(mRoot, userId), "group"), holderId));
    }

    /** Fetches the chat with the watch again (GET_CHAT_LIST). */
    public void getChatMsgList(String holderId) {
        User user = App.getUser(mContext);
        if (user != null) {
            SWHttpApi.getChatList(keep(user.getId() + "_" + holderId), user.getId(),
                    Long.parseLong(holderId), "", 20, 0);
        }
    }

    /** Fetches the chat with a watch that chats as a friend (GET_CHAT_LIST2). */
    public void getChatMsgList2(String holderId) {
        User user = App.getUser(mContext);
        if (user != null) {
            SWHttpApi.getChatList2(keep(user.getId() + "_" + holderId), user.getId(),
                    Long.parseLong(holderId), "");
        }
    }

    private BaseApi.Callback keep(final String key) {
        return new BaseApi.SampleCallback() {
            @Override
            public void onApiResult(boolean succ, String message, ApiEnum api, ReturnBean<?> result, Object param) {
                if (succ && result != null) {
                    mLists.put(key, result.getObject());
                }
            }
        };
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
