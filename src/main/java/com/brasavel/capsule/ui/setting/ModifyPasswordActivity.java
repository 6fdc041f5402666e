/*
 * Lets a signed-in user change their password through three CommonEditText fields: old, new and
 * confirmation. Text watchers keep each entry in a field, as an MD5 hash once it reaches six
 * characters, and set one validity flag per field. The finish button sends the old and new hashes
 * through SWHttpApi.newModifyPassword only when all three flags are true, behind a progress HUD.
 * onApiResult dismisses the HUD and, on success, stores the returned access token in Hawk. A
 * right-hand button on each field switches its input type, and a link opens
 * ForgotPasswordActivity.
 */
package com.brasavel.capsule.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;
import com.brasavel.bean.ModifyPasswordBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.launch.ForgotPasswordActivity;
import com.brasavel.utils.MD5;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.edittext.CommonEditText;

public class ModifyPasswordActivity extends BaseActivity {

    @ViewInject(R.id.modify_old_password)
    CommonEditText oldPasswordEd;

    @ViewInject(R.id.modify_new_password)
    CommonEditText newPasswordEd;

    @ViewInject(R.id.modify_again_password)
    CommonEditText againPasswordEd;

    @ViewInject(R.id.modify_finish)
    Button finish;

    @ViewInject(R.id.modify_forgot_password)
    TextView frogetPassword;

    // 新旧密码
    private String mOldPassword, newPassword, mOldLoginPassword, againPassword;

    /**
     * These are true only when the matching field passed its length check, or for the
     * confirmation, when it matched. onClick needs all three.
     */
    private boolean hasOldPassword, hasNewPassword, hasAginPassword;

