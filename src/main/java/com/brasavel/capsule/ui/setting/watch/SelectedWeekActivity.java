/*
 * Lets the user choose which weekdays repeat and returns the choice as a mask of '0' and '1'
 * characters, one per list position. The mask starts from the "repeat_week" extra, or seven zeros
 * when that is missing. The adapter reports each toggle through onCheckedChanged, which rewrites
 * that one character. Saving returns the mask under "selectedWeek", but an all-zero mask only
 * shows a toast and the activity stays open.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasavel.adpter.SelectedWeekAdapter;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.utils.ToastUtil;

public class SelectedWeekActivity extends BaseActivity implements
		View.OnClickListener,SelectedWeekAdapter.OnClickListener {
	/**
	 * Result code passed to setResult when a mask with at least one day is saved.
	 */
	public static final int WEEK_SELECTED_RESULTS_CODE = 200;

	@ViewInject(R.id.repeat_activity_recyler)
	RecyclerView mRecyclerView;
	/**
	 * Current mask; character i is '1' when row i is checked.
	 */
	private String mSetRepeatWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithRightText(R.layout.repeat_activity, R.string.repeat,
				R.string.save, this, true);

		ViewUtils.inject(this);
		mSetRepeatWeek = getIntent().getStringExtra("repeat_week");
		if (mSetRepeatWeek == null) {
			mSetRepeatWeek = "0000000";
		}
		String[] mWeek = this.getResources().getStringArray(R.array.week_days);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// The adapter gets the day labels and the starting mask, and this activity is set as its
		// listener.
		SelectedWeekAdapter selectedWeekAdapter = new SelectedWeekAdapter(this,
				mWeek, mSetRepeatWeek);
		selectedWeekAdapter.setOnclickListener(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(selectedWeekAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	public void onBackPressed(){
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		// Only the right header button is handled here.
		switch (v.getId()) {
		case R.id.act_abs_btn_right:
			Intent intent = new Intent();
			// Compares with exactly seven zeros; any other mask is returned.
			if(mSetRepeatWeek.equals("0000000")){
				ToastUtil.show(this, R.string.at_lest_one_day);
			}else{
				intent.putExtra("selectedWeek", mSetRepeatWeek);
                setResult(WEEK_SELECTED_RESULTS_CODE,intent);
                finish();
			}
			break;
		}
	}



	@Override
	public void onCheckedChanged(int position, boolean isChecked) {

		// Rebuilds the mask changing only index position: "0100000" with position 3 checked
		// becomes "0101000". A position past the mask's end changes nothing.
		StringBuffer sb = new StringBuffer();
		char[] ch = mSetRepeatWeek.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if (position == i) {
				if (isChecked) {
					sb.append("1");
				} else {
					sb.append("0");
				}
			} else {
				sb.append(ch[i] + "");
			}
		}
		mSetRepeatWeek = sb.toString();
	}
}
