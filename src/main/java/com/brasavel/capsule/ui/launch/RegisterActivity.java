/*
 * Runs the account registration screen. Text watchers on the username, password, confirmation and
 * code fields keep four flags, and these flags decide whether the code button and the submit
 * button are enabled. The code field's right button requests a code through SWHttpApi, and the
 * submit button runs register's checks before it sends the account data; both show a progress
 * overlay. Replies arrive in onApiResult, which either starts a 60-second countdown after a code
 * is sent or hands the username and password back to the caller and closes. The username field
 * stays locked while the countdown runs.
 */
package com.brasavel.capsule.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.WebViewActivity;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.edittext.CommonEditText;

/**
 * @describe 注册页面
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * The views below are filled by ViewUtils.inject in onCreate, so they are null until that call
	 * runs, and the other methods depend on it having run.
	 */
	@ViewInject(R.id.et_register_nickname)
	private CommonEditText mNicknameEdt;
	@ViewInject(R.id.et_register_username)
	private CommonEditText mUserEdt;
    @ViewInject(R.id.et_register_phoneNum)
    private CommonEditText mPhoneNumberEdt;
	@ViewInject(R.id.et_register_password)
	private CommonEditText mPassEdt;
    @ViewInject(R.id.et_register_password_confirm)
    private CommonEditText mPassEdtConfirm;
    @ViewInject(R.id.et_register_verify_code)
    private CommonEditText mVerifyCodeEdt;
	@ViewInject(R.id.ActRegister_RegisterBtn)
    private Button submit;

	@ViewInject(com.brasavel.wherecom.oversea.R.id.user_protocol)
	private TextView user_protocol;
	/**
	 * Register refuses to send unless this box is checked.
	 */
	@ViewInject(R.id.user_protocol_check)
	private CheckBox userProtocolCheck;
	@ViewInject(R.id.cb_is_read)
	private CheckBox cb_choose;

	/**
	 * 60,000 ms counted in 1,000 ms steps gives roughly sixty one-second ticks on the code button.
	 */
	private final int MILLIS_IN_FUTURE = 60000;
	private final int COUNT_DOWN_INTERVAL = 1000;
	/**
	 * Each successful code request replaces this with a new, started timer, and onDestroy cancels
	 * whichever timer is current.
	 */
	private IdentifyingCodeCountDown identifyingCodeCountDown = null;

	/**
	 * register and getVerifyCode copy these from the input fields just before they build a
	 * request.
	 */
	private String mNickname = null;
    private String mUserName = null;
    private String mPassword = null;
    private String mPasswordConfirm = null;
    private String mVerifyCode = null;
    private String mPhoneNumber = null;

    /**
     * The password flags need at least six characters from the watchers, and the other two need
     * any text; submit is enabled only when all four are true.
     */
    private boolean hasUser = false;
    private boolean hasPassWord = false;
    private boolean hasPassWordConfirm = false;
    private boolean hasVerification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register, R.string.login_register, false);
		// Injection must come before the init calls below, because every one of them touches the
		// injected views.
		ViewUtils.inject(this);

		initUserGuidelines();
		initEvent();
		initTextWatcher();
		// Watchers fire only on later edits, so this seeds the flags from text already in the
		// fields; here any non-empty password counts, unlike the six-character rule in the
		// watchers.
		switchToCorrespondState();

		// This first timer is never started; creating it means onDestroy always has an object to
		// cancel.
		identifyingCodeCountDown = new IdentifyingCodeCountDown(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);

		String locationCode =getResources().getConfiguration().locale.getCountry();
		// For any country other than CN, the agreement view's parent layout is switched to
		// vertical, which stacks its children.
		if(!locationCode.equals("CN")){
			LinearLayout layout = (LinearLayout) findViewById(R.id.tv_user_agreement).getParent();
			layout.setOrientation(LinearLayout.VERTICAL);
		}

	}

	private void switchToCorrespondState() {
		if (mUserEdt.getText().length() > 0) {
			hasUser = true;
		}
		if (mPassEdt.getText().length() > 0) {
			hasPassWord = true;
		}
        if (mPassEdtConfirm.getText().length() > 0) {
            hasPassWordConfirm = true;
        }
        if (mVerifyCodeEdt.getText().length() > 0) {
            hasVerification = true;
        }
        setVerificationBtnEnable(hasUser);
        setSubmitEnable();
    }

	private void initEvent() {
        // A tap on the code field's right button requests a code with toasts enabled.
        mVerifyCodeEdt.setOnRightViewClickListener(new CommonEditText.OnCommonRightViewClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode(true);
            }
        });
    }

	/**
	 * One handler serves two views: the register button submits, and the agreement text opens a
	 * web page with a fixed address and title.
	 */
	@OnClick({R.id.tv_user_agreement,R.id.ActRegister_RegisterBtn})
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.ActRegister_RegisterBtn:
			register(true);
			break;

		case R.id.tv_user_agreement:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", "https://api.service.example/app/api/about/gotoPage?holderId=0&memberId=(null)&type=5");
			intent.putExtra("title", getString(R.string.privacy_permission_desc));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The whole guideline string becomes a single link that opens the protocol page in
	 * WebViewActivity.
	 */
	private void initUserGuidelines() {
		String protocol = getResources().getString(R.string.privacy_protection_guidelines);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(protocol);
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
				intent.putExtra("url", getString(R.string.wxb_user_private_protocol));
				intent.putExtra("title", getString(R.string.privacy_protection_guidelines));
				startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				// The link is drawn in the login button color with no underline.
				ds.setColor(ContextCompat.getColor(RegisterActivity.this,R.color.login_btn_enter));
				ds.setUnderlineText(false);
			}
		};
		// The span runs from 0 to the full length, so every character is clickable. The movement
		// method is what lets a ClickableSpan receive taps.
		spannableString.setSpan(clickableSpan, 0, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		user_protocol.setMovementMethod(LinkMovementMethod.getInstance());
		user_protocol.setText(spannableString);
		//去掉点击后的背景
		user_protocol.setHighlightColor(Color.parseColor("#00000000"));
	}

	/**
	 * The enabled state and the background change together, so a disabled button also looks
	 * disabled.
	 */
	private void setVerificationBtnEnable(Boolean enable) {
        if (enable) {
            mVerifyCodeEdt.getRightButton().setEnabled(true);
            mVerifyCodeEdt.getRightButton().setBackgroundResource(R.drawable.bg_corner_verification_click);
        } else {
            mVerifyCodeEdt.getRightButton().setEnabled(false);
            mVerifyCodeEdt.getRightButton().setBackgroundResource(R.drawable.bg_corner_verification);
        }
    }

	private void setSubmitEnable() {
		if (hasUser && hasPassWord && hasPassWordConfirm && hasVerification) {
			submit.setEnabled(true);
			submit.setBackgroundResource(R.drawable.bg_corner_verification_click);
		} else {
			submit.setEnabled(false);
			submit.setBackgroundResource(R.drawable.bg_corner_verification);
		}
	}

	private void initTextWatcher() {
		mUserEdt.addTextChangedListener(new CommonEditText.CommonTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the username disables both the code button and submit.
				if (mUserEdt.getText().length() > 0) {
					hasUser = true;
                    setVerificationBtnEnable(hasUser);
                    setSubmitEnable();
                } else {
                    hasUser = false;
                    setVerificationBtnEnable(hasUser);
                    setSubmitEnable();
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        mPassEdt.addTextChangedListener(new CommonEditText.CommonTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A password shorter than six characters keeps submit disabled, which matches the
                // length check in register.
                if (mPassEdt.getText().length() >= 6) {
                    hasPassWord = true;
					setSubmitEnable();
				} else {
                    hasPassWord = false;
					setSubmitEnable();
				}
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        mPassEdtConfirm.addTextChangedListener(new CommonEditText.CommonTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPassEdtConfirm.getText().length() >= 6) {
                    hasPassWordConfirm = true;
					setSubmitEnable();
				} else {
                    hasPassWordConfirm = false;
					setSubmitEnable();
				}
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        mVerifyCodeEdt.addTextChangedListener(new CommonEditText.CommonTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerifyCodeEdt.getText().length() > 0) {
                    hasVerification = true;
					setSubmitEnable();
				} else {
                    hasVerification = false;
					setSubmitEnable();
				}
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onApiResult(boolean isSuccess, String message, ApiEnum api, ReturnBean<?> returnBean, Object tag) {
		// On success the overlay is dismissed before branching, whatever request finished.
		if (isSuccess) {
			ProgressHUD.dismissProgress(this);
			switch (api) {
            // After a code is sent, the button is disabled and a fresh 60-second countdown starts.
            // The username is locked until onFinish releases it.
            case GET_CHECK_CODE:
                mVerifyCodeEdt.getRightButton().setEnabled(false);
                identifyingCodeCountDown = new IdentifyingCodeCountDown(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
                identifyingCodeCountDown.start();
                mUserEdt.setEnabled(false);
                mVerifyCodeEdt.getRightButton().setBackgroundResource(R.drawable.bg_corner_verification);
                break;
            case GET_GOOGLECHECK_CODE:
                mVerifyCodeEdt.getRightButton().setEnabled(false);
                identifyingCodeCountDown = new IdentifyingCodeCountDown(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
                identifyingCodeCountDown.start();
                mVerifyCodeEdt.getRightButton().setBackgroundResource(R.drawable.bg_corner_verification);
                mUserEdt.setEnabled(false);
                break;
            // The entered username and password go back to the caller in the result intent with
            // RESULT_OK, and then the screen closes.
            case REGISTER:
                Intent intent = new Intent();
                intent.putExtra("username", mUserEdt.getText().toString());
                intent.putExtra("password", mPassEdt.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

			default:
				break;
			}
		} else {
			// For a failure that carries a reply, code "20001" shows the R.string.register_has
			// text and any other code shows the server's message; with no reply at all, a generic
			// network error is shown.
			if (returnBean != null) {
				final String code = returnBean.getCode();
				if ("20001".equals(code)) {
					ProgressHUD.dismissProgress(this, false, R.string.register_has);
				} else {
					ProgressHUD.dismissProgress(this, false, returnBean.getMessage());
				}
			} else {
				ProgressHUD.dismissProgress(this, false, R.string.unknown_network_error);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching this screen's views after it is destroyed.
		identifyingCodeCountDown.cancel();
	}

	// 注册
	private void register(boolean showToast) {
        // The nickname, username and phone number are trimmed, but the passwords and the code are
        // not, so spaces count toward equality and the six-character minimum.
        mNickname = mNicknameEdt.getText().toString().trim();
        mUserName = mUserEdt.getText().toString().trim();
        mPhoneNumber = mPhoneNumberEdt.getText().toString().trim();
        mPassword = mPassEdt.getText().toString();
        mVerifyCode = mVerifyCodeEdt.getText().toString();
        mPasswordConfirm = mPassEdtConfirm.getText().toString();

        // The checks run in order and the first failure shows its toast and returns. For example,
        // an empty password with an empty confirmation passes the equality check and is stopped
        // later by the empty-password check.
        if (StringUtil.isEmpty(mUserName)) {
            if (showToast)
                ToastUtil.show(this, R.string.login_username_empty);
            return;
        }

        if (StringUtil.isEmpty(mPhoneNumber)) {
            if (showToast)
                ToastUtil.show(this, R.string.register_cell_phone_empty);
            return;
        }
        if(!mPassword.equals(mPasswordConfirm)){
            if (showToast)
                ToastUtil.show(this, this.getResources().getString(R.string.register_password_inconsistent));
            return;
		}
		if(StringUtil.isEmpty(mVerifyCode)){
            if (showToast)
                ToastUtil.show(this, this.getResources().getString(R.string.register_second_step_title));
            return;
        }
		if (StringUtil.isEmpty(mPassword)) {
            if (showToast)
				ToastUtil.show(this, R.string.login_password_empty);
			return;
		}
        if (mPassword.length() < 6) {
            if (showToast)
				ToastUtil.show(this, this.getResources().getString(R.string.change_password_new_password_false));
			return;
		}
		if(!userProtocolCheck.isChecked()){
			if (showToast)
				ToastUtil.show(this, R.string.please_agreen_guidelines);
			return;
		}

		// The username goes through CommonUtils.respaceAtoJ before it is sent. The progress
		// overlay shown next is dismissed in onApiResult.
		SWHttpApi.register(this, CommonUtils.respaceAtoJ(mUserName), mNickname, mPhoneNumber, mPassword, mVerifyCode);
		ProgressHUD.showProgress(this, getString(R.string.loading));
	}
	
	/**
	 * The only caller passes true, so every failed check here shows a toast.
	 */
	private void getVerifyCode(boolean showToast) {
        mUserName = mUserEdt.getText().toString().trim();

        if (StringUtil.isEmpty(mUserName)) {
            if (showToast)
                ToastUtil.show(this, R.string.login_username_empty);
            return;
        }
        int isPhone = 0;
        if (StringUtil.isEmpty(mUserName)) {
            if (showToast)
                ToastUtil.show(this, R.string.check_username);
            return;
        }
        // A username containing '@' is sent to getGoogleCheckCode and any other to getCheckCode;
        // isPhone is 0 in both cases.
        if (!mUserName.contains("@")) {
            SWHttpApi.getCheckCode(this, CommonUtils.respaceAtoJ(mUserName), isPhone);
        } else {
            SWHttpApi.getGoogleCheckCode(this, CommonUtils.respaceAtoJ(mUserName), isPhone);
        }
        ProgressHUD.showProgress(this, R.string.register_first_step_getting_identifying_code);
    }

    /**
     * As an inner class it reaches the activity's views directly, so its callbacks work only while
     * the screen's views exist.
     */
    public class IdentifyingCodeCountDown extends CountDownTimer {

		public IdentifyingCodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
            // When the countdown ends, the button shows the retry text and the username is
            // unlocked. The next call then re-evaluates the button from the current username and
            // can disable it again if the name is empty.
            mVerifyCodeEdt.getRightButton().setText(R.string.register_second_step_retry_2);
            mVerifyCodeEdt.getRightButton().setEnabled(true);
            mUserEdt.setEnabled(true);
            setVerificationBtnEnable(mUserEdt.getText().length() > 0);
			setSubmitEnable();
		}

		@Override
		public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, so 59,400 ms remaining shows as 59.
            String countDownText = String.format(getResources().getString(R.string.register_second_step_retry_1), millisUntilFinished / 1000);
            mVerifyCodeEdt.getRightButton().setText(countDownText);
		}
	}
}
