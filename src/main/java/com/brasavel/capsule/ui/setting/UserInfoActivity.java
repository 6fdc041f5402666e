/*
 * Shows and edits the signed-in user's profile: nickname, phone and avatar. initUserInfo loads the
 * cached user from App, fills the views and asks the server for fresh data. onApiResult then
 * replaces the cache with the server copy and fills the views again. The save button validates and
 * strips the fields, then sends them with any picture path set by handleTakePicture. After a
 * successful save the returned avatar URL is stored, and the screen either goes to the main screen
 * or goes back, depending on the intent.
 */
package com.brasavel.capsule.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.PictureActivity;
import com.brasavel.capsule.bean.Oauth2LoginBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.JsonUtil;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.edittext.CommonEditText;
import com.brasavel.widget.imageview.CircleImageView;

import java.io.File;

import org.json.JSONObject;

public class UserInfoActivity extends PictureActivity implements View.OnClickListener {

    @ViewInject(R.id.btSave)
    private Button btSave;

    @ViewInject(R.id.userAvatar)
    private CircleImageView userAvatar;

    @ViewInject(R.id.userNickname)
    private CommonEditText userNickname;

    @ViewInject(R.id.userAccount)
    private TextView userAccount;
    
    @ViewInject(R.id.userTel)
    private CommonEditText userTel;

    private String mIsHave;

    private User currentUser;
    
    private String picPath;
    
    private boolean needTelFlag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_userinfo, R.string.myInfo, true);
        // Read before initUserInfo because initData hides the phone row when this extra is "32".
        // onNewIntent does not read it again, so it keeps the value from the first intent.
        mIsHave = getIntent().getStringExtra("isHave");
        // Injection must come before initUserInfo, since initData and initView touch the injected
        // views.
        ViewUtils.inject(this);
        initUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the old intent, and initUserInfo would
        // read a stale requested_by_app flag.
        setIntent(intent);
        initUserInfo();
    }

    private void initUserInfo() {
        currentUser = App.getUser(this);
        // Defaults to false when the extra is absent; after a save, true leads to the main screen
        // and false to onBackPressed.
        needTelFlag = getIntent().getBooleanExtra("requested_by_app", false);
        if (currentUser != null) {
            initData();
            initView();
            // The progress shown here is dismissed in onApiResult on both success and failure of
            // GET_USERINFO.
            ProgressHUD.showProgress(this, R.string.loading);
            SWHttpApi.getUserInfo(this, currentUser.getId());
        } else {
            // With no cached user the screen cannot load anything, so it goes straight to login.
            App.exitToLogin(this);
        }
    }

    private void initView() {
        userNickname.addTextChangedListener(new CommonEditText.CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is enabled only while the nickname has at least one character,
                // so clearing the field disables it.
                if (userNickname.getText().length() > 0) {
                    setSubmitEnable(true);
                } else {
                    setSubmitEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    private void initData() {
        // Falls back to app_avatar_def when the user has no avatar URL.
        GlideUtil.showImage(this, currentUser.getAvatar(), userAvatar, R.drawable.app_avatar_def);
        String mUserAccount = currentUser.getMobile();
        mUserAccount = mUserAccount.replace("$", "@");
        if ("32".equals(mIsHave)) { //isHave为32时隐藏手机号输入栏
        	userTel.setVisibility(View.GONE);
        }
        userAccount.setText(mUserAccount);
        userNickname.setText(currentUser.getNickName());
        userTel.setText(currentUser.getTel());
    }

    private void setSubmitEnable(boolean enable) {
        // The background changes together with the enabled state, so the button looks disabled
        // whenever it cannot be pressed.
        if (enable) {
            btSave.setEnabled(true);
            btSave.setBackgroundResource(R.drawable.bg_corner_verification_click);
        } else {
            btSave.setEnabled(false);
            btSave.setBackgroundResource(R.drawable.bg_corner_verification);
        }
    }

    @OnClick({R.id.btSave, R.id.userAvatar})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSave:
                // All spaces are removed before the empty checks, so input of only spaces counts
                // as empty, and " 138 00 " is sent as "13800".
                String nickname = userNickname.getText().toString().replace(" ", "");
                String phoneNumber = userTel.getText().toString().replace(" ", ""); //手机号
                if (StringUtil.isEmpty(nickname)) {
                    ToastUtil.show(this, R.string.add_capsule_nickname_hint);
                    return;
                } else if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtil.show(this, R.string.register_cell_phone_empty);
                    return;
                } 
                
                if(!StringUtil.isEmpty(picPath)){
                	new File(picPath).exists();
                }
                
                // The in-memory user is changed before the request. App's cached copy is written
                // only in the UPDATE_USERINFO success branch.
                currentUser.setNickName(nickname);
                currentUser.setTel(phoneNumber);
                
                // picPath is still null when no picture was taken in this session.
                SWHttpApi.updateUserInfo(this, currentUser.getId(), nickname, phoneNumber, picPath);
                ProgressHUD.showProgress(this, R.string.saving);
                break;
            case R.id.userAvatar:
                showPopupMenu();
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, String msg, ApiEnum api, ReturnBean<?> res, Object param) {
        // Any success dismisses the progress first. A failure instead shows a message that depends
        // on which call failed.
        if (success) {
            ProgressHUD.dismissProgress(this);
            switch (api) {

                case GET_USERINFO:
                    Oauth2LoginBean userInfo = (Oauth2LoginBean) res.getObject();
                    User bean = new User();
                    // The member id is narrowed to an int for User, so an id above
                    // Integer.MAX_VALUE would wrap.
                    bean.setId(Long.valueOf(userInfo.getMemberId()).intValue());
                    bean.setAlias("");
                    bean.setNickName(userInfo.getNickName());
                    bean.setMobile(userInfo.getMobile());
                    bean.setAvatar(userInfo.getAvatar());
                    bean.setGender(userInfo.getGender());
                    bean.setTel(userInfo.getTel());
                    // The server copy replaces the cached user and currentUser, and initData
                    // redraws the views from it.
                    App.setUser(this, bean);
                    currentUser = bean;
                    initData();
                    break;
                case UPDATE_USERINFO:
                	
                	try {
						// A reply with isUploadFile equal to 1 carries the uploaded avatar's
						// fileUrl. Any parse error or missing key leaves the avatar unchanged, and
						// the user is still saved.
						JSONObject jo = JsonUtil.fromObject(res.getObject());
						if(jo.getInt("isUploadFile") == 1){
							currentUser.setAvatar(jo.getString("fileUrl"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                	
                    App.setUser(this, currentUser);
                    if (needTelFlag) {
                        App.startMain(this, true);
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        } else {
            switch (api) {
                case GET_USERINFO:
                    ProgressHUD.dismissProgress(this, false, R.string.progress_dialog_msg_failed_default);
                    break;
                case UPDATE_USERINFO:
                    ProgressHUD.dismissProgress(this, false, R.string.revise_failed);
                    break;
            }
        }
    }

	@Override
	public void handleTakePicture(String path) {
		// The path is kept for the next save, and the button is enabled even if the nickname did
		// not change.
		this.picPath = path;
		GlideUtil.showImage(this, this.picPath, userAvatar, R.drawable.head_iamge_bg);
		setSubmitEnable(true);
		LogUtils.e("handleTakePicture");
	}
}
