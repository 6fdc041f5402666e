/*
 * Shows and changes two switches for the current holder, a move reminder and a static mode with an
 * hour range, and keeps the holder bean and local database in step with the server. Switch clicks
 * and the range dialog each send a request through SWHttpApi. onApiResult then either saves the
 * new state to the bean and DBAdapter or puts the checkbox back. Stored flags are the strings
 * "true" or "false", and range bounds are "HH:mm" strings, with 00:00-23:59 standing for the whole
 * day.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.ScreenUtils;
import com.brasavel.widget.LocationFrequenyDialog;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.wheel.ArrayWheelAdapter;
import com.brasavel.widget.wheel.WheelView;

public class SportRemindActivity extends BaseActivity {
    @ViewInject(R.id.ck_sport)
    private CheckBox sportCB;
    @ViewInject(R.id.ck_static)
    private CheckBox staticCB;
    @ViewInject(R.id.static_time_layout)
    private View staticTimeLayout;
    @ViewInject(R.id.tv_static_time)
    private TextView staticTimeTV;
    @ViewInject(R.id.di_staic_time)
    private View staticTimeDI;

    private HolderBean mHolderBean;
    private LocationFrequenyDialog dialong;
    /**
     * Wheel entries for both range pickers. Index i is hour i, so a wheel position maps directly
     * to "HH:00".
     */
    private final static String[] HOURS = new String[]{
            "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
            "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sport_remind, R.string.set_frag_motor_pattern, true);
        ViewUtils.inject(this);
        mHolderBean = (HolderBean) getIntent().getSerializableExtra("current_holder");
        // Without a holder the screen keeps its layout defaults and no dialog is built.
        if (mHolderBean == null)
            return;
        // Only admins (isAdmin == 1) may change the switches.
        if (mHolderBean.getIsAdmin() != 1) {
            sportCB.setEnabled(false);
            staticCB.setEnabled(false);
        }

        // Checked only for the exact string "true". Null or any other value shows as unchecked.
        sportCB.setChecked("true".equals(mHolderBean.getIsMoveRemind()));
        staticCB.setChecked("true".equals(mHolderBean.getStaticOpen()));
        initDialog();
        String startTime = mHolderBean.getStartHours();
        String endTime = mHolderBean.getEndHours();
        // A missing (null, empty or "null") or zero-length range is shown as the whole day. A range
        // with start before end is shown plainly. Otherwise it crosses midnight and uses the
        // set_disturb_time1 format.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || "null".equals(startTime)
                || "null".equals(endTime) || startTime.equals(endTime))
            staticTimeTV.setText("00:00-23:59");
        else
            if (between(startTime, endTime))
                staticTimeTV.setText(startTime + "-" + endTime);
            else
                staticTimeTV.setText(String.format(getString(R.string.set_disturb_time1), startTime, endTime));
    }

    /**
     * Strips '-', spaces and ':' and compares the remaining digits as numbers. For example,
     * "08:00" and "22:00" become 800 and 2200 and give true, while "22:00" and "06:00" give false.
     * Equal values count as in order. Both inputs must reduce to digits, or Long.valueOf throws
     * NumberFormatException.
     */
    public boolean between(String startTime, String endTime) {
        long begin = Long.valueOf(startTime.replaceAll("[-\\s:]", ""));
        long end = Long.valueOf(endTime.replaceAll("[-\\s:]", ""));
        return end >= begin;
    }

    /**
     * Bound to ck_static, so it also runs when onApiResult resets that checkbox, which keeps the
     * range row and its divider in step with it.
     */
    @OnCompoundButtonCheckedChange(R.id.ck_static)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ck_static:
                staticTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                staticTimeDI.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.ck_sport, R.id.ck_static, R.id.static_time_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ck_sport:
                // The checkbox has already flipped when the click arrives, so the value sent is
                // its new state.
                String value = sportCB.isChecked() ? "1" : "0";
                ProgressHUD.showProgress(this, R.string.submit);
                SWHttpApi.setMoveRemind(this, mHolderBean.getHolderId(), value);
                break;
            case R.id.ck_static:
                ProgressHUD.showProgress(this, R.string.submit);
                staticTimeLayout.setVisibility(staticCB.isChecked() ? View.VISIBLE : View.GONE);
                // Missing bounds, stored as null, "" or the text "null", are filled with the
                // whole-day range first, so the request always carries both hours.
                String start = mHolderBean.getStartHours();
                if (start == null || "null".equals(start) || "".equals(start))
                    mHolderBean.setStartHours("00:00");
                String end = mHolderBean.getEndHours();
                if (end == null || "null".equals(end) || "".equals(end))
                    mHolderBean.setEndHours("23:59");
                SWHttpApi.setStaticOpen(this, mHolderBean.getHolderId(), staticCB.isChecked() ? "1" : "0",
                        mHolderBean.getStartHours(), mHolderBean.getEndHours());
                break;
            case R.id.static_time_layout:
                // Confirming in this dialog sends the range by itself, without a separate switch
                // click.
                dialong.show();
                break;
            default:
                break;
        }
    }

    private void initDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_dtime, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final WheelView start_time = (WheelView) view.findViewById(R.id.start_time);
        final WheelView end_time = (WheelView) view.findViewById(R.id.end_time);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_add = (Button) view.findViewById(R.id.btn_add);
        // Built once in onCreate, with both wheels preset to the stored hours.
        dialong = new LocationFrequenyDialog(this, R.style.dw_dialog, view);
        int size = ScreenUtils.getfontsize(this, 40);
        int speciallySize = ScreenUtils.getfontsize(this, 35);
        start_time.setTextSize(size, speciallySize);
        end_time.setTextSize(size, speciallySize);
        tv_title.setText(R.string.notification_static_time);
        start_time.setVisibleItems(5);
        start_time.setAdapter(new ArrayWheelAdapter<String>(HOURS));
        end_time.setVisibleItems(5);
        end_time.setAdapter(new ArrayWheelAdapter<String>(HOURS));
        String startHours = mHolderBean.getStartHours();
        String endHours = mHolderBean.getEndHours();
        // Without stored hours both wheels start at 00:00. Stored values not found in HOURS
        // leave that wheel where it was.
        if (startHours == null || endHours == null || startHours.equals("") || endHours.equals("")) {
            start_time.setCurrentItem(0);
            end_time.setCurrentItem(0);
        } else {
            for (int i = 0; i < HOURS.length; i++) {
                // One pass over HOURS positions both wheels.
                if (startHours.equals(HOURS[i])) {
                    start_time.setCurrentItem(i);
                }
                if (endHours.equals(HOURS[i])) {
                    end_time.setCurrentItem(i);
                }
            }
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialong.dismiss();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialong.dismiss();
                String rangeText = null;
                // Equal positions are read as the whole day and stored as 00:00-23:59. A start
                // position after the end, for example 22 and 6, crosses midnight and uses the
                // set_disturb_time1 text. Otherwise notification_static_time1 is used.
                if (start_time.getCurrentItem() == end_time.getCurrentItem()) {
                    mHolderBean.setStartHours("00:00");
                    mHolderBean.setEndHours("23:59");
                    rangeText = "00:00-23:59";
                } else if (start_time.getCurrentItem() > end_time.getCurrentItem()) {
                    mHolderBean.setStartHours(start_time.getAdapter().getItem(start_time.getCurrentItem()));
                    mHolderBean.setEndHours(end_time.getAdapter().getItem(end_time.getCurrentItem()));
                    rangeText = String.format(getString(R.string.set_disturb_time1), mHolderBean.getStartHours(), mHolderBean.getEndHours());
                } else {
                    mHolderBean.setStartHours(start_time.getAdapter().getItem(start_time.getCurrentItem()));
                    mHolderBean.setEndHours(end_time.getAdapter().getItem(end_time.getCurrentItem()));
                    rangeText = String.format(getString(R.string.notification_static_time1), mHolderBean.getStartHours(), mHolderBean.getEndHours());
                }
                staticTimeTV.setText(rangeText);
                // The range is sent with the open flag "1", whatever the checkbox shows.
                SWHttpApi.setStaticOpen(SportRemindActivity.this, mHolderBean.getHolderId(), "1",
                        mHolderBean.getStartHours(), mHolderBean.getEndHours());
            }
        });
    }

    @Override
    public void onStart(ApiEnum requestEnum, Object data) {
        // Shown for every request this screen starts, and dismissed in onApiResult.
        ProgressHUD.showProgress(this, R.string.submit);
    }

    @Override
    public void onApiResult(boolean isSuccess, String msg, ApiEnum requestEnum, ReturnBean<?> object, Object data) {
        // On failure the checkbox goes back to the stored state, undoing the flip the click made.
        if (!isSuccess) {
            ProgressHUD.dismissProgress(this, false, msg);
            switch (requestEnum) {
                case SET_MOVE_REMIND:
                    sportCB.toggle();
                    break;
                case SET_STATIC_OPEN:
                    // Restored from the bean instead of toggled, since both a ck_static click and
                    // a range submit send this same request.
                    staticCB.setChecked("true".equals(mHolderBean.getStaticOpen()));
                    break;
                default:
                    break;
            }
        } else {
            switch (requestEnum) {
                case SET_MOVE_REMIND:
                    // String.valueOf gives "true" or "false", the form onCreate checks for, and
                    // the bean is written through DBAdapter so the stored holder matches the
                    // server.
                    mHolderBean.setIsMoveRemind(String.valueOf(sportCB.isChecked()));
                    DBAdapter.updateHolder(SportRemindActivity.this, mHolderBean);
                    ProgressHUD.dismissProgress(this, true, R.string.sos_set_succeed);
                    break;
                case SET_STATIC_OPEN:
                    mHolderBean.setStaticOpen(String.valueOf(staticCB.isChecked()));
                    DBAdapter.updateHolder(SportRemindActivity.this, mHolderBean);
                    ProgressHUD.dismissProgress(this, true, R.string.sos_set_succeed);
                    break;
                default:
                    break;
            }
        }
    }
}
