/*
 * Entry screen that signs the user in. A user already stored in App goes straight to the main
 * screen. Otherwise the login button checks account and password, sends the OAuth2 login request
 * and shows a progress dialog. onApiResult closes the dialog and, on success, stores the access
 * token, a hash of the password and a User built from the reply before opening the main screen.
 * The register screen is opened for a result that fills the form with the new account.
 */
package com.brasavel.capsule.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.Oauth2LoginBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.MD5;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.edittext.CommonEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The launcher: sign-in with account and password, and the way to register.
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to take the register screen's reply.
     */
    private static final int REQUEST_REGISTER = 1;

    @ViewInject(R.id.et_login_username)
    private CommonEditText mUserEdt;
    @ViewInject(R.id.et_login_password)
    private CommonEditText mPassEdt;

    /**
     * Kept from login because the password is hashed and stored only once the reply comes back.
     */
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getUser(this) != null) {
            // Signed in before: straight to the main screen.
            App.startMain(this, false);
            finish();
            // Returning before setContentView also skips ViewUtils.inject, which must follow it to
            // find the form's views.
            return;
        }
        setContentView(R.layout.act_welcome, R.string.login_enter);
        hideLeftBtn();
        ViewUtils.inject(this);
    }

    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_forgot_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class)
                        .putExtra("username", mUserEdt.getText().toString().trim()));
                break;
            default:
                break;
        }
    }

    private void login() {
        // The account is trimmed, but the password is kept exactly as typed, spaces included.
        String account = mUserEdt.getText().toString().trim();
        mPassword = mPassEdt.getText().toString();
        if (StringUtil.isEmpty(account)) {
            ToastUtil.show(this, R.string.login_username_empty);
            return;
        }
        if (StringUtil.isEmpty(mPassword)) {
            ToastUtil.show(this, R.string.login_password_empty);
            return;
        }
        // A "client_id" stored in Hawk is used when there is one, otherwise the given default;
        // language and time zone come from the device.
        SWHttpApi.oauth2TokenLogin(this, Hawk.get("client_id", "YOUR_CLIENT_ID"), "YOUR_CLIENT_SECRET",
                CommonUtils.respaceAtoJ(account), mPassword, "1", Locale.getDefault().getLanguage(),
                TimeZone.getDefault().getID());
        // The dialog is closed in onApiResult on both success and failure.
        ProgressHUD.showProgress(this, R.string.loading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
            mUserEdt.setText(data.getStringExtra("username"));
            mPassEdt.setText(data.getStringExtra("password"));
        }
    }

    @Override
    public void onApiResult(boolean succ, String message, ApiEnum api, ReturnBean<?> result, Object param) {
        // A failure closes the dialog with the message, e.g. "Json Error" when the reply could not
        // be parsed.
        if (!succ) {
            ProgressHUD.dismissProgress(this, false, message);
            return;
        }
        ProgressHUD.dismissProgress(this);
        if (api == ApiEnum.OAUTH2_LOGIN) {
            Oauth2LoginBean login = (Oauth2LoginBean) result.getObject();
            User user = new User();
            // The member id must be numeric, otherwise parseLong throws NumberFormatException.
            user.setId(Long.parseLong(login.getMemberId()));
            user.setAlias(login.getAlias());
            user.setNickName(login.getNickName());
            user.setMobile(login.getMobile());
            user.setAvatar(login.getAvatar());
            user.setGender(login.getGender());
            user.setTel(login.getTel());
            // BaseApi.send reads this token for the bearer header of every later request.
            Hawk.put("access_token", login.getAccess_token());
            Hawk.put("old_password", MD5.MD5Hash(mPassword));
            App.setUser(this, user);
            // finish removes this screen, so Back from the main screen does not return to sign-in.
            App.startMain(this, false);
            finish();
        }
    }
}
