/*
 * Lets the user name a class schedule, pick its repeat days and edit a list of timed periods, then
 * saves it for the current holder and hands the result back to the caller. The intent decides the
 * mode: a "repeat_week" extra means edit, and without it the screen adds, starting from an
 * everyday repeat and one default period. Adapter row callbacks record the touched row in
 * currentPosition and open SelectTimeActivity, and onActivityResult writes the picked time into
 * mDetailList before refreshing the adapter. Saving goes through SWHttpApi.addInClassTime, and
 * onApiResult closes the screen with result code 400 or 500 and the returned id.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.adpter.SetInClassAdapter;
import com.brasavel.bean.EditClassBean;
import com.brasavel.bean.IdBean;
import com.brasavel.bean.InClassListBean;
import com.brasavel.bean.SetInClassBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.widget.CustomAlertDialog;
import com.brasavel.widget.DragView;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.textview.SuperTextView;

import java.util.ArrayList;

public class SetInClassActivity extends BaseActivity implements View.OnClickListener
        , SetInClassAdapter.InClassOnclickListener {

    @ViewInject(R.id.detail_name)
    EditText nameEditText;
    @ViewInject(R.id.detail_repeat)
    SuperTextView repeatText;
    @ViewInject(R.id.detail_recycler)
    RecyclerView detailRecycler;
    @ViewInject(R.id.add_new_inclass)
    DragView addClass;

    private SetInClassAdapter setInclassAdapter;
    private CustomAlertDialog deleteDialog;
    /**
     * Index of the row last touched through an adapter callback. It is -100 until one fires, and
     * both the time-pick result and the delete dialog act on whatever value it holds at that
     * moment.
     */
    private int currentPosition = -100;
    //获取列表数据
    private ArrayList<SetInClassBean> mDetailList;
    private String mTitle;
    /**
     * Repeat days as a string of '0'/'1' flags, one per entry of week_days_short. It comes from
     * the intent in edit mode, is "1111111" in add mode, and is replaced when a week pick yields
     * at least one day.
     */
    private String mRepeatWeek;
    private String mRepeatTime;
    private String mRepeatExpression;
    //标志位
    private static final int SELECT_WEEK_REQUEST_CODE = 10000;
    private static final int SELECT_TIME_REQUEST_CODE = 20000;
    private static final int ADD_TIME_REQUEST_CODE = 30000;
    private HolderBean currentHolder;
    //是否在编辑界面
    private boolean isEdit;
    //选择的周
    private String mSelectedWeek;
    private boolean mStatus;
    private long mId;
    private boolean isAddInClass;
    private int mUserId;
    private long mHolderId;
    /**
     * Result codes handed to setResult in place of RESULT_OK, so the caller can tell an added
     * schedule (500, extra "addBean") from an edited one (400, extra "editBean").
     */
    public static final int ADD_CLASS_TIME = 500;
    public static final int EDIT_CLASS_TIME = 400;
    private String mSetTitle;
    private EditClassBean mBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递的课表信息
        //根据是否有课表信息来判断是否是编辑页面，编辑页面要传递周，不传递周就是添加
        mRepeatWeek = getIntent().getStringExtra("repeat_week");
        if (mRepeatWeek == null) {
            setContentViewWithRightText(R.layout.inclass_detail_activity, R.string.add, R.string.save, this, true);
        } else {
            setContentViewWithRightText(R.layout.inclass_detail_activity, R.string.edit, R.string.save, this, true);
            isEdit = true;
        }

        mRightImgBtn.setColorFilter(Color.BLACK);
        // Injection has to happen before initData, which reads nameEditText, repeatText and
        // detailRecycler.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        currentHolder = (HolderBean) getIntent().getSerializableExtra("current_holder");
        User user = App.getUser(this);
        // Without a logged-in user or a holder extra there is nothing to save against, so the
        // screen closes at once.
        if (user != null && currentHolder != null) {
            mUserId = (int) user.getId();
            mHolderId = currentHolder.getHolderId();
            //获取标题
            mTitle = getIntent().getStringExtra("title");
            //获取时间
            mRepeatTime = getIntent().getStringExtra("repeat_time");
            //获取星期
            if (mRepeatWeek == null) {
                mRepeatWeek = "1111111";
            }
            currentHolder = (HolderBean) getIntent().getSerializableExtra("current_holder");
            long holderId = currentHolder.getHolderId();
            //获取周循环时间
            mDetailList = getIntent().getParcelableArrayListExtra("subList");
            mStatus = getIntent().getBooleanExtra("status", false);
            mId = getIntent().getLongExtra("id", 0);
            // The watcher is registered before the setText below, so loading an existing title
            // also fills mSetTitle, which the save check requires.
            nameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    mSetTitle = editable.toString();
                }
            });
            // A title extra marks an existing schedule, and isAddInClass carries that difference
            // into the save request.
            if (SetInClassActivity.this.mTitle != null) {
                isAddInClass = false;
                nameEditText.setText(mTitle);
            } else {
                isAddInClass = true;
            }
            if (SetInClassActivity.this.mRepeatTime != null) {
                repeatText.setRightString(mRepeatTime);
                repeatText.setRightTVColor(Color.parseColor("#000000"));
            }
            // When no list is passed in, the schedule starts with one enabled default period,
            // 08:30-10:30, for the current holder.
            if (mDetailList == null) {
                mDetailList = new ArrayList<>();
                SetInClassBean detailData = new SetInClassBean();
                detailData.setTitle(getString(R.string.first_class));
                detailData.setStatus(true);
                detailData.setTimePeriod("08:30-10:30");
                detailData.setHolder(currentHolder.getHolderId());
                this.mStatus = true;
                mDetailList.add(detailData);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // The adapter is built on mDetailList itself, and every later change edits that same
            // list before calling notifyView.
            setInclassAdapter = new SetInClassAdapter(this, mDetailList, holderId);
            detailRecycler.setLayoutManager(layoutManager);
            detailRecycler.setAdapter(setInclassAdapter);
            setInclassAdapter.setItemOnclickListener(this);
            initDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * For each of the two request types, success copies the server id into the bean passed as
     * data, returns that bean to the caller and closes the screen. A missing id or bean leaves the
     * screen open. Failure only shows the message.
     */
    @Override
    public void onApiResult(boolean isSuccess, String msg, ApiEnum requestEnum, ReturnBean<?> object, Object data) {
        if (isSuccess) {
            ProgressHUD.dismissProgress(this);
            switch (requestEnum) {
                case K19_EDIT_IN_CLASS_TIME:
                    IdBean idBean = (IdBean) object.getObject();
                    if (data != null && idBean != null) {
                        EditClassBean editClassBean = (EditClassBean) data;
                        editClassBean.setId(idBean.getId());
                        Intent intent = new Intent();
                        intent.putExtra("editBean", editClassBean);
                        setResult(SetInClassActivity.EDIT_CLASS_TIME, intent);
                        finish();
                    }

                    break;
                case K19_ADD_IN_CLASS_TIME:
                    IdBean addedId = (IdBean) object.getObject();
                    if (data != null && addedId != null) {
                        InClassListBean inClassListBean = (InClassListBean) data;
                        inClassListBean.setId(addedId.getId());
                        Intent intent = new Intent();
                        intent.putExtra("addBean", inClassListBean);
                        setResult(SetInClassActivity.ADD_CLASS_TIME, intent);
                        finish();
                    }
                    break;
            }
        } else {
            ProgressHUD.dismissProgress(this, false, msg);
        }
    }

    @Override
    @OnClick(R.id.detail_repeat)
    public void onClick(View view) {
        switch (view.getId()) {
            // Save needs a non-empty name, a shown repeat label and a week. A freshly picked week
            // takes precedence over the one loaded or defaulted.
            case R.id.act_abs_btn_right:
                //编辑页面使用修改的周，添加页面使用选择的周
                if (!TextUtils.isEmpty(mSetTitle) && !TextUtils.isEmpty(repeatText.getRightString())
                        && !(TextUtils.isEmpty(mSelectedWeek) && TextUtils.isEmpty(mRepeatWeek))) {
                    SWHttpApi.addInClassTime(this, mHolderId, mUserId, mSetTitle, mSelectedWeek == null ? mRepeatWeek : mSelectedWeek, mStatus, mDetailList, mId, isAddInClass);
                }
                break;
            case R.id.detail_repeat:
                Intent intent = new Intent();
                intent.setClass(SetInClassActivity.this, SelectedWeekActivity.class);
                // The picker receives the current flags so it opens showing them.
                intent.putExtra("repeat_week", mRepeatWeek);
                startActivityForResult(intent, SELECT_WEEK_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so returning here keeps the branches below from
        // reading a null intent.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case SELECT_WEEK_REQUEST_CODE:
                mSelectedWeek = data.getStringExtra("selectedWeek");
                // An all-'0' pick gives null, which leaves mRepeatWeek and the label unchanged.
                mRepeatExpression = getRepeatExpression(mSelectedWeek);
                if (mRepeatExpression != null) {
                    mRepeatWeek = mSelectedWeek;
                    repeatText.setRightString(mRepeatExpression);
                    repeatText.setRightTVColor(Color.parseColor("#000000"));
                }

                break;
            case SELECT_TIME_REQUEST_CODE:
                String startTime = data.getExtras().getString("start_time");
                String endTime = data.getExtras().getString("end_time");
                String flag = data.getExtras().getString("set_inclass_flag");
                // The picked times are joined as "start-end", so "08:00" and "09:40" give
                // "08:00-09:40".
                String timePeriod = startTime + "-" + endTime;
                // Writes into the row chosen in selectTimeOnclickListener, whose position was
                // saved before the picker opened.
                mDetailList.get(currentPosition).setTimePeriod(timePeriod);
                // An empty or missing label keeps the row's current title.
                if (flag != null && !"".equals(flag)) {
                    mDetailList.get(currentPosition).setTitle(flag);
                }
                setInclassAdapter.notifyView(mDetailList);
                break;
            case ADD_TIME_REQUEST_CODE:
                startTime = data.getExtras().getString("start_time");
                endTime = data.getExtras().getString("end_time");
                flag = data.getExtras().getString("set_inclass_flag");
                timePeriod = startTime + "-" + endTime;
                // A new row is enabled and belongs to the current holder. Without a label extra
                // its title stays unset.
                SetInClassBean detailData = new SetInClassBean();
                if (flag != null) {
                    detailData.setTitle(flag);
                }
                detailData.setStatus(true);
                detailData.setTimePeriod(timePeriod);
                detailData.setHolder(currentHolder.getHolderId());
                mDetailList.add(detailData);
                setInclassAdapter.notifyView(mDetailList);
                break;
        }
    }


    /**
     * Three fixed patterns map to named labels. Any other pattern joins the short names of its '1'
     * days and cuts the trailing comma, or gives null when no day is set. Example: "0100100" gives
     * weekDays[1] + "," + weekDays[4].
     */
    private String getRepeatExpression(String repeatWeek) {
        if ("0111110".equals(repeatWeek)) {
            return getResources().getString(R.string.clock_weekday);
        } else if ("1111111".equals(repeatWeek)) {
            return getResources().getString(R.string.clock_everyday);
        } else if ("1000001".equals(repeatWeek)) {
            return getResources().getString(R.string.clock_weekend);
        } else {
            String[] weekDays = getResources().getStringArray(R.array.week_days_short);
            StringBuffer expression = new StringBuffer();
            char[] chars = repeatWeek.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '1') {
                    expression.append(weekDays[i] + ",");
                }
            }
            String repeatExpression = expression.toString();
            return repeatExpression.isEmpty() ? null : repeatExpression.substring(0, repeatExpression.length() - 1);
        }
    }

    /**
     * 选择一些课程状态改变后的回掉
     *
     * @param position
     * @param isOpen
     */
    @Override
    public void setStatusChangOnclickListener(int position, boolean isOpen) {
        // Stores the row's on/off state in the shared list. The change reaches the server with
        // mDetailList when the schedule is saved.
        this.currentPosition = position;
        mDetailList.get(currentPosition).setStatus(isOpen);
        setInclassAdapter.notifyView(mDetailList);
    }

    /**
     * 跳转到选择时间界面
     *
     * @param position
     * @param title
     * @param timePeriod
     */
    @Override
    public void selectTimeOnclickListener(int position, String title, String timePeriod) {
        currentPosition = position;
        Intent intent = new Intent();
        intent.putExtra("label", title);
        intent.putExtra("selectTime_title", timePeriod);
        intent.putExtra("position", currentPosition);
        intent.putParcelableArrayListExtra("allList", mDetailList);
        intent.setClass(this, SelectTimeActivity.class);
        // Tells the picker whether this screen edits an existing schedule or adds a new one.
        if (isEdit) {
            intent.putExtra("edit_new_class", "edit");
        } else {
            intent.putExtra("edit_new_class", "add");
        }
        startActivityForResult(intent, SELECT_TIME_REQUEST_CODE);
    }

    /**
     * 长按某一条数据
     * 1.首次课程不可删除
     * 2.其他课程要删除
     *
     * @param position
     */
    @Override
    public void selectTimeLongOnclickListener(int position) {
        this.currentPosition = position;
        // Row 0 is the first class and cannot be deleted, so no dialog opens for it.
        if (currentPosition == 0) {
            return;
        }
        deleteDialog.show();
    }

    @Override
    public void addClassOnclicklistener() {
        Intent intent = new Intent(this, SelectTimeActivity.class);
        // New-time picks come back under ADD_TIME_REQUEST_CODE, so the result is appended as a new
        // row instead of replacing one.
        intent.putParcelableArrayListExtra("allList", mDetailList);
        startActivityForResult(intent, ADD_TIME_REQUEST_CODE);
    }

    //关于删除某条时间片段的对话框
    private void initDialog() {
        // Built once. Confirming removes the row at currentPosition, which the preceding long
        // press set, and then refreshes the adapter.
        deleteDialog = new CustomAlertDialog(this) {
            @Override
            public void onRightBtnClick() {
                deleteDialog.dismiss();
                mDetailList.remove(currentPosition);
                setInclassAdapter.notifyView(mDetailList);
            }
        };
        deleteDialog.setCusTitle(R.string.confirm_Delete)
                .setLeftBtnText(R.string.cancel)
                .setRightBtnText(R.string.sos_number_delete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
