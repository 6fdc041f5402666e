/*
 * Turns one incoming push payload, given as a string map, into app reactions: system
 * notifications, local broadcasts, activity launches, an alarm sound, call setup or teardown, and
 * a saved message record. handleChatMsg reads the "cmd" code and the holder id, looks up the
 * holder, and picks one of three paths. A known holder whose device type makes App.hasMsg false
 * goes through the first switch. Otherwise code 2 goes to chat handling, and every other code goes
 * through the second switch and may be stored. Notifications all pass through showNotification
 * with ids from createNotifyId, and the alarm path checks the do-not-disturb window, parsed by the
 * time helpers, before playing.
 */
package com.brasavel.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lidroid.xutils.util.LogUtils;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.database.AppSetDB;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.push.NotificationCenter;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.SOSDialogActivity;
import com.brasavel.capsule.ui.SOSDialogNoAddressActivity;
import com.brasavel.capsule.ui.chat.AmrManager;
import com.brasavel.capsule.ui.video.RtmManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class PushMsgUtils {
    private static final String TAG = PushMsgUtils.class.getName();
    /**
     * Offset added to every notification id by createNotifyId; because it is public and not final,
     * changing it shifts every id created afterwards.
     */
    public static int notifyIdBase = 10;

    public static void handleChatMsg(final Context context, Map<String, String> map) {
        // The "cmd" value selects the branch below, with 0 passed as the fallback for a missing
        // value.
        int contentType = StringUtil.toInt(map.get("cmd"), 0);
        long holderId = StringUtil.toLong(map.get("holderId"), 0);

        if (holderId == 0) {
            // holderId 缺失时取 from_key
            holderId = StringUtil.toLong(map.get("from_key"), 0);
        }

        // Null when no holder matches the id; a null holder skips the first branch entirely, so
        // the holder-dependent calls inside it run only with a non-null holder.
        HolderBean currentHolderBean = DBAdapter.getHolderById(context, holderId);
        String notification = map.get("notification");

        String body = null;
        String title = null;
        if (notification != null) {
            try {
                // getString throws on a missing key and the catch skips the rest, so a payload
                // without "body" leaves both body and title null; "sound" may be missing.
                JSONObject nObject = new JSONObject(notification);
                nObject.optString("sound");
                body = nObject.getString("body");
                title = nObject.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The name in the payload wins, and the stored holder name is used only when the payload
        // has none.
        String holderName = map.get("name");
        if (TextUtils.isEmpty(holderName) && currentHolderBean != null) {
            holderName = currentHolderBean.getHolderName();
        }
        // First path, for a known holder whose device type makes App.hasMsg false. Here codes 12
        // and 53 notify with the fixed codes 0 and 2 instead of the payload code, which changes
        // both the notification id and the "cmd" extra that MainTabActivity receives.
        if (currentHolderBean != null && !App.hasMsg(currentHolderBean.getDevicetype())) {
            switch (contentType) {
                case 12: {
                    notifyToStartMain(context, 0, title, body, holderId);
                    Intent it = new Intent();
                    it.setAction("refresh_position");
                    it.putExtra("current_holder", currentHolderBean);
                    context.sendBroadcast(it);
                    break;
                }
                // SOS without an address: refresh the position, sound the alarm, open the dialog
                // at once, post a notification whose tap reopens the same dialog, then fetch the
                // holder's latest chat messages.
                case 14: {
                    Intent it = new Intent();
                    it.setAction("refresh_position");
                    it.putExtra("current_holder", currentHolderBean);
                    context.sendBroadcast(it);
                    play_voice(context);
                    Intent sosIntent = new Intent(context, SOSDialogNoAddressActivity.class);
                    sosIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sosIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sosIntent.putExtra("holderId", holderId);
                    context.startActivity(sosIntent);
                    // sosIntent is reused as the notification's content intent, and
                    // showNotification adds CLEAR_TOP to it after the activity has already been
                    // started.
                    showNotification(context, createNotifyId(holderId, contentType), title, body, 0, sosIntent);
                    AmrManager.getManager(context).getChatMsgList2(String.valueOf(holderId));
                    break;
                }
                case 19:
                case 29:
                case 35:
                    sendBroadcast2RefreshDeviceList(context);
                    break;
                case 53:
                    notifyToStartMain(context, 2, title, body, holderId);
                    break;
                case 28:
                    refreshList(context);
                    notifyToStartMain(context, contentType, title, body, holderId);
                    break;
                // Codes 50 and 55 ring an incoming video call (type 0) or voice call (type 1), and
                // 51 and 56 cancel them. currentHolderBean is non-null on this path because of the
                // check above.
                case 50:
                    StartInComingActivity(0, context,
                            map.get("channel"), currentHolderBean.getImei(), title, body);
                    break;
                case 51:
                    // The cancel flag is set even when no call is active and CancelVideo returns
                    // early; StartInComingActivity clears it again.
                    App.setCancelCall(true);
                    CancelVideo(context, 0, map.get("channel"),
                            currentHolderBean.getImei());
                    break;
                case 55:
                    StartInComingActivity(1, context,
                            map.get("channel"), currentHolderBean.getImei(), title, body);
                    break;
                case 56:
                    App.setCancelCall(true);
                    CancelVideo(context, 1, map.get("channel"),
                            currentHolderBean.getImei());
                    break;
                // Any other code is handled as a chat message: fetch the messages, notify with
                // code 2, and possibly mark the chat tab as new.
                default: {
                    AmrManager.getManager(context).getChatMsgList2(String.valueOf(holderId));
                    notifyToStartMain(context, 2, title, body, holderId);
                    MainTabActivity activity = ((MainTabActivity)
                            App.getActivity(MainTabActivity.class));
                    // The badge is skipped only when the main screen exists, has a current holder,
                    // shows the chat fragment, and that holder is the sender; if any of these is
                    // missing, the badge is set.
                    if (activity == null || activity.getmCurrentHolder() == null
                            || !activity.isChatFragmentVisibale()
                            || activity.getmCurrentHolder().getHolderId() != holderId) {
                        NotificationCenter.setTabNew(context, 2, true, holderId);
                    }
                    break;
                }
            }
        } else if (contentType == 2) {
            // Reached for code 2 when the holder is unknown or when App.hasMsg is true for its
            // device type.
            if (contentType == 2) {
                notifyToStartMain(context, contentType, title, body, holderId);

                MainTabActivity activity = ((MainTabActivity)
                        App.getActivity(MainTabActivity.class));
                // Same badge rule as the default case above, written as two nested tests: the
                // badge is set unless the chat for this same holder is visible.
                if (activity == null || activity.getmCurrentHolder() == null) {
                    NotificationCenter.setTabNew(context, 2, true, holderId);
                } else {
                    if (!(activity.isChatFragmentVisibale() && activity.getmCurrentHolder()
                            .getHolderId() == holderId)) {
                        NotificationCenter.setTabNew(context, 2, true,
                                holderId);
                    }
                }
                // 刷新列表,通知栏
                AmrManager manager = AmrManager.getManager(context);
                manager.getChatMsgList(String.valueOf(holderId));
            }
        } else {
            // Last path: every remaining case, including any code whose holder is unknown. Here
            // notifications carry the real payload code.
            switch (contentType) {
                case 1:
                case 4:
                case 17:
                case 52:
                case 53:
                    notifyToStartMain(context, contentType, title, body, holderId);
                    break;
                case 5:
                    notifyToStartMain(context, contentType, title, body, holderId);
                    sendBroadcast2RefreshDeviceList(context);
                    break;
                case 12: {
                    notifyToStartMain(context, contentType, title, body, holderId);
                    Intent it = new Intent();
                    it.setAction("refresh_position");
                    it.putExtra("current_holder", currentHolderBean);
                    context.sendBroadcast(it);
                    break;
                }
                case 13:
                    notifyToStartMain(context, contentType, title, body, holderId);
                    context.sendBroadcast(new Intent("refresh_record"));
                    break;
                case 14: {
                    Intent it = new Intent();
                    it.setAction("refresh_position");
                    it.putExtra("current_holder", currentHolderBean);
                    context.sendBroadcast(it);
                    // Unlike code 14 on the first path, this opens SOSDialogActivity with full
                    // location data built from the payload.
                    handleSos(context, map, holderId, contentType, title, body);
                    break;
                }
                case 15:
                    // Code 15 plays the alarm sound but opens no dialog.
                    play_voice(context);
                    notifyToStartMain(context, contentType, title, body, holderId);
                    break;
                case 19:
                    notifyToStartMain(context, contentType, title, body, holderId);
                    sendBroadcast2RefreshDeviceList(context);
                    break;
                case 20:
                case 21:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    notifyToStartMain(context, contentType, title, body, holderId);
                    break;
                case 22:
                    FileLogger.e("收到推送：管理员同意关注," + contentType);
                    notifyToStartMain(context, contentType, title, body, holderId);
                    sendBroadcast2RefreshDeviceList(context);
                    break;
                case 28:
                    refreshList(context);
                    notifyToStartMain(context, contentType, title, body, holderId);
                    break;
                default:
                    break;
            }
            // Runs after the switch, also for codes the switch ignores. Only codes that
            // PushMessageData.isSaveMsg accepts are stored, and each stored one marks tab 1 as
            // new.
            if (PushMessageData.isSaveMsg(contentType)) {
                savePushPacket(context, contentType, map, body, holderId);
                NotificationCenter.setTabNew(context, 1, true, holderId);
            }
        }

    }

    private static void sendBroadcast2RefreshDeviceList(Context context) {
        // When the main screen is already in front, only the broadcast is sent. Otherwise the
        // screen is first brought up with flags that reuse an existing instance, and the same
        // broadcast follows.
        if (MainTabActivity.class.getName().equals(Utility.getRunningActivityName(context))) {
            context.sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));
        } else {
            Intent intent = new Intent(context, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
            context.sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));
        }
    }

    private static void notifyToStartMain(Context context, int contentType, String title, String body, long holderId) {
        // The extras tell MainTabActivity which holder and which code the tap came from.
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("holderId", holderId);
        intent.putExtra("cmd", contentType);
        showNotification(context, createNotifyId(holderId, contentType), title, body, 0, intent);
    }

    /**
     * Adds the base, the holder id and the code, then truncates the sum to int. Example: base 10,
     * holder 100 and code 14 give 124.
     */
    private static int createNotifyId(long holderId, int contentType) {
        return (int) (notifyIdBase + holderId + contentType);
    }

    /**
     * Stays silent inside the do-not-disturb window. Otherwise, with the force-ring setting on,
     * the volume is raised before playing even if the phone is muted; with it off, the sound plays
     * only when the phone is not muted.
     */
    private static void play_voice(Context context) {
        if (!isNotPlayVoice(context)) {
            if (isVoice(context)) {
                LogUtils.d("静音播放SOS通知音");
                setVoice(context);
                playSOS(context);
            } else {
                LogUtils.d("播放SOS通知音");
                if (!CommonUtils.isPhoneMute(context)) {
                    playSOS(context);
                }
            }
        }
    }

    /**
     * Builds a PushMessageData of type 14 from the payload and passes it as the "messagedata"
     * extra. The address is set only when non-empty, "datatime" fills both datatime and date, and
     * a missing "logMessageId" becomes 0. The same intent backs the notification, so a tap reopens
     * the dialog with the same data.
     */
    private static void handleSos(Context context, Map<String, String> map, long holderId, int contentType, String title, String body) {
        play_voice(context);
        Intent intent = new Intent(context, SOSDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        PushMessageData data = new PushMessageData();
        data.setType(14);
        data.setName(map.get("name"));
        if (!StringUtil.isEmpty(map.get("address"))) {
            data.setAddress(map.get("address"));
        }
        data.setDatatime(map.get("datatime"));
        data.setDate(map.get("datatime"));
        data.setLatitude(map.get("latitude"));
        data.setMessageId(StringUtil.toLong(map.get("logMessageId"), 0));
        data.setLongitude(map.get("longitude"));
        data.setHolderId(holderId);
        bundle.putSerializable("messagedata", data);
        intent.putExtras(bundle);
        context.startActivity(intent);

        showNotification(context, createNotifyId(holderId, contentType), title, body, 0, intent);
    }

    private static void showNotification(Context context, int id, String title, String text, int flags, Intent intent) {
        // Adds CLEAR_TOP to the caller's intent in place, so the intent passed in is changed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the PendingIntent request code, so each id keeps its own
        // pending intent. FLAG_UPDATE_CURRENT swaps in the newest extras when an id repeats, and
        // FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pi = PendingIntent.getActivity(context,
                id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The priority, sound and lights set on the builder apply below Android O; from O on, the
        // channel's importance governs them.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        // 设置提示内容
                        .setContentText(text)
                        // 设置日期
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setLights(Color.RED, 1, 1)
                        .setOnlyAlertOnce(true)
                        .setSound(soundUri)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pi);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. The channel must be registered before notify is
        // called, and it is named after the current title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
        }
        nm.notify(id, notificationBuilder.build());
    }

    /**
     * Copies the payload fields into a PushMessageData marked as pushed and unread, with the
     * notification body as its text. A missing "datatime" is replaced by the current time in the
     * form yyyy-MM-dd HH:mm:ss.
     */
    private static void savePushPacket(Context context, int type, Map<String, String> map, String msg, long holderId) {
        PushMessageData pushMessageData = new PushMessageData();
        if (!StringUtil.isEmpty(map.get("address"))) {
            pushMessageData.setAddress(map.get("address"));
        }
        String datatime = map.get("datatime");
        if (TextUtils.isEmpty(datatime)) {
            pushMessageData.setDate(StringUtil.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            pushMessageData.setDate(datatime);
        }
        pushMessageData.setLatitude(map.get("latitude"));
        pushMessageData.setLongitude(map.get("longitude"));
        pushMessageData.setName(map.get("name"));
        pushMessageData.setSim(map.get("sim"));
        pushMessageData.setAdminMobile(map.get("frmobile"));
        pushMessageData.setMemberMobile(map.get("tomobile"));
        pushMessageData.setHolderId(holderId);
        pushMessageData.setMessageId(StringUtil.toLong(map.get("logMessageId"), 0L));
        pushMessageData.setTapeurl(map.get("tapeurl"));
        pushMessageData.setFullTapUrl(map.get("fullTtapUrl"));
        pushMessageData.setIspush(1);
        pushMessageData.setIsRead(0);
        pushMessageData.setType(type);
        pushMessageData.setMsg(msg);
        // The record is written only if DBAdapter reports no matching record, so a payload it
        // considers already stored is not written again.
        if (!DBAdapter.isHasPushMessage(context, pushMessageData)) {
            DBAdapter.savePushData(context, pushMessageData);
        }
    }

    /**
     * Method name:isNotPlayVoice Description:是否启用勿扰模式
     */
    private static boolean isNotPlayVoice(Context context) {
        // Returns true when do-not-disturb is on and the current time falls inside the stored
        // "HH:mm-HH:mm" window, with both ends included. A malformed window counts as not quiet.
        Calendar now = null;
        Log.e(TAG, "isNotPlayVoice ==== " + AppSetDB.isAppDisturb(context));
        if (!AppSetDB.isAppDisturb(context)) {
            return false;
        }
        now = Calendar.getInstance();
        // Only the hour and minute of now are read later, so adding a day does not change the
        // result.
        now.add(Calendar.DAY_OF_MONTH, 1);
        String time = AppSetDB.getDisturbTime(context);
        String[] times = time.split("-");
        if (times.length != 2) {
            return false;
        }
        int[] st = createTimeArray(times[0]);
        int[] et = createTimeArray(times[1]);
        if (st == null || et == null) {
            return false;
        }
        // Equal start and end times mean quiet all day.
        if (PushMsgUtils.intEquals(st, et)) {
            return true;
        }
        int nt[] = new int[2];
        nt[0] = now.get(Calendar.HOUR_OF_DAY);
        nt[1] = now.get(Calendar.MINUTE);
        // A start later than the end means the window crosses midnight. Example 22:00-07:00: at
        // 23:30 now is not before the start, so quiet; at 06:59 now is not after the end, so
        // quiet; at 12:00 neither holds, so not quiet.
        if (PushMsgUtils.compareTimeArray(st, et)) {
            // 开始时间不早于结束时间（跨天）
            if (compareTimeArray(nt, st) || compareTimeArray(et, nt)) {
                // 当前时间不早于开始时间或不晚于结束时间
                return true;
            } else {
                return false;
            }
        }
        // Same-day window, for example 09:00-17:00: 12:00 is quiet, 17:01 is not, and 17:00 itself
        // still counts as quiet.
        if (compareTimeArray(nt, st) && compareTimeArray(et, nt)) {
            // 开始时间早于结束时间，当前时间在两者之间
            return true;
        }
        return false;
    }

    /**
     * Method name:intEquals Description:比较整型数组是否相等
     */
    public static boolean intEquals(int[] a, int[] a2) {
        // The same reference, including both null, counts as equal; otherwise the lengths are
        // compared first, then the elements in order.
        if (a == a2) {
            return true;
        }
        if (a.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != a2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Method name:createTimeArray Description:将 "HH:mm" 解析为 {时, 分}，格式不符时返回 null
     */
    public static int[] createTimeArray(String time) {
        // Exactly one colon is required, so "7" or "7:00:00" returns null.
        String[] times = time.split(":");
        if (times.length != 2) {
            return null;
        }
        int[] ret = new int[2];
        // One leading zero is dropped before parsing, so "07" becomes 7 and "00" becomes "0".
        if (times[0].startsWith("0")) {
            ret[0] = StringUtil.toInt(
                    times[0].substring(1, times[0].length()), 0);
        } else {
            ret[0] = StringUtil.toInt(times[0], 0);
        }
        if (times[1].startsWith("0")) {
            ret[1] = StringUtil.toInt(
                    times[1].substring(1, times[1].length()), 0);
        } else {
            ret[1] = StringUtil.toInt(times[1], 0);
        }
        return ret;
    }

    /**
     * Method name:compareTimeArray Description:比较开始时间与结束时间
     */
    public static boolean compareTimeArray(int[] st, int[] ed) {
        // True when st is the same minute as ed or later. The hours are compared first, and the
        // minutes only when the hours are equal. Examples: {22,0} against {7,30} is true, {7,0}
        // against {7,30} is false, and {7,30} against {7,30} is true.
        if (null == st || null == ed)
            return false;
        if (st[0] > ed[0]) {
            return true;
        } else if (st[0] == ed[0]) {
            if (st[1] >= ed[1]) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Method name:isVoice Description:是否有声响铃
     */
    private static boolean isVoice(Context context) {
        return AppSetDB.isForeRing(context);
    }

    /**
     * Method name:setVoice Description: 设置最大声响铃
     */
    private static void setVoice(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_RING);// 最大声

        int current = am.getStreamVolume(AudioManager.STREAM_RING);// 当前声响
        LogUtils.d("当前声音：" + current + "最大声音：" + max);
        // Acts only when the ring stream is at 0. It then sets the music stream to its own maximum.
        if (current == 0) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private static void playSOS(Context context) {
        // Each call starts a new thread with a new SoundPool. Loading is asynchronous, so playback
        // starts from the load-complete callback.
        new Thread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                // 第一个参数为同时播放数据流的最大个数，第二数为流的类型，第三为声音质量
                SoundPool sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Plays sample id 1 at full left and right volume; a loop value of 2
                        // repeats it twice, so it plays three times in all.
                        soundPool.play(1, 1f, 1f, 1, 2, 1f);
                    }
                });
                try {
                    // The asset is opened from the app package, handed to load, and its descriptor
                    // is closed right after.
                    AssetFileDescriptor sound = context.getAssets().openFd("callalarm.wav");
                    sp.load(sound, 1);
                    sound.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Strips dashes, whitespace and colons, then compares the remaining digits as longs, with both
     * ends inclusive. Strings in the form "yyyy-MM-dd HH:mm:ss" become 14-digit numbers whose
     * order matches time order, so all three must share one format. Any other character left over
     * makes Long.valueOf throw NumberFormatException.
     */
    public static boolean between(String date, String start, String end) {
        long time = Long.valueOf(date.replaceAll("[-\\s:]", ""));
        long startTime = Long.valueOf(start.replaceAll("[-\\s:]", ""));
        long endTime = Long.valueOf(end.replaceAll("[-\\s:]", ""));
        if (time >= startTime && endTime >= time) {
            return true;
        }
        return false;
    }

    private static void StartInComingActivity(int chatType, Context context, String channel, String holderImei, String title, String Content) {

        // No call is started while a video call is running, or when there is no channel.
        if (App.isVideoing() || TextUtils.isEmpty(channel) || TextUtils.isEmpty(channel)) {
            return;
        }
        // Clears the cancel flag that codes 51 and 56 set, then wakes the screen and starts
        // ringing and vibrating before handing the call over.
        App.setCancelCall(false);
        ScreenManager.lightUpScreen(context);
        RingModelManager.getInstance().starPlayMusic(context);
        // Stores the screen state in App after the wake lock has been taken.
        App.setIsScreenOn(((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn());
        RtmManager.getInstance().setVideoTitle(title);
        RtmManager.getInstance().setVideoContent(Content);
        RtmManager.getInstance().setVideoContext(context);
        RtmManager.getInstance().setCallType(chatType);
        // The title, text, context and call type are stored on the RtmManager singleton before
        // login receives the user's mobile number, the channel and the holder IMEI.
        RtmManager.getInstance().login(App.getUser(context).getMobile(), channel, holderImei);

    }

    private static void CancelVideo(Context context, int chatType, String channel, String holdImei) {
        // Nothing is sent unless a video or voice call is in progress.
        if (!(App.isVideoing() || App.isVoiceing())) {
            return;
        }
        Intent intent = new Intent();
        // chatType 0 cancels a video call, and any other value cancels a voice call; the channel
        // and IMEI travel as extras.
        if (chatType == 0) {
            intent.setAction("cancel_video");
        } else {
            intent.setAction("cancel_voice");
        }
        intent.putExtra("channel", channel);
        intent.putExtra("imei", holdImei);
        context.sendBroadcast(intent);
    }

    /**
     * Same as sendBroadcast2RefreshDeviceList: broadcast directly when the main screen is in
     * front, otherwise bring the screen up first and then broadcast.
     */
    private static void refreshList(final Context context) {
        if (MainTabActivity.class.getName().equals(Utility.getRunningActivityName(context))) {
            context.sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));
        } else {
            Intent intent = new Intent(context, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
            context.sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));
        }
    }
}
