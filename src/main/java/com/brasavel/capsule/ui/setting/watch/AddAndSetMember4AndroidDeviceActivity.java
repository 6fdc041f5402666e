/*
 * Edits a single family member or contact of a watch holder, both passed in through the intent,
 * and hands the edited object back with setResult. Nothing is sent to a server. Type 0 is an
 * email-based member with no avatar row, any other type is a phone-based contact with an avatar,
 * and a familyNumberId above 0 means an existing entry. If either extra is missing, the screen
 * opens the scanner instead.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.PictureActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.edittext.CommonEditText;
import com.brasavel.widget.imageview.CircleImageView;
import com.brasavel.zxing.CaptureActivity;

public class AddAndSetMember4AndroidDeviceActivity extends PictureActivity {

	@ViewInject(R.id.cetEmailAddress)
	private CommonEditText cetEmailAddress;
	@ViewInject(R.id.cetPhoneNum)
	private CommonEditText cetPhoneNum;
	@ViewInject(R.id.cetNickname)
	private CommonEditText cetNickname;
	@ViewInject(R.id.civAvatar)
	private CircleImageView civAvatar;
	@ViewInject(R.id.avatarLayout)
	private RelativeLayout avatarLayout;
	@ViewInject(R.id.btSave)
	private Button btSave;
	
	private HolderMembersForBaby2 mHolderMember;
	private HolderBean currentHolder;

	/**
	 * Indexed by the member's photoFlag, so the flag must stay within 0 to 6.
	 */
	private int[] defAvatars = new int[] { R.drawable.avatar_1_def,
			R.drawable.avatar_1_1, R.drawable.avatar_1_2, R.drawable.avatar_1_3,
			R.drawable.avatar_1_4, R.drawable.avatar_1_holder_boy,
			R.drawable.avatar_1_holder_girl, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mHolderMember = (HolderMembersForBaby2) intent
				.getSerializableExtra("holder_family_member");
		currentHolder = (HolderBean) intent.getSerializableExtra("current_holder");

		// Both extras are required. The method returns before setContentView, so no views are
		// injected on this path.
		if (currentHolder == null || mHolderMember == null) {
			startActivity(new Intent(this, CaptureActivity.class));
			finish();
			return;
		}
		// The title depends on type and id: type 0 with id 5 gives edit_followr_member, and type 1
		// with id 0 gives add_contact.
		setContentView(
				
				R.layout.act_follow_member_add,
				mHolderMember.getType() == 0 ? (mHolderMember
						.getFamilyNumberId() > 0 ? R.string.edit_followr_member
						: R.string.add_followr_member) : (mHolderMember
						.getFamilyNumberId() > 0 ? R.string.edit_contact
						: R.string.add_contact), true);
		ViewUtils.inject(this);

		initView();
	}

	private void initView() {
		// The email cannot be focused when editing an existing entry, so only new entries can
		// change it.
		cetEmailAddress.getEditText().setFocusable(
				mHolderMember.getFamilyNumberId() > 0 ? false : true);
		cetEmailAddress
				.setVisibility(mHolderMember.getType() == 0 ? View.VISIBLE
						: View.GONE);
		cetPhoneNum
				.setVisibility(mHolderMember.getType() == 0 ? View.GONE
						: View.VISIBLE);
		cetEmailAddress.setText(mHolderMember.getEmail());
		cetPhoneNum.setText(mHolderMember.getMobile());
		cetNickname.setText(mHolderMember.getName());
		avatarLayout.setVisibility(mHolderMember.getType() == 0 ? View.GONE
				: View.VISIBLE);
		
		// The default drawable comes from the member's photoFlag and shows until the photo URL
		// loads or when it is empty.
		GlideUtil.showImage(this, mHolderMember.getPhotoUrl(), civAvatar, defAvatars[mHolderMember.getPhotoFlag()]);
	}

	@OnClick({ R.id.civAvatar, R.id.btSave, R.id.avatarLayout })
	public void onClick(View v) {
		// All three fields are read before the switch, even for avatar clicks.
		String email = cetEmailAddress.getText().toString();
		String nickname = cetNickname.getText().toString();
		String phone = cetPhoneNum.getText().toString();
		switch (v.getId()) {
		case R.id.civAvatar:
		case R.id.avatarLayout:
			showPopupMenu();
			break;
		case R.id.btSave:
			// The checks run in order: email for type 0, phone for type 1, then nickname. The
			// first failing one shows a toast and stops the save.
			if (mHolderMember.getType() == 0 && StringUtil.isEmpty(email)) {
				ToastUtil.show(this, R.string.add_member_email_hint);
				return;
			} else if (mHolderMember.getType() == 1
					&& StringUtil.isEmpty(phone)) {
				ToastUtil.show(this, R.string.member_no_mobile);
				return;
			} else if (StringUtil.isEmpty(nickname)) {
				ToastUtil.show(this, R.string.member_no_nickname);
				return;
			}
			// Email and mobile are both copied from their fields, including the one hidden for
			// this type.
			mHolderMember.setEmail(email);
			mHolderMember.setName(nickname);
			mHolderMember.setMobile(phone);
			// The same object is returned under the key it arrived with, so the caller reads it
			// the same way.
			setResult(RESULT_OK,
					new Intent().putExtra("holder_family_member", mHolderMember));
			finish();
			break;
		}
	}
	
	@Override
	public void handleTakePicture(String path) {
		// The local path is set as both photo path and URL, so the avatar shows the new file. It
		// reaches the caller only when Save is pressed.
		mHolderMember.setPhotoPath(path);
		mHolderMember.setPhotoUrl(path);
		GlideUtil.showImage(this, path, civAvatar, R.drawable.avatar_1_1);
	}
}
