/*
 * Lets the user pick a start and an end time on four wheels and enter a label, checks the chosen
 * period against the other periods passed in, and returns both times and the label as the activity
 * result. onCreate chooses the header title and injects the views, then initData parses the
 * incoming "HH:mm-HH:mm" title, fills the wheels and adds listeners. The listeners share the four
 * mCurrentSelected fields and use them to keep the end at least one minute after the start. On
 * save, onClick reads the wheels, runs isEffectiveDate against every other entry of the passed
 * list, requires a non-empty label and only then sets the result.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasavel.bean.SetInClassBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.utils.ScreenUtils;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.wheel.ArrayWheelAdapter;
import com.brasavel.widget.wheel.OnWheelChangedListener;
import com.brasavel.widget.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectTimeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Result code passed to setResult when a valid period and label are saved.
	 */
	public static final int SELECT_TIME_RESULT_CODE = 500;

	@ViewInject(R.id.select_start_hour)
	WheelView mStartHour;

	@ViewInject(R.id.select_start_minute)
	WheelView mStartMinute;

	@ViewInject(R.id.select_end_end_hour)
	WheelView mEndHour;

	@ViewInject(R.id.select_end_end_minute)
	WheelView mEndMimute;

	@ViewInject(R.id.input_label_editext)
	EditText inputLabelEditext;

	/**
	 * Cached wheel indices, kept current by the change listeners and compared to decide whether
	 * the end must move. Because the labels run 00..23 and 00..59, an index equals its hour or
	 * minute value.
	 */
	private int mCurrentSelectedStartHour;
	private int mCurrentSelectedStartMinute;
	private int mCurrentSelectedEndHour;
	private int mCurrentSelectedEndMinute;

	/**
	 * Wheel labels: index i shows m24Hours[i] or mMimute[i], so onClick maps an index straight
	 * back to two-digit text.
	 */
	private String[] m24Hours;
	private String[] mMimute;
	private String mEditFlag;
	private ArrayList<SetInClassBean> mDetailList;
	/**
	 * Index in mDetailList of the entry being edited; the overlap check skips it. The default -100
	 * matches no index, so every entry is checked.
	 */
	private int mPositon;
	/**
	 * Holds the result of the latest isEffectiveDate call in onClick.
	 */
	private boolean effectiveStart=false;
	private boolean effectiveEnd=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "edit" gives the edit title; any other value or no extra gives the add title. Both put a
		// save text on the right and send clicks to this activity.
		String in_class_flag = getIntent().getStringExtra("edit_new_class");
		if("edit".equals(in_class_flag)){
			setContentViewWithRightText(R.layout.select_time_activity,
					R.string.edit, R.string.save, this, true);
		}else{
			setContentViewWithRightText(R.layout.select_time_activity, R.string.add,
					R.string.save, this, true);
		}
		
		// Must run before initData, which uses the injected wheels and EditText.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mDetailList = getIntent().getParcelableArrayListExtra("allList");
		String labelName = getIntent().getStringExtra("label");
		
		mPositon  = getIntent().getIntExtra("position", -100);
		
		String title = getIntent().getStringExtra("selectTime_title");
		// With no title the wheels open on a one-minute period at midnight.
		if(title==null){
			title="00:00-00:01";
		}
		
		// The title must contain "-" and each half a ":", or the index reads below throw;
		// "08:30-09:15" gives start "08","30" and end "09","15".
		String[] mCurrentSelectedTime = title.split("-");

		String mStartTime = mCurrentSelectedTime[0];
		String mEndTime = mCurrentSelectedTime[1];

		String[] currentStartTime = mStartTime.split(":");
		String[] currentEndTime = mEndTime.split(":");

		String striStartHour = currentStartTime[0];
		String striStartMinute = currentStartTime[1];

		String strEndHour = currentEndTime[0];
		String strEndMinute = currentEndTime[1];

		m24Hours = new String[] { "00", "01", "02", "03", "04", "05", "06",
				"07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
				"17", "18", "19", "20", "21", "22", "23" };

		// Zero-pads single digits: 5 becomes "05", 42 stays "42".
		mMimute = new String[60];
		for (int i = 0; i < 60; i++) {
			if (i <= 9) {
				mMimute[i] = "0" + i;
			} else {
				mMimute[i] = i + "";
			}
		}
		int textSize = ScreenUtils.getfontsize(this, 40);
		int itemHeight = ScreenUtils.getfontsize(this, 35);

		// Shows five rows; a cyclic wheel wraps from its last label back to the first.
		mStartHour.setVisibleItems(5);
		mStartHour.setTextSize(textSize, itemHeight);
		mStartHour.setCyclic(true);
		mStartHour.setAdapter(new ArrayWheelAdapter<String>(m24Hours));
		mStartMinute.setVisibleItems(5);
		mStartMinute.setTextSize(textSize, itemHeight);
		mStartMinute.setCyclic(true);
		mStartMinute.setAdapter(new ArrayWheelAdapter<String>(mMimute));

		mEndHour.setVisibleItems(5);
		mEndHour.setTextSize(textSize, itemHeight);
		mEndHour.setAdapter(new ArrayWheelAdapter<String>(m24Hours));
		mEndMimute.setVisibleItems(5);
		mEndMimute.setTextSize(textSize, itemHeight);
		mEndMimute.setCyclic(true);
		mEndMimute.setAdapter(new ArrayWheelAdapter<String>(mMimute));

		// parseInt("08") is 8, the index of the "08" label.
		mStartHour.setCurrentItem(Integer.parseInt(striStartHour));
		mStartMinute.setCurrentItem(Integer.parseInt(striStartMinute));

		mEndHour.setCurrentItem(Integer.parseInt(strEndHour));
		mEndMimute.setCurrentItem(Integer.parseInt(strEndMinute));

		// Seeds the cached values from the wheels so the listeners start from the shown positions.
		mCurrentSelectedStartHour = mStartHour.getCurrentItem();
		mCurrentSelectedStartMinute = mStartMinute.getCurrentItem();
		mCurrentSelectedEndHour = mEndHour.getCurrentItem();
		mCurrentSelectedEndMinute = mEndMimute.getCurrentItem();
		mStartHour
				.addChangingListener(new com.brasavel.widget.wheel.OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

						// If the end hour is not later than the start hour, the end jumps to one
						// minute past the start. For example, a start of 08:30 gives an end of
						// 08:31, and 08:59 gives 09:00.
						mCurrentSelectedStartHour = mStartHour.getCurrentItem();
						if (mCurrentSelectedEndHour <= mCurrentSelectedStartHour) {
							mEndHour.setCurrentItem(mCurrentSelectedStartHour + (mCurrentSelectedStartMinute + 1) / 60);
							mEndMimute
									.setCurrentItem(mCurrentSelectedStartMinute + 1);
						}
					}
				});

		// Same rule when the start minute changes; only hours are compared, so an end in a later
		// hour is left alone whatever its minute.
		mStartMinute
				.addChangingListener(new com.brasavel.widget.wheel.OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						mCurrentSelectedStartMinute = mStartMinute
								.getCurrentItem();
						if (mCurrentSelectedEndHour <= mCurrentSelectedStartHour) {
							mEndHour.setCurrentItem(mCurrentSelectedStartHour + (mCurrentSelectedStartMinute + 1) / 60);
							mEndMimute
									.setCurrentItem(mCurrentSelectedStartMinute + 1);
						}
					}
				});
		mEndHour.addChangingListener(new com.brasavel.widget.wheel.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// An end hour moved to or before the start hour snaps back to the start hour, or
				// the next hour when the start minute is 59, with the minute one past the start.
				mCurrentSelectedEndHour = mEndHour.getCurrentItem();
				if (mCurrentSelectedEndHour <= mCurrentSelectedStartHour) {
					mEndHour.setCurrentItem(mCurrentSelectedStartHour + (mCurrentSelectedStartMinute + 1) / 60);
					mEndMimute.setCurrentItem(mCurrentSelectedStartMinute + 1);

				}
			}
		});
		mEndMimute
				.addChangingListener(new com.brasavel.widget.wheel.OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

						mCurrentSelectedEndMinute = mEndMimute
								.getCurrentItem();
						// In the same or an earlier hour, an end minute at or below start minute +
						// 1 is pulled back to one minute past the start.
						if (mCurrentSelectedEndHour <= mCurrentSelectedStartHour
								&& mCurrentSelectedEndMinute <= mCurrentSelectedStartMinute + 1) {
							mEndHour.setCurrentItem(mCurrentSelectedStartHour + (mCurrentSelectedStartMinute + 1) / 60);
							mEndMimute
									.setCurrentItem(mCurrentSelectedStartMinute + 1);
						}

					}
				});

		// 填充标签名称输入右
		if (labelName != null) {
			inputLabelEditext.setText(labelName);
		}

		// Copies the final text into mEditFlag after each edit; saving reads the EditText itself.
		inputLabelEditext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mEditFlag = s.toString();
			}
		});

		// Sends the header's left image clicks to onClick.
		mLeftImagview.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.act_abs_btn_right:
			// 再存数据
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			// Reads the wheels directly rather than the cached fields.
			int startHour = mStartHour.getCurrentItem();
			int startMinute = mStartMinute.getCurrentItem();
			int endHour = mEndHour.getCurrentItem();
			int endMinute = mEndMimute.getCurrentItem();
			String striStartHour = m24Hours[startHour];
			String striStartMinute = mMimute[startMinute];
			String strEndHour = m24Hours[endHour];
			String strEndMinute = mMimute[endMinute];

			// times are built as HH:mm:ss for parsing
			striStartHour += ":";
			striStartMinute += ":" + "00";
			strEndHour += ":";
			strEndMinute += ":" + "00";
			// Start index 8 and minute 30 give "08:30:00".
			final String mStartTime = striStartHour + striStartMinute;
			final String mEndTime = strEndHour + strEndMinute;

			List<String> currentSelected = null;
			// Gathers each entry's time period string; with no list the overlap loop does nothing.
			if(mDetailList!=null){
				currentSelected = new ArrayList<String>();
				for(int i=0;i<mDetailList.size();i++){
					currentSelected.add(mDetailList.get(i).getTimePeriod());
				}
			}
			
			Date selectedStartTime = null;
			Date selectedEndTime = null;
			// On ParseException the stack trace is printed and the dates stay null.
			try {
				selectedStartTime = new SimpleDateFormat("HH:mm:ss")
						.parse(mStartTime);
				selectedEndTime = new SimpleDateFormat("HH:mm:ss")
						.parse(mEndTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	
			
			// Each existing "HH:mm-HH:mm" period other than mPositon gets ":00" on both halves, so
			// "09:00-10:00" becomes "09:00:00" and "10:00:00". The first conflict shows a toast
			// and returns without a result.
			for(int i=0;currentSelected!=null && i<currentSelected.size();i++){
				if(i!=mPositon){
				String existingPeriod [] = currentSelected.get(i).split("-");
				String existingStart = existingPeriod[0]+":"+"00";
				String existingEnd = existingPeriod[1]+":"+"00";
				try {
					effectiveStart = isEffectiveDate(selectedStartTime, selectedEndTime, new SimpleDateFormat("HH:mm:ss")
							.parse(existingStart), new SimpleDateFormat("HH:mm:ss")
							.parse(existingEnd));
					if(!effectiveStart){
						ToastUtil.show(this, R.string.exceed_5min);
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}	
		}
			// Runs after the time checks; a label of only spaces counts as empty.
			if(TextUtils.isEmpty(inputLabelEditext.getText().toString().trim())){
				ToastUtil.showText(this, R.string.inclass_input_flag);
				return;
			}
			
			Intent intent = new Intent();
			// Cuts the ":00" seconds, so "08:30:00" is returned as "08:30".
			intent.putExtra("start_time", mStartTime.substring(0, 5));
			intent.putExtra("end_time", mEndTime.substring(0, 5));
			intent.putExtra("set_inclass_flag", inputLabelEditext.getText()
					.toString().trim());
			setResult(SELECT_TIME_RESULT_CODE, intent);
			finish();
			break;
		// Hides the keyboard, then goes back without setting a result.
		case R.id.act_abs_btn_left:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			onBackPressed();
			break;

		default:
			break;
		}

	}

	// Checks that the selected period does not overlap an existing period,
	// keeping a margin of a few minutes around the existing one.
	public static boolean isEffectiveDate(Date newStart, Date newEnd, Date startTime, Date endTime) {
        // A zero-length new period, or one sharing an exact start or end with the existing period,
        // is rejected at once.
        if (newStart.getTime() == newEnd.getTime() || newStart.getTime() == startTime.getTime() || newStart.getTime() == endTime.getTime()) {
            return false;
        }
        if (newEnd.getTime() == endTime.getTime() || newEnd.getTime() == startTime.getTime()) {
            return false;
        }
        Calendar newStartCal = Calendar.getInstance();
        newStartCal.setTime(newStart);

        Calendar newEndCal = Calendar.getInstance();
        newEndCal.setTime(newEnd);

        // Widens the existing period by four minutes each side: 09:00-10:00 becomes 08:56-10:04.
        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);
        begin.add(Calendar.MINUTE, -4);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        end.add(Calendar.MINUTE, 4);

        // Against 09:00-10:00: a new 10:05-11:00 starts after 10:04 and passes; 08:00-08:50 ends
        // before 08:56 and passes; 10:03-11:00 fits neither case.
        if((newStartCal.after(end) && newEndCal.after(end))||(newStartCal.after(begin) && newStartCal.after(end)) || (newStartCal.before(begin) && newEndCal.before(begin))){
        	return true;
        }
        
        // Any other placement, such as one overlapping or within four minutes of the existing
        // period, is rejected.
        return false;
    }	
}
