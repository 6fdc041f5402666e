package com.brasavel.capsule.ui.chat;

import android.content.Context;

import java.io.File;

/**
 * The chat's voice messages, kept as files per user and watch under the app's files folder.
 */
public class AmrManager {
    private static AmrManager sManager;
    private final File mRoot;

    private AmrManager(Context context) {
        mRoot = new File(context.getApplicationContext().getFilesDir(), "amr");
    }

    public static synchronized AmrManager getManager(Context context) {
        if (sManager == null) {
            sManager = new AmrManager(context);
        }
        return sManager;
    }

    /** Deletes the user's chat messages with the watch. */
    public void clearMessage(String userId, String holderId) {
        delete(new File(new File(mRoot, userId), holderId));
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
