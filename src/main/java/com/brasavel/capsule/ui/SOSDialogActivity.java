/*
 * Shows an SOS alert built from a PushMessageData extra: a message with the sender's name, the
 * time, and an address. When the message carries no usable address, the address is found by
 * reverse geocoding on a background thread. A new intent replaces the content in place. The look
 * button opens a map detail screen with the same extras when both coordinates are nonzero, marks
 * the message read in the local database, and closes. Touching outside does not dismiss the
 * dialog.
 */
package com.brasavel.capsule.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.ui.map.PushMsgDetailMapActivity;
import com.brasavel.utils.OreoFixUtil;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;

import java.util.List;

/**
 * SOS alert
 *
 */
public class SOSDialogActivity extends Activity {
    @ViewInject(R.id.tv_message)
    private TextView tv_message;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_adress)
    private TextView tv_adress;

    /**
     * Kept so the look button can forward every received extra to the map screen.
     */
    private Bundle bundle;

    private String lon;

    private String lat;

    private String time;

    private long holderId;

    private PushMessageData data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on Android 8.0 exactly, and only for a translucent or floating theme, the
        // orientation fix runs before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            if (OreoFixUtil.isTranslucentOrFloating(this))
            {
                OreoFixUtil.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_baidu_sos_dialog);
        ViewUtils.inject(this);
        setFinishOnTouchOutside(false);
        setContent(getIntent());
    }

    /**
     * An intent without message data changes nothing shown, so data, time, lat, lon and holderId
     * keep the previous values. The message keeps its own id unless a "messageId" extra is put.
     */
    private void setContent(Intent intent) {
        bundle = intent.getExtras();
        if (bundle != null && bundle.getSerializable("messagedata") != null) {
            data = (PushMessageData)bundle.getSerializable("messagedata");
            String address = null;
            String message = null;
            if (data != null) {
                message = String.format(getString(R.string.act_sos_meeage),
                        data.getName());
                time = data.getDatatime();
                holderId = data.getHolderId();
                lat = data.getLatitude();
                lon = data.getLongitude();
                address = data.getAddress();
            }
            if (message != null) {
                tv_message.setText(message);
            }
            if (time != null) {
                tv_time.setText(time);
                // The time is written back onto the message object, which is later stored with the
                // geocoded address.
                data.setDatatime(time);
            }

            data.setMessageId(bundle.getLong("messageId", data.getMessageId()));

            // An address longer than one character is shown as is. Otherwise reverse geocoding
            // runs, but only when both coordinates are present and not empty.
            if (address != null && address.length() > 1) {
                tv_adress.setText(address);
            } else {
                if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lon)) {
                    getAddress(Double.parseDouble(lat), Double.parseDouble(lon));
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setContent(intent);
    }

    @OnClick(value = { R.id.btn_close, R.id.btn_look })
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_look:
                // An empty coordinate counts as 0. Scaling by a million and truncating to int also
                // turns any value under one millionth of a degree into 0, so it too counts as
                // missing and shows the toast.
                double point_lon = Double
                        .parseDouble(StringUtil.isEmpty(lon) ? "0" : lon);
                double point_lat = Double
                        .parseDouble(StringUtil.isEmpty(lat) ? "0" : lat);
                int point_lat_E6 = (int) (point_lat * 1e6);
                int point_lon_E6 = (int) (point_lon * 1e6);
                if (point_lat_E6 == 0 || point_lon_E6 == 0) {
                    ToastUtil.show(this,
                            getString(R.string.coordinate_info));
                } else {
                    Intent i = new Intent(this, PushMsgDetailMapActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                // The message is marked read, by its time and holder id, in both branches before
                // closing.
                DBAdapter.updateIsReadBy(this, time, holderId);
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

    private void getAddress(final double latitude, final double longtitude) {
        // A one-element array lets the anonymous runnables set the result, since they can only
        // capture final locals.
        final String[] mFinalAddressText = { "" };
        // The bounds are strict, so exactly ±90 latitude or ±180 longitude skips geocoding and
        // leaves the address text untouched.
        if ((latitude > -90 && latitude < 90)
                && (longtitude > -180 && longtitude < 180)) {
            // The Geocoder lookup runs off the main thread; text changes are posted back with
            // runOnUiThread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        Geocoder coder = new Geocoder(SOSDialogActivity.this);

                        List<Address> address;
                        address = coder.getFromLocation(latitude, longtitude, 1);
                        if (address != null && !address.isEmpty()) {
                            Address returnAddress = address.get(0);
                            String addressr = "";
                            // Joins the address lines with newlines, up to and including
                            // getMaxAddressLineIndex(). An index of -1 means no lines, and the
                            // result is "".
                            for (int i = 0; i <= returnAddress
                                    .getMaxAddressLineIndex(); i++) {
                                addressr += i == 0 ? returnAddress
                                        .getAddressLine(i)
                                        : "\n"
                                        + returnAddress.getAddressLine(i);
                            }
                            mFinalAddressText[0] = addressr;
                        }

                        // Runs even when no address was found. The empty string is then stored and
                        // shown.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                DBAdapter.updateMessageAdress(SOSDialogActivity.this, mFinalAddressText[0], data);
                                tv_adress.setText(mFinalAddressText[0]);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from the lookup shows the loading text and stores nothing.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                tv_adress.setText(R.string.adress_loading);
                            }
                        });
                    }
                }
            }).start();
        }
    }

}
