package com.brasavel.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenManager {

    public static Context mContext;
    public static PowerManager pm;
    public static PowerManager.WakeLock wl;
    public static KeyguardManager km;
    public static KeyguardManager.KeyguardLock kl;


    /**
     * Wakes the screen and turns off the keyguard until releaseScreen. A pair still held from an
     * earlier call is released first, so releaseScreen releases all.
     */
    public static void lightUpScreen(Context context) {
        mContext = context;
        if (mContext != null) {
            releaseScreen();
            pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // 获取电源锁，点亮屏幕
            wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK,
                    "ELARI SafeFamily:liveTAG");
            // Acquired without a timeout, so it stays held until releaseScreen.
            wl.acquire();
            //得到键盘锁管理器对象
            km = (KeyguardManager) mContext
                    .getSystemService(Context.KEYGUARD_SERVICE);
            kl = km.newKeyguardLock("unLock");
            // 解除锁屏
            kl.disableKeyguard();
        }
    }

    public static void releaseScreen() {
        if (pm != null) {

            pm = null;
        }
        if (wl != null) {
            wl.release();
            wl = null;
        }
        // kl is kept after re-enabling, so a later call re-enables the same lock again.
        if (kl != null) {
            kl.reenableKeyguard();
        }
    }
}
