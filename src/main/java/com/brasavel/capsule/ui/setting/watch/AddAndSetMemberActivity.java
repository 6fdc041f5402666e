/*
 * Adds or edits either a guardian member or a one-way watch friend of the current holder loaded
 * from DBAdapter. onCreate picks one of three modes: friend edit, member edit when familyNumberId
 * is above 0, or add. Avatar and type are picked in HeadImageChooseActivity and EditTypeActivity,
 * which return through onActivityResult. Confirm validates the fields and returns the edited bean
 * under the extra key it arrived with. The icon set and which fields are shown or editable depend
 * on the holder's device type.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.bean.WatchFriendBean;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.utils.EditTextUtils;
import com.brasavel.utils.StringUtil;
import com.brasavel.zxing.CaptureActivity;

/**
 * 添加和编辑监护人界面
 */
public class AddAndSetMemberActivity extends BaseActivity {

	/**
	 * Extra keys read in onActivityResult for the chosen avatar index and member type.
	 */
	public static final String BACK_IMAGE = "back_image";
	public static final String BACK_TYPE = "back_type";

	/**
	 * onActivityResult switches on the result codes, not the request codes, so each child screen
	 * must finish with 110 or 112.
	 */
	public static final int HEAD_IAMGE_REQUEST_CODE = 109;
	public static final int HEAD_IAMGE_RESULT_CODE = 110;
	public static final int TYPE_REQUEST_CODE = 111;
	public static final int TYPE_RESULT_CODE = 112;

	@ViewInject(R.id.et_phone_number_about_member)
	private EditText mPhoneNumber;
	@ViewInject(R.id.tv_type_about_member)
	private TextView mTypeText;
	@ViewInject(R.id.set_head_layout_about_member)
	private FrameLayout fl_set_head;
	@ViewInject(R.id.bt_confirm_about_member)
	private Button bt_confirm;
	@ViewInject(R.id.et_nickname_about_member)
	private EditText mNickName;
	@ViewInject(R.id.iv_head_icon_member)
	private ImageView mHeadImage;
	@ViewInject(R.id.set_type_layout_about_member)
	private FrameLayout fl_type;
	@ViewInject(R.id.et_email_about_member)
	private EditText mEmail;
	/**
	 * -1 means no type chosen yet (add mode), and confirm refuses to save then. Edit mode copies
	 * the member's type, and K01S devices force 0 at confirm.
	 */
	private int type;
	@ViewInject(R.id.emailLayout)
	private LinearLayout emailLayout;
	@ViewInject(R.id.type_line)
	private View type_line;
	@ViewInject(R.id.phoneLayout)
	private LinearLayout phoneLayout;
	private HolderMembersForBaby2 mHolderMember;
	/**
	 * Only in add mode is the chosen type written into the member, since edit mode keeps the
	 * member's own type.
	 */
	private boolean isAdd;
	private WatchFriendBean mWatchFriendBean;
	private boolean isWatchFriendSet;
	/**
	 * Index into HEAD_ICONS. Every icon set has seven entries in the same order, so the flag keeps
	 * its meaning when the set is swapped.
	 */
	private int photoFlag;

	/**
	 * Index 0 and 2 both label type 0, picked by App.hasChat for the device. Index 1 labels type
	 * 1.
	 */
	private String MEMBER_TYPE[];
	private boolean isBabyweiK7 = false;

	private HolderBean holder;
	
