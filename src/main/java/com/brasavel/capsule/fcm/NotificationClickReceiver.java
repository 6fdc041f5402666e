/*
 * Turns a notification click broadcast into an incoming call screen: the received intent is
 * reused, stamped with the receipt time and redirected to IncomingActivity. A pending RtmManager
 * task and timer are cancelled first, and the activity opens only if App does not report the call
 * as cancelled.
 */
package com.brasavel.capsule.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasavel.capsule.base.App;
import com.brasavel.capsule.ui.video.IncomingActivity;
import com.brasavel.capsule.ui.video.RtmManager;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //携带数据转移
        intent.putExtra("channel", intent.getStringExtra("channel"));
        intent.putExtra("invitee", intent.getStringExtra("invitee"));
        intent.putExtra("getPushTime", System.currentTimeMillis());
        // A missing TYPE extra becomes 0.
        intent.putExtra("TYPE", intent.getIntExtra("TYPE", 0));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, IncomingActivity.class);
        // Cancels only when both task and timer exist; if just one is set, neither is cancelled.
        if( RtmManager.getInstance().getTask() != null && RtmManager.getInstance().getTimer() != null){
            RtmManager.getInstance().getTask().cancel();
            RtmManager.getInstance().getTimer().cancel();
        }
        // The cancellation above still happens when the call was cancelled and no screen opens.
        if(!App.isCancelCall()){
            context.startActivity(intent);
        }
    }


}
