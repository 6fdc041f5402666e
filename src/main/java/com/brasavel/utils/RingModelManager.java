/*
 * Process-wide singleton that rings and vibrates for an incoming call and stops each on request.
 * starPlayMusic starts an endless vibration and, in normal ringer mode, a looping alarm from the
 * app assets. stopViberate and stopRingtone end these separately, and the player field is the
 * state shared between the calls.
 */
package com.brasavel.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class RingModelManager {

    private static volatile RingModelManager ringModelInstance;

    public MediaPlayer player;// 音频播放器
    public AudioManager mAudioManager;
    public Vibrator vibrator;// 震动

    private RingModelManager() {
    }

    public static RingModelManager getInstance() {
        // Double-checked locking: the volatile field ensures that other threads see the instance
        // only after it is fully built.
        if (ringModelInstance == null) {
            synchronized (RingModelManager.class) {
                if (ringModelInstance == null) {
                    ringModelInstance = new RingModelManager();
                }
            }
        }
        return ringModelInstance;
    }

    /**
     * Method name:starPlayMusic Description: 播放铃音 震动
     */
    public void starPlayMusic(Context ct) {
        // stopRingtone leaves the player null, so a fresh player is created here.
        if (player == null) {
            player = new MediaPlayer();
        }

        if (ct != null) {
            mAudioManager = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);

            int ringModel = mAudioManager.getRingerMode();
            vibrator = (Vibrator) ct.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern waits 1000 ms, then vibrates for 1400 ms; repeat index 0 loops it until
            // stopViberate cancels it.
            long[] pattern = {1000, 1400};
            vibrator.vibrate(pattern, 0);

            // Silent and vibrate ringer modes skip the sound but keep the vibration.
            if (ringModel == AudioManager.RINGER_MODE_NORMAL) {
                int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
                try {
                    AssetFileDescriptor fileDescriptor = ct.getAssets().openFd("callalarm.wav");
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    fileDescriptor.close();
                    // Looping keeps the alarm playing until stopRingtone is called.
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopViberate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void stopRingtone() {

        if (player != null) {
            // After release the player cannot be reused, so the field is set to null.
            player.stop();
            player.release();
            player = null;
        }
    }
}
