/*
 * Lists the class-time entries of a device holder, lets the user add, edit and swipe-delete them,
 * and caps the list at 20. initData reads the holder and user, may show a one-time notice, and
 * requests the list. onApiResult stores the reply in mLists, which the adapter displays and the
 * handler uses to show how many slots remain. Adding and editing go through AddClassModelActivity
 * for a result. onActivityResult then sends the add or edit request, and its success reloads the
 * whole list. Deletion keeps the swiped position in a field so the success reply can remove that
 * row locally.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;
import com.brasavel.adpter.ClassModelListAdapter;
import com.brasavel.bean.ClassModelBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.constants.Extras;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.MessageDialog;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.swipemenulistview.SwipeMenu;
import com.brasavel.widget.swipemenulistview.SwipeMenuCreator;
import com.brasavel.widget.swipemenulistview.SwipeMenuItem;
import com.brasavel.widget.swipemenulistview.SwipeMenuListView;

import java.util.List;

public class ClassModelListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final int ADD_REQUEST_CODE = 110;
	public static final int EDIT_REQUEST_CODE = 130;
	private long mUserId;
	private long mHolderId;
	@ViewInject(R.id.class_model_list_listView)
	private SwipeMenuListView mListView;
	private List<ClassModelBean> mLists;
	@ViewInject(R.id.add_class_model_button)
	private Button mButton;
	private ClassModelListAdapter mClassListAdapter;
	/**
	 * -100 means no row has been swiped for deletion yet, and a delete reply then removes nothing.
	 */
	private int currentSelectedPosition = -100;
	private ClassModelBean currentSelectedItem;
	/**
	 * Index of the row opened for editing; the EDIT_REQUEST_CODE result uses it to pick that
	 * entry's id and status.
	 */
	private int listViewPosition = -100;
	private HolderBean currentHolder;
	@ViewInject(R.id.can_add_model_number)
	private TextView canAddNumberTextView;
	/**
	 * Created during field initialisation on the main thread, so it runs on the main looper and
	 * may touch views. What 0 shows 20 minus the loaded count, so 13 entries give 7.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				// Messages are posted only after mLists has been set by a load or shortened by a
				// delete.
				canAddNumberTextView.setText(String.format(getString(R.string.wiky_can_add_number),20-mLists.size()));
			}
			return true;
		}
	});

	private MessageDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithRightText(R.layout.class_model_activity,
				R.string.disbale_when_in_class, R.string.save, this, true);
		initData();
		initListView();
	}

	private void initData() {
		ViewUtils.inject(this);
		mRightView.setVisibility(View.GONE);
		// Enabled at start; it is disabled only while an add request is pending.
		mButton.setEnabled(true);
		currentHolder = (HolderBean) getIntent().getSerializableExtra(
				"current_holder");
		User user = App.getUser(this);
		// finish returns from here, but onCreate still goes on to initListView.
		if (user == null || currentHolder == null) {
			finish();
			return;
		}
		mUserId = user.getId();
		mHolderId = currentHolder.getHolderId();
		// FIRST_OPEN defaults to true, so the notice shows only on the first open, and only for
		// K11 holders.
		if(Hawk.get(Extras.FIRST_OPEN,true)&&DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())){
			initDialog();
			mDialog.show();
		}

		// Written false on every open whatever the device type, so a first open on another type
		// also uses up the notice.
		Hawk.put(Extras.FIRST_OPEN,false);
		ProgressHUD.showProgress(this, R.string.now_loading);
		SWHttpApi.getClassModelList(this, mHolderId);
	}

	private void initListView() {
		// mLists is still null here; the adapter gets real data through UpdataView once
		// GET_CLASS_MODEL_LIST succeeds.
		mClassListAdapter = new ClassModelListAdapter(this, mLists, mHolderId);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item0 = new SwipeMenuItem(
						getApplicationContext());
				item0.setBackground(new ColorDrawable(Color.parseColor("#00a0e9")));
				item0.setWidth(CommonUtils.dip2px(ClassModelListActivity.this,90));
				item0.setTitle(R.string.sos_number_delete);
				item0.setTitleSize(20);
				item0.setTitleColor(Color.WHITE);
				menu.addRightMenuItem(item0);
			}
		};
		mListView.setAdapter(mClassListAdapter);
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							boolean fastPosition, SwipeMenu menu,
							SwipeMenuItem item) {
						// A null item sends nothing. Otherwise the position is stored so the
						// delete reply removes the same index.
						currentSelectedItem = mClassListAdapter
								.getItem(position);
						if (currentSelectedItem == null) {
							return false;
						}
						currentSelectedPosition = position;
						SWHttpApi.deleteClassModel(ClassModelListActivity.this,
								mHolderId, currentSelectedItem.getClassTimeId());
						return false;
					}
				});
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@OnClick(R.id.add_class_model_button)
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_class_model_button) {
			// A list not yet loaded (null) still lets the add screen open; 20 or more entries show
			// a hint instead.
			if(mLists!=null&&mLists.size()>=20){
                ToastUtil.show(this, getString(R.string.class_model_nunber_hint));
			}else{
				Intent intent = new Intent(this, AddClassModelActivity.class);
				intent.putExtra("current_holder", currentHolder);
				startActivityForResult(intent, ADD_REQUEST_CODE);
			}

		}
	}

	@Override
	public void onApiResult(boolean isSuccessful, String msg, ApiEnum apiEnum,
			ReturnBean<?> returnBean, Object object) {
		// Replies that arrive after the screen starts finishing are dropped.
		if (this.isFinishing()) {
			return;
		}
		if (isSuccessful) {
			switch (apiEnum) {
			case GET_CLASS_MODEL_LIST:
				ProgressHUD.dismissProgress(this);
				mLists = (List<ClassModelBean>) returnBean.getObject();
				mClassListAdapter.UpdataView(mLists);
				sendMessageToHandler(true);
				break;
			case DELETE_CLASS_MODEL:
				// The stored index is not reset after use, so this check only guards replies
				// before the first swipe.
				if (currentSelectedPosition != -100) {
					mLists.remove(currentSelectedPosition);
					mClassListAdapter.UpdataView(mLists);
					sendMessageToHandler(true);

				}
				break;
			case SET_CLASS_MODEL:
				// Success and failure both re-enable the button, closing the window opened in
				// onActivityResult.
				mButton.setEnabled(true);
				ProgressHUD.dismissProgress(this);
				// The whole list is reloaded rather than inserted locally; the reply returns as
				// GET_CLASS_MODEL_LIST.
				SWHttpApi.getClassModelList(this, mHolderId);
				break;
			case EDIT_CLASS_MODEL:
				ProgressHUD.dismissProgress(this);
				SWHttpApi.getClassModelList(this, mHolderId);
				break;
			default:
				break;
			}
		} else {
			switch (apiEnum) {
			case SET_CLASS_MODEL:
				mButton.setEnabled(true);
				break;
			default:
				break;
			}
			// Failure dismisses the progress and passes the server msg along.
			ProgressHUD.dismissProgress(this, false, msg);
		}
	}

	private void sendMessageToHandler(Object object){
		Message msg = mHandler.obtainMessage(0);
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel is handled, and data with its extras is read without a null
		// check.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case ADD_REQUEST_CODE:
				// Disabled so no second add starts before the SET_CLASS_MODEL reply re-enables it.
				mButton.setEnabled(false);
				String repeatTime = data.getExtras().getString(
						Extras.REPEAT_TIME);
				String submiteRepeatTime = getSubmiteRepeatTime(repeatTime);
				String timePeriod = data.getExtras().getString(
						Extras.TIME_PERIOD);
				SWHttpApi.addClassModel(ClassModelListActivity.this, mHolderId,
						timePeriod, submiteRepeatTime, true);
				break;
			case EDIT_REQUEST_CODE:
				repeatTime = data.getExtras().getString(Extras.REPEAT_TIME);
				timePeriod = data.getExtras().getString(Extras.TIME_PERIOD);
				submiteRepeatTime = getSubmiteRepeatTime(repeatTime);
				// The edit keeps the entry's current status and targets the row recorded in
				// listViewPosition.
				SWHttpApi.editClassModel(ClassModelListActivity.this, mHolderId,
						mLists.get(listViewPosition).getClassTimeId(),
						timePeriod, submiteRepeatTime, mLists
						.get(listViewPosition).isStatus());
				break;
			default:
				break;
			}

		}
	}

	// Moves the last character (Sunday) to the front of the repeat string
	@NonNull
	private String getSubmiteRepeatTime(String oldRepeatTime) {
		// Example: "ABCDEFG" gives "G" + "A" + "BCDEF" = "GABCDEF". Input needs at least two
		// characters, because shorter strings make substring throw.
		String mondayString = oldRepeatTime.substring(0, 1);
		String sundayString = oldRepeatTime.substring(oldRepeatTime.length() - 1);
		return sundayString + mondayString + oldRepeatTime.substring(1, oldRepeatTime.length() - 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored for the EDIT_REQUEST_CODE result, which reads this index again.
		listViewPosition = position;
		Intent intent = new Intent(ClassModelListActivity.this,
				AddClassModelActivity.class);
		intent.putExtra(Extras.CLASS_MODE_BEAN, mLists.get(position));
		intent.putExtra("current_holder", currentHolder);
		startActivityForResult(intent, EDIT_REQUEST_CODE);
	}

	private void initDialog(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_cancel_attention, null);
		final Button cancel_sbgg = (Button) view.findViewById(R.id.btn_sbgg);
		final Button add = (Button) view.findViewById(R.id.btn_add);
		TextView title = (TextView)view.findViewById(R.id.tv_title);

		TextView message = (TextView) view.findViewById(R.id.tv_message);
		title.setText(R.string.agorav_ideoh_in_inclass_title);
		// Only the confirm button and the message stay visible, so either way the dialog just
		// closes.
		cancel_sbgg.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		message.setText(getString(R.string.class_mode_first));
		mDialog = new MessageDialog(this,R.style.dw_dialog, view);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		cancel_sbgg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
