/*
 * Lists a holder's class-time disable schedules loaded from the server and lets the user toggle,
 * edit, delete or add entries. onCreate checks the holder and logged-in user; initView binds the
 * adapter and requests the list; onApiResult applies server replies to the local list. Item
 * callbacks record the tapped index in currentPosition before sending a request or opening
 * SetInClassActivity. The matching reply or activity result later updates that same index, so the
 * two must stay paired. Adding and editing both go through SetInClassActivity, and its result code
 * decides how the returned bean is merged.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasavel.adpter.InClassAdapter;
import com.brasavel.bean.BannedTimeSubListBean;
import com.brasavel.bean.EditClassBean;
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
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.textview.SuperTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 课堂禁用页面
 * </pre>
 */
public class InClassListActivity extends BaseActivity implements InClassAdapter.OnClickListener, View.OnClickListener {

    private HolderBean currentHolder;
    /**
     * Index of the item last tapped, toggled or long-pressed; -100 until one of those callbacks
     * sets it.
     */
    private int currentPosition = -100;
    private long mHolderId;
    /**
     * Checkbox state sent with the toggle request; it is copied into the list only when the
     * SET_IN_CLASS_STATUS reply succeeds.
     */
    private boolean mStatus;
    private long mUserId;
    /**
     * Null until the first list reply or the first added entry.
     */
    private List<InClassListBean> mInClassList;
    private CustomAlertDialog deleteDialog;
    private EditClassBean mEditBean;
    private int addFlag = -1000;
    private InClassAdapter mInClassAdapter;

    @ViewInject(R.id.new_disable_inclass_recyclerview)
    RecyclerView inClassRecyclerView;
    @ViewInject(R.id.top_line)
    View topLine;