	private int[] HEAD_ICONS = new int[] { R.drawable.avatar_1_def,
			R.drawable.avatar_1_1, R.drawable.avatar_1_2, R.drawable.avatar_1_3,
			R.drawable.avatar_1_4, R.drawable.avatar_1_holder_boy,
			R.drawable.avatar_1_holder_girl, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The labels are loaded before the mode is chosen, because the edit branch and
		// onActivityResult both use them.
		MEMBER_TYPE = new String[3];
		MEMBER_TYPE[0] = getResources().getString(R.string.member_type0);
		MEMBER_TYPE[1] = getResources().getString(R.string.member_type1);
		MEMBER_TYPE[2] = getResources().getString(R.string.member_type2);
		mHolderMember = (HolderMembersForBaby2) intent
				.getSerializableExtra("holder_family_member");
		mWatchFriendBean = (WatchFriendBean) intent
				.getSerializableExtra("holder_friend");
		// Without a current holder there is nothing to attach a member to, so the scanner opens
		// instead.
		holder = DBAdapter.getCurrentHolder(this);
		if (holder == null) {
			startActivity(new Intent(this, CaptureActivity.class));
			finish();
			return;
		}

		// True for K7, K7S, K7C and K10_PRO. It sets the icon set, the default avatar and the
		// phone rules below.
		isBabyweiK7 = DeviceType.DEVICE_TYPE_K7.equals(holder.getDevicetype())
				|| DeviceType.DEVICE_TYPE_K7S.equals(holder.getDevicetype())
				|| DeviceType.DEVICE_TYPE_K7C.equals(holder.getDevicetype())
				|| DeviceType.DEVICE_TYPE_K10_PRO.equals(holder.getDevicetype());

		if(isBabyweiK7) {
			HEAD_ICONS = new int[] { R.drawable.avatar_2_def,
					R.drawable.avatar_2_1, R.drawable.avatar_2_2,
					R.drawable.avatar_2_3, R.drawable.avatar_2_4,
					R.drawable.avatar_2_holder_boy,
					R.drawable.avatar_2_holder_girl, };
		} else if(DeviceType.DEVICE_K6W.equals(holder.getDevicetype())) {
			HEAD_ICONS = new int[] { R.drawable.avatar_k6s_def,
					R.drawable.avatar_k6s_1, R.drawable.avatar_k6s_2,
					R.drawable.avatar_k6s_3, R.drawable.avatar_k6s_4,
					R.drawable.avatar_k6s_holder_boy,
					R.drawable.avatar_k6s_holder_girl, };
		}

		// Friend editing comes first and applies whenever the friend extra is present, even if a
		// member extra is also given.
		if (mWatchFriendBean != null) {//单向联系人编辑
			isWatchFriendSet = true;
			setContentView(R.layout.act_follow_member_modify,
					R.string.watch_friend_edit, true);
			ViewUtils.inject(this);
			fl_type.setVisibility(View.GONE);
			type_line.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			// K19, K11 and K19W hide the avatar picker for friends.
			if(DeviceType.DEVICE_TYPE_K19.equals(holder.getDevicetype())||DeviceType.DEVICE_TYPE_K11.equals(holder.getDevicetype())||DeviceType.DEVICE_TYPE_K19W.equals(holder.getDevicetype())){
				fl_set_head.setVisibility(View.GONE);	
			}
			bt_confirm.setText(R.string.member_save_update);
			mHeadImage.setImageResource(HEAD_ICONS[mWatchFriendBean
					.getPhotoFlag()]);
			mNickName.setText(mWatchFriendBean.getNick());
			mNickName.setSelection(mNickName.getText().length());
			mPhoneNumber.setText(mWatchFriendBean.getMobile());
			// The friend's number is shown but cannot be edited, and confirm never copies it back.
			mPhoneNumber.setFocusable(false);

			photoFlag = mWatchFriendBean.getPhotoFlag();

		} else if (mHolderMember != null && mHolderMember.getFamilyNumberId() > 0) { // 监护人编辑
			isAdd = false;
			isWatchFriendSet = false;
			setContentView(R.layout.act_follow_member_modify,
					R.string.edit_member, true);
			ViewUtils.inject(this);

			type = mHolderMember.getType();
			if (mHolderMember.getType() == 0) {
				if (!App.hasChat(holder.getDevicetype())) {
					mTypeText.setText(MEMBER_TYPE[2]);
				} else {
					mTypeText.setText(MEMBER_TYPE[0]);
				}
			} else if (mHolderMember.getType() == 1) {
				mTypeText.setText(MEMBER_TYPE[1]);
			}

			photoFlag = mHolderMember.getPhotoFlag();

			emailLayout.setVisibility(mHolderMember.getType() == 0 ? View.VISIBLE
					: View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			mEmail.setText(mHolderMember.getEmail());
			mPhoneNumber.setText(mHolderMember.getMobile());
			fl_type.setClickable(false);

			mEmail.setFocusable(false);
			mEmail.setTextColor(getResources().getColor(R.color.text_grey));
			
			// Read as (type 1 and K7 family) or not K7 family. The phone is editable in every case
			// except a type 0 member on a K7-family device, which is greyed out.
			if(mHolderMember.getType() == 1 && isBabyweiK7 || !isBabyweiK7){
				mPhoneNumber.setFocusable(true);
			} else {
				mPhoneNumber.setFocusable(false);
				mPhoneNumber.setTextColor(getResources().getColor(R.color.text_grey));
			}

			bt_confirm.setText(R.string.member_save_update);
			mNickName.setText(mHolderMember.getName());
			mNickName.setSelection(mNickName.getText().length());
			mHeadImage.setImageResource(HEAD_ICONS[mHolderMember
					.getPhotoFlag()]);

			fl_type.setOnClickListener(null);
		} else {
			isWatchFriendSet = false;
			if (isBabyweiK7){
				// New members start with avatar index 1 on K7-family devices and 0 otherwise.
				photoFlag = 1;
			} else {
				photoFlag = 0;
			}
			mHolderMember = new HolderMembersForBaby2();
			mHolderMember.setPhotoFlag(photoFlag);
			isAdd = true;
			setContentView(R.layout.act_follow_member_modify,
					R.string.set_add_number, true);
			ViewUtils.inject(this);
			bt_confirm.setText(R.string.member_confirm_add);
			mHeadImage.setImageResource(HEAD_ICONS[photoFlag]);
			// Forces the user to pick a type in EditTypeActivity before confirm will save.
			type = -1;
			emailLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
		}

		// On K01S the phone row is hidden and filled with fixed digits, so the non-empty phone
		// check in onClick passes. The email row is shown, and the type row is hidden because
		// confirm forces type 0.
		if (holder != null && DeviceType.DEVICE_K01S.equals(holder.getDevicetype())) {

			phoneLayout.setVisibility(View.GONE);
			mPhoneNumber.setText("11111111111");
			emailLayout.setVisibility(View.VISIBLE);
			fl_type.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EditTextUtils.limitInput(mNickName);
		EditTextUtils.limitInput(mPhoneNumber);
	}

	@OnClick({ R.id.set_head_layout_about_member,
			R.id.set_type_layout_about_member, R.id.bt_confirm_about_member, R.id.avatarLayout })
	public void onClick(View v) {
		// The same intent is used to launch a child screen or to carry the result back.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.set_head_layout_about_member:
			intent.setClass(AddAndSetMemberActivity.this,
					HeadImageChooseActivity.class);
			// The current index is passed so the chooser knows which avatar is selected.
			intent.putExtra("HeadImage", photoFlag);
			intent.putExtra("isBabyweiK7", isBabyweiK7);
			startActivityForResult(intent, HEAD_IAMGE_REQUEST_CODE);
			break;
		case R.id.set_type_layout_about_member:
			intent.setClass(AddAndSetMemberActivity.this,
					EditTypeActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, TYPE_REQUEST_CODE);
			break;
		case R.id.bt_confirm_about_member:
			if (holder != null && DeviceType.DEVICE_K01S.equals(holder.getDevicetype())) {
				type = 0;
			}
			if (type == -1) {

				Toast.makeText(
						AddAndSetMemberActivity.this,
						getResources().getString(
								R.string.member_no_choose_type),
						Toast.LENGTH_SHORT).show();
			} else if (mNickName.getText() == null
					|| mNickName.getText().toString().equals("")) {
				Toast.makeText(
						AddAndSetMemberActivity.this,
						getResources().getString(R.string.member_no_nickname),
						Toast.LENGTH_SHORT).show();
			} else if ((type != 1 && isBabyweiK7) || (!StringUtil.isEmpty(mPhoneNumber
					.getText().toString()))) {
				// An email is required only for type 0 members, never for friends.
				if (type == 0
						&& (mEmail.getText() == null || mEmail.getText()
								.toString().equals(""))
						&& (!isWatchFriendSet)) {
					Toast.makeText(
							AddAndSetMemberActivity.this,
							getResources().getString(
									R.string.add_member_email_hint),
							Toast.LENGTH_SHORT).show();
				} else {
					if (isWatchFriendSet) {
						// For friends only the avatar and nickname are updated.
						mWatchFriendBean.setPhotoFlag(photoFlag);
						mWatchFriendBean.setNick(mNickName.getText().toString());
						intent.putExtra("holder_friend", mWatchFriendBean);
						setResult(RESULT_OK, intent);
					} else {
						if (isAdd)
							mHolderMember.setType(type);
						mHolderMember.setMobile(mPhoneNumber.getText()
								.toString());
						mHolderMember.setPhotoFlag(photoFlag);
						mHolderMember.setName(mNickName.getText().toString());
						// The email is copied even when its row is hidden, so a type 1 member gets
						// whatever the field holds.
						mHolderMember.setEmail(mEmail.getText().toString());
						intent.putExtra("holder_family_member",
								mHolderMember);
						setResult(RESULT_OK, intent);
					}
					finish();
				}
			} else {
				Toast.makeText(
						AddAndSetMemberActivity.this,
						getResources().getString(R.string.member_no_mobile),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED covers the back button. For codes 110 and 112, data is read without a
		// null check.
		if (resultCode != RESULT_CANCELED) {
			switch (resultCode) {
			case HEAD_IAMGE_RESULT_CODE:
				// Falls back to index 0 when the extra is absent.
				photoFlag = data.getIntExtra(BACK_IMAGE, 0);
				mHeadImage.setImageResource(HEAD_ICONS[photoFlag]);
				break;
			case TYPE_RESULT_CODE:
				type = data.getIntExtra(BACK_TYPE, 0);

				// The phone row stays visible unless the type is 0 on a K7-family device. A type
				// of -1 also keeps it visible.
				emailLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
				phoneLayout
						.setVisibility((type == 1 && isBabyweiK7) || (!isBabyweiK7) || (type == -1) ? View.VISIBLE
								: View.GONE);
				// The label is chosen by the same rule as in onCreate, so edit and add modes show
				// the same text for a type.
				if (type == 0) {
					if (!App.hasChat(holder.getDevicetype())) {
						mTypeText.setText(MEMBER_TYPE[2]);
					} else {
						mTypeText.setText(MEMBER_TYPE[0]);
					}
				} else if (type == 1) {
					mTypeText.setText(MEMBER_TYPE[1]);
				}

				break;
			}
		}
	}
}
