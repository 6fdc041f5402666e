/*
 * Lets the current user hand the admin role for a device holder to one of its followers. The user
 * and holder come in through the intent, and initData requests the follower list and wires a
 * RecyclerView adapter around mFollowersNumberBeanList, the list the dialog code also indexes.
 * Every server reply arrives in onApiResult. GET_FOLLOWERS moves an admin, when present, to index
 * 0, and tapping any other row opens a confirm dialog whose confirm button sends CHANG_ADMIN.
 * Success on that request restarts the app from WelcomeActivity. The back key and the left title
 * button both close the screen, broadcasting a device-list refresh when changAdminSuccefull is
 * set.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.adpter.ChangeAdminAdapter;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.FollowersNumberBean;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.MessageDialog;
import com.brasavel.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ChangeAdminActivity extends BaseActivity implements
		ChangeAdminAdapter.OnItemClickListener, View.OnClickListener {

	private static final String TAG = ChangeAdminActivity.class.getName();
    private RecyclerView mRecyclerView;


	private ChangeAdminAdapter changeAdapter;
	private List<FollowersNumberBean> mFollowersNumberBeanList = new ArrayList<>();
	private User mUser;
	private HolderBean mHolderBean;
	/**
	 * Read when leaving the screen by onKeyDown and onClick; a failed CHANG_ADMIN sets it to
	 * false.
	 */
	private boolean changAdminSuccefull = false;

	private List<HolderBean> mHolderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_admin_activity, R.string.change_admin_title);

        mRecyclerView =  findViewById(R.id.follows_number_recyclerview);

		initData();
	}

	private void initData() {
		mUser = (User) getIntent().getSerializableExtra("current_user");

		// A missing user goes to login and a missing holder just closes the screen; both return
		// before the RecyclerView gets a layout manager or adapter.
		if (mUser == null) {
			App.exitToLogin(this);
			return;
		}
		mHolderBean = (HolderBean) getIntent().getSerializableExtra(
				"current_holder");
		if (mHolderBean == null) {
			finish();
			return;
		}
		ProgressHUD.showProgress(this, R.string.loading);
		// The reply comes back through onApiResult as GET_FOLLOWERS, which also dismisses the
		// progress shown here.
		SWHttpApi.getFollowers(this, mHolderBean.getHolderId());
		// From here on mUser is the user App holds, and its id is what the change-admin request
		// sends.
		mUser = App.getUser(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
	   // The adapter starts with the still-empty list; data reaches it later through addList in
	   // the GET_FOLLOWERS branch.
	   changeAdapter = new ChangeAdminAdapter(this, mFollowersNumberBeanList);

		changeAdapter.setItemClickListener(this);

        mRecyclerView.setAdapter(changeAdapter);
	}

	@Override
	public void onApiResult(boolean isSuccessful, String msg, ApiEnum apiEnum,
			ReturnBean<?> returnBean, Object o) {
		super.onApiResult(isSuccessful, msg, apiEnum, returnBean, o);
		// Progress is dismissed for every reply, successful or not.
		ProgressHUD.dismissProgress(this);
		if (!isSuccessful) {
			switch (apiEnum) {
			case CHANG_ADMIN:
				changAdminSuccefull = false;
				break;

			default:
				break;
			}
			// Failures show only the generic failed text; msg is not displayed.
			ToastUtil.show(this, R.string.failed);
			return;
		}
		switch (apiEnum) {
		case GET_FOLLOWERS:
			if (mFollowersNumberBeanList != null) {
				mFollowersNumberBeanList.clear();
			}
            // The server's list replaces the field, and the cast is unchecked.
            mFollowersNumberBeanList = (List<FollowersNumberBean>) returnBean
					.getObject();

			// A single follower needs no reordering.
			if (mFollowersNumberBeanList.size() == 1) {
				changeAdapter.addList(mFollowersNumberBeanList);
			} else {
				List<FollowersNumberBean> isAdminList = new ArrayList<FollowersNumberBean>();

				for (int i = 0; i < mFollowersNumberBeanList.size(); i++) {
					if ("1".equals(mFollowersNumberBeanList.get(i).getIsAdmin())) {
						// Inserting at 0 leaves isAdminList in reverse order, so get(0) below is
						// the last admin in server order.
						isAdminList.add(0, mFollowersNumberBeanList.get(i));
					}
				}

				// Put the admin first, then drop the duplicate while keeping order. A list with no
				// admin is kept as it came.
				if (!isAdminList.isEmpty()) {
					mFollowersNumberBeanList.add(0, isAdminList.get(0));
				}
				// Example: [A, B(admin), C] becomes [B, A, B, C], and the LinkedHashSet keeps
				// first occurrences, giving [B, A, C]. Duplicates are judged by equals/hashCode,
				// and the same object added twice always collapses.
				LinkedHashSet<FollowersNumberBean> set = new LinkedHashSet<>();
				set.addAll(mFollowersNumberBeanList);
                mFollowersNumberBeanList.clear();
                mFollowersNumberBeanList.addAll(set);

				changeAdapter.addList(mFollowersNumberBeanList);
			}
			break;

		case CHANG_ADMIN:
			ToastUtil.show(this, R.string.sucess);
			// After the new task starts, the process kills itself, so the app comes back from the
			// welcome screen in a fresh process.
			Intent i = new Intent(this, WelcomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;

		case GET_HOLDER_LIST:
			mHolderList = (List<HolderBean>) returnBean.getObject();
			// Stored holders are replaced only by a non-empty list; an empty reply leaves the
			// database as it is.
			if (mHolderList.size() > 0) {
				DBAdapter.deleteAllHolder(this);
				DBAdapter.saveHolders(this, mHolderList);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        // After reordering, index 0 holds the admin, so tapping that row does nothing.
        if (position != 0) {
			changManagerDialog(position);
		}
	}

	private void changManagerDialog(final int position) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.cancel_attention_dialog, null);

		final Button cancel_sbgg = (Button) view.findViewById(R.id.btn_sbgg);
		final Button add = (Button) view.findViewById(R.id.btn_add);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView second_title = (TextView) view
				.findViewById(R.id.tv_title_second_line);

		second_title.setVisibility(View.VISIBLE);
		// position indexes mFollowersNumberBeanList, which is in the same order that was handed to
		// the adapter.
		second_title.setText(mFollowersNumberBeanList.get(position)
				.getNickName());
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		title.setText(R.string.changmamager_title);

		// The "$" to "@" swap is only for display; the request below sends the mobile value
		// unchanged.
		tv_message.setText(mFollowersNumberBeanList.get(position).getMobile().replace("$", "@"));
		final MessageDialog mDialog = new MessageDialog(this, R.style.dw_dialog,
				view);
		mDialog.show();
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressHUD.showProgress(ChangeAdminActivity.this, R.string.loading);
				// The request sends the follower's mobile, the current user's id and the holder
				// id; its reply arrives as CHANG_ADMIN.
				SWHttpApi.changAdmin(ChangeAdminActivity.this,
						mFollowersNumberBeanList.get(position).getMobile(),
						mUser.getId(), mHolderBean.getHolderId());
				mDialog.dismiss();
			}
		});

		cancel_sbgg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (changAdminSuccefull) {
                sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));

			}
			finish();
		}
		// Returning true for every key means all key events are consumed here, not only back.
		return true;
	}

	@Override
	@OnClick(R.id.act_abs_btn_left)
	public void onClick(View v) {
		if (v.getId() == R.id.act_abs_btn_left) {
			if (changAdminSuccefull) {
                sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));
			}
			finish();
		}
	}

	private void refreshData() {
		SWHttpApi.getFollowers(this, mHolderBean.getHolderId());
		CommonUtils.time2Date(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}
}