    /**
     * Request codes used when opening SetInClassActivity. onActivityResult branches on the result
     * code rather than on these values.
     */
    public static final int REQUEST_CODE = 0x3e8;
    public static final int ADD_NEW_CLASS_REQUEST_CODE = 0xC8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 右上角可以添加一个控件
        setContentViewWithRightImg(R.layout.new_disable_inclass_activity, R.string.disbale_when_in_class, R.drawable.bg_add_security_zone, this, true);
        // Gives the top-right add image a spoken label for accessibility services.
        mRightView.setContentDescription(getString(R.string.add));
        ViewUtils.inject(this);
        currentHolder = (HolderBean) getIntent().getSerializableExtra("current_holder");
        User user = App.getUser(this);
        if (user == null || currentHolder == null) {
            finish();
            return;
        }
        mUserId = user.getId();
        mHolderId = currentHolder.getHolderId();
        initView();
    }

    private void initView() {
        ProgressHUD.showProgress(this, R.string.getting_infomation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter starts with the still-null list; notifyClassView hands it the data once the
        // reply arrives.
        mInClassAdapter = new InClassAdapter(this, mInClassList);
        mInClassAdapter.setOnclickListener(this);
        inClassRecyclerView.setLayoutManager(linearLayoutManager);
        inClassRecyclerView.setAdapter(mInClassAdapter);
        // The delete dialog is built once here and reused for every long press.
        initDialog();
        SWHttpApi.getNewHodlerDisableInClass(this, mUserId, mHolderId);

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
    public void onApiResult(boolean success, String msg, ApiEnum apiEnum, ReturnBean<?> returnBean, Object param) {
        if (success) {
            ProgressHUD.dismissProgress(this);
            switch (apiEnum) {
                case GET_IN_CLASS_TIME:
                    // Keeps the previous list when the reply carries no object. The divider line
                    // is shown only for a non-empty list.
                    if (returnBean.getObject() != null) {
                        mInClassList = (List<InClassListBean>) returnBean.getObject();
                        if (mInClassList != null && mInClassList.size() != 0) {
                            topLine.setVisibility(View.VISIBLE);
                        }
                        mInClassAdapter.notifyClassView(mInClassList);
                    }
                    break;
                case SET_IN_CLASS_STATUS:
                    // Relies on OnCheckBoxOnclickListener having set currentPosition and mStatus
                    // for the same item before the request went out.
                    mInClassList.get(currentPosition).setStatus(mStatus);
                    mInClassAdapter.notifyClassView(mInClassList);
                    break;
                case DELETE_IN_CLASS:
                    // Removes the row picked by the last long press, and hides the divider once
                    // the list becomes empty.
                    mInClassList.remove(currentPosition);
                    if (mInClassList != null && mInClassList.size() == 0) {
                        topLine.setVisibility(View.GONE);
                    }
                    mInClassAdapter.notifyClassView(mInClassList);
                    break;
            }
        } else {
            ProgressHUD.dismissProgress(this, false, msg);
        }
    }

    /**
     * Passes the row's fields to SetInClassActivity and stores the position so an EDIT_CLASS_TIME
     * result replaces this row.
     */
    @Override
    public void OnItemOnClickListener(String title, String repeatTime,
                                      ArrayList<SetInClassBean> subList,
                                      int position, String repeats, long id, boolean status) {
        currentPosition = position;
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("repeat_time", repeatTime);
        intent.putExtra("repeat_week", repeats);
        intent.putExtra("id", id);
        intent.putExtra("status", status);
        intent.putParcelableArrayListExtra("subList", subList);
        intent.putExtra("current_holder", currentHolder);
        intent.setClass(this, SetInClassActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void OnItemLongOnClickListener(int currentPosititon) {
        currentPosition = currentPosititon;
        deleteDialog.show();
    }


    /**
     * Sends the new checked state right away; the list itself changes only after the server
     * confirms.
     */
    @Override
    public void OnCheckBoxOnclickListener(int currentPosition, SuperTextView superTextView) {
        this.currentPosition = currentPosition;
        mStatus = superTextView.getCbisChecked();
        SWHttpApi.setInClassStatus(this, currentHolder.getHolderId(), mInClassList.get(currentPosition).getId(), mStatus);
    }

    /**
     * Ignores request code 0 and otherwise branches on the result code. An edit rebuilds an
     * InClassListBean from the returned EditClassBean, and an add appends the returned bean.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("resultCode == " + resultCode);
        if (requestCode == 0) {
            return;
        }
        switch (resultCode) {
            case SetInClassActivity.EDIT_CLASS_TIME:
                mEditBean = (EditClassBean) data.getSerializableExtra("editBean");
                InClassListBean editClassBean = new InClassListBean();
                editClassBean.setId(mEditBean.getId());
                editClassBean.setTitle(mEditBean.getTitle());
                editClassBean.setRepeatExpression(mEditBean.getRepeatExpression());
                editClassBean.setStatus(mEditBean.isStatus());
                List<BannedTimeSubListBean> subList = mEditBean.getBannedTimeSubList();
                ArrayList<SetInClassBean> setInClassBeans = new ArrayList<>();
                // Copies each banned-time sub-item's title, time period and status into the form
                // the list rows use.
                for (int i = 0; i < subList.size(); i++) {
                    SetInClassBean setInClassBean = new SetInClassBean();
                    setInClassBean.setTitle(subList.get(i).getTitle());
                    setInClassBean.setTimePeriod(subList.get(i).getTimePeriod());
                    setInClassBean.setStatus(subList.get(i).getStatus());
                    setInClassBeans.add(setInClassBean);
                }
                editClassBean.setSubList(setInClassBeans);
                // Overwrites the row recorded in OnItemOnClickListener.
                mInClassList.set(currentPosition, editClassBean);
                mInClassAdapter.notifyClassView(mInClassList);
                break;
            case SetInClassActivity.ADD_CLASS_TIME:
                // The list can still be null if an entry is added before any list reply filled it.
                if (mInClassList == null) {
                    mInClassList = new ArrayList<>();
                }
                InClassListBean addedBean = (InClassListBean) data.getSerializableExtra("addBean");
                if (addedBean != null) {
                    mInClassList.add(addedBean);
                    topLine.setVisibility(View.VISIBLE);
                    mInClassAdapter.notifyClassView(mInClassList);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The top-right add button opens SetInClassActivity with only the holder, so the result
        // comes back as a new entry.
        if (v.getId() == R.id.act_abs_btn_right) {
            Intent inClass = new Intent();
            inClass.setClass(this, SetInClassActivity.class);
            inClass.putExtra("current_holder", currentHolder);
            startActivityForResult(inClass, ADD_NEW_CLASS_REQUEST_CODE);
        }
    }

    /**
     * Confirming deletes the item at currentPosition on the server. The row is removed locally
     * only when the DELETE_IN_CLASS reply succeeds.
     */
    private void initDialog() {
        deleteDialog = new CustomAlertDialog(this) {
            @Override
            public void onRightBtnClick() {
                deleteDialog.dismiss();
                SWHttpApi.deleteInClass(InClassListActivity.this, currentHolder.getHolderId(), mInClassList.get(currentPosition).getId());
                ProgressHUD.showProgress(InClassListActivity.this, R.string.zzsc);
            }

        };
        deleteDialog.setCusTitle(R.string.confirm_Delete)
                .setLeftBtnText(R.string.cancel)
                .setRightBtnText(R.string.sos_number_delete);
    }
}