    @ViewInject(R.id.hint_imageview)
    ImageView hintImageview;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_activity, R.string.change_password_submit, true);
        ViewUtils.inject(this);

        mOldLoginPassword = Hawk.get("old_password", null);
        mUser = App.getUser(this);

        // The confirmation field stays disabled until the new-password watcher sees at least six
        // characters.
        againPasswordEd.setEnabled(false);
        hintImageview.setVisibility(View.GONE);

        // Without a user no watchers are installed, so the flags stay false and finish only shows
        // the incomplete-information toast.
        if (mUser == null) {
            return;
        }
        initEdiText();
    }

    private void initEdiText() {

        oldPasswordEd.addTextChangedListener(new CommonEditText.CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mOldPassword = s.toString().trim();
                // For example, "abc123" (six characters) is hashed and sets the flag, while
                // "abc12" stays raw and clears it.
                if (mOldPassword.length() >= 6) {
                    hasOldPassword = true;
                    mOldPassword = MD5.MD5Hash(mOldPassword);
                } else {
                    hasOldPassword = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 设置新密码
        newPasswordEd.addTextChangedListener(new CommonEditText.CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString().trim();

                boolean isHasNewPassword = newPassword.length() >= 6;
                // Disables first and re-enables only when long enough, so shortening the new
                // password below six characters locks the confirmation field again.
                againPasswordEd.setEnabled(false);
                if (isHasNewPassword) {
                    hasNewPassword = true;
                    newPassword = MD5.MD5Hash(newPassword);
                    againPasswordEd.setEnabled(true);

                } else {
                    hasNewPassword = false;
                }
                // Recomputes the match when the new password changes after the confirmation was
                // typed, so the pair must still agree. The mismatch icon is only updated by the
                // confirmation watcher.
                hasAginPassword = newPassword.equals(againPassword);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 再次输入密码
        againPasswordEd.addTextChangedListener(new CommonEditText.CommonTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                againPassword = s.toString().trim();
                // A short confirmation clears the flag but leaves the hint icon as it was. Only a
                // long enough entry shows or hides it.
                boolean isAgainLongEnough = againPassword.length() >= 6;
                if (isAgainLongEnough) {
                    againPassword = MD5.MD5Hash(againPassword);
                    // Compares the confirmation hash with the stored new-password value, which is
                    // a hash only when that field has six or more characters.
                    if (againPassword.equals(newPassword)) {
                        hasAginPassword = true;
                        hintImageview.setVisibility(View.GONE);
                    } else {
                        hasAginPassword = false;
                        hintImageview.setVisibility(View.VISIBLE);
                    }
                } else {
                    hasAginPassword = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Leaves the button selected, so the first tap takes the first branch, which applies the
        // password input type and the invisible icon.
        oldPasswordEd.getRightButton().setSelected(false);
        oldPasswordEd.getRightButton().setSelected(true);
        oldPasswordEd.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (oldPasswordEd.getRightButton().isSelected()) {
                    oldPasswordEd.getRightButton().setSelected(false);
                    oldPasswordEd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordEd.getRightButton().setBackgroundResource(
                            R.drawable.pass_word_invisible);

                } else {
                    oldPasswordEd.getRightButton().setSelected(true);
                    oldPasswordEd.getRightButton().setBackgroundResource(
                            R.drawable.pass_word_visible);
                    oldPasswordEd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type change.
                oldPasswordEd.getEditText().setSelection(oldPasswordEd.getText().length());
            }
        });

        // Same two-state toggle as the old-password field, applied to the new-password field.
        newPasswordEd.getRightButton().setSelected(false);
        newPasswordEd.getRightButton().setSelected(true);
        newPasswordEd.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newPasswordEd.getRightButton().isSelected()) {
                    newPasswordEd.getRightButton().setSelected(false);
                    newPasswordEd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordEd.getRightButton().setBackgroundResource(
                            R.drawable.pass_word_invisible);

                } else {
                    newPasswordEd.getRightButton().setSelected(true);
                    newPasswordEd.getRightButton().setBackgroundResource(
                            R.drawable.pass_word_visible);
                    newPasswordEd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPasswordEd.getEditText().setSelection(newPasswordEd.getText().length());
            }
        });

        // Same two-state toggle, applied to the confirmation field.
        againPasswordEd.getRightButton().setSelected(false);
        againPasswordEd.getRightButton().setSelected(true);
        againPasswordEd.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (againPasswordEd.getRightButton().isSelected()) {
                    againPasswordEd.getRightButton().setSelected(false);
                    againPasswordEd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    againPasswordEd.getRightButton().setBackgroundResource(
                            R.drawable.pass_word_invisible);
                } else {
                    againPasswordEd.getRightButton().setSelected(true);
                    againPasswordEd.getRightButton().setBackgroundResource(
                            R.drawable.pass_word_visible);
                    againPasswordEd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                againPasswordEd.getEditText().setSelection(againPasswordEd.getText().length());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({
            R.id.modify_finish, R.id.modify_forgot_password
    })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.modify_finish:

            // Hides the soft keyboard for the whole window before checking the flags, whichever
            // outcome follows.
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    0);

            // When all flags are true the watchers were installed, so mUser is non-null here.
            if (hasOldPassword && hasNewPassword && hasAginPassword) {
                ProgressHUD.showProgress(this, R.string.getting_infomation);
                // Sends the MD5 hashes, not the typed text. The HUD shown above is dismissed in
                // every branch of onApiResult.
                SWHttpApi.newModifyPassword(this, mUser.getMobile(), mOldPassword, newPassword);
            } else {
                ToastUtil.showText(this, R.string.incomplete_information);
            }

            break;
        case R.id.modify_forgot_password:
            Intent intent = new Intent();
            intent.setClass(this, ForgotPasswordActivity.class);
            if (mUser != null) {
                // Passes the mobile, with any "$" replaced by "@", as the "username" extra.
                // Without a user the screen opens with no extra.
                intent.putExtra("username", mUser.getMobile().replace("$", "@"));
            }
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onApiResult(boolean success, String message, ApiEnum function,
            ReturnBean<?> result, Object param) {
        if (success) {
            ProgressHUD.dismissProgress(this);
            switch (function) {
            case NEW_MODIFY_PASSWORD:
                // On success, result is expected to carry a ModifyPasswordBean.
                ModifyPasswordBean data = (ModifyPasswordBean) result.getObject();
                String accessToken = data.getAccess_token();
                // The new token replaces any token stored under "access_token". The screen stays
                // open after the success toast.
                Hawk.put("access_token", accessToken);
                ToastUtil.showText(this, R.string.sucess);
                break;
            default:
                break;
            }
        } else {
            // Result code "20002" shows the no_has_member text, any other code shows the
            // user-or-password error, and a null result shows the network error.
            if (result != null) {
                if (result.getCode().equals("20002")) {
                    ProgressHUD.dismissProgress(this, false, R.string.no_has_member);
                } else {
                    ProgressHUD.dismissProgress(this, false, R.string.userorpassword_error);
                }
            } else {
                ProgressHUD.dismissProgress(this, false, R.string.unknown_network_error);
            }
        }
    }
}
