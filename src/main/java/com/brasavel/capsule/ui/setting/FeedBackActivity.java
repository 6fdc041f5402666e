/*
 * Collects a feedback text and a category from a radio group, then sends them to the server with
 * the user's mobile, the current holder's IMEI and the device's OS release and model. A text
 * watcher keeps the submit button enabled only while the text is non-empty, through
 * setSubmitAvaliable. A click on submit builds the request through SWHttpApi. The reply comes back
 * through onApiResult, which shows a toast and closes the screen on success.
 */
package com.brasavel.capsule.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.ToastUtil;

public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.radiogroup)
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback, R.string.set_advice, true);
        ViewUtils.inject(this);

        // Sets the button's starting state here, because the watcher below only reacts to later
        // edits.
        if (et_content.getText().length() > 0) {
            setSubmitAvaliable(true);
        } else {
            setSubmitAvaliable(false);
        }
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Runs on every edit, so clearing the last character disables the button again at
                // once.
                if (s.length() > 0) {
                    setSubmitAvaliable(true);
                } else {
                    setSubmitAvaliable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            // Empty text only shows a reminder. The content sent below is trimmed.
            if (et_content.getText().toString().equals("")) {
                ToastUtil.show(this, getString(R.string.set_feedback_remind));
                return;
            }

            // Without a user from App.getUser, the click sends nothing and shows no message.
            User user = App.getUser(this);
            if (user != null) {
                HolderBean holder = DBAdapter.getCurrentHolder(this);
                String imei = "";
                // With no current holder, an empty IMEI string is sent.
                if (holder != null) {
                    imei = holder.getImei();
                }

                String type = getFeedbackType();
                SWHttpApi.sFeedBack(this, user.getMobile(), imei, type,
                        et_content.getText().toString().trim(), "Android", "" + android.os.Build.VERSION.RELEASE, ""
                                + android.os.Build.MODEL);
            }
            break;
        }
    }

    /***
     * 设置提交按钮是否可用
     */
    private void setSubmitAvaliable(boolean value) {
        // Swaps the background and the enabled flag together, so the button's look always matches
        // whether it can be pressed.
        if (value) {
            btnSubmit.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_login));
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_corner_verification));
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * Maps the checked radio button to a category string. For example, rb_location gives "2". With
     * no button checked, the id matches no case and the default gives "6", the same as rb_app.
     */
    private String getFeedbackType() {
        String type;
        switch (mRadioGroup.getCheckedRadioButtonId()) {
        case R.id.rb_bind:
            type = "1";
            break;
        case R.id.rb_location:
            type = "2";
            break;
        case R.id.rb_message:
            type = "3";
            break;
        case R.id.rb_other:
            type = "4";
            break;
        case R.id.rb_wacth:
            type = "5";
            break;
        case R.id.rb_app:
            type = "6";
            break;
        default:
            type = "6";
        }
        return type;
    }

    /**
     * The function argument is not checked, so any API result reaching this screen is handled as
     * the feedback reply. A failure shows the server's message if there is one, else the network
     * error text.
     */
    @Override
    public void onApiResult(boolean success, String message, ApiEnum function,
            ReturnBean<?> result, Object param) {
        if (success) {
            ToastUtil.show(FeedBackActivity.this, getString(R.string.set_advice_info_hint));
            FeedBackActivity.this.finish();
        } else {
            if (null != result) {
                ToastUtil.show(FeedBackActivity.this, result.getMessage());
            } else {
                ToastUtil.show(FeedBackActivity.this, R.string.unknown_network_error);
            }
        }
    }

}
