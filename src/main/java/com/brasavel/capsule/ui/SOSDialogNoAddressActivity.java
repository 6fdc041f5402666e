/*
 * Shows an SOS alert for the holder named by the "holderId" extra, looking up the holder's name in
 * the local database. The look button brings MainTabActivity forward with that holder id and
 * command 2; close just finishes.
 */
package com.brasavel.capsule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.utils.OreoFixUtil;

/**
 * SOS for Android alert
 *
 */
public class SOSDialogNoAddressActivity extends Activity {
    @ViewInject(R.id.tv_message)
    private TextView tv_message;

    private long holderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            if (OreoFixUtil.isTranslucentOrFloating(this))
            {
                OreoFixUtil.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_android_device_sos_dialog);
        ViewUtils.inject(this);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // A missing extra gives 0. When no holder is found, the message text stays as defined in
        // the layout.
        holderId = intent.getLongExtra("holderId", 0);
        HolderBean holderById = DBAdapter.getHolderById(this, holderId);
        if(holderById!=null){
          String msg=String.format(getString(R.string.sosDialogMessage), holderById.getHolderName());
          tv_message.setText(msg);
        }

    }

    @OnClick(value = { R.id.btn_close, R.id.btn_look })
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_look:
                Intent i = new Intent(this, MainTabActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // setFlags replaces the flag added just before, so the intent carries only
                // FLAG_ACTIVITY_SINGLE_TOP.
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("holderId", holderId);
                i.putExtra("cmd", 2);
                startActivity(i);
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

}
