/*
 * Shows a holder's step statistics: a chart of daily steps, today's count against a goal as a
 * circular progress, and distance, calories and totals. On create and on each new intent it reads
 * the user and holder extras, requests seven days of sport data ending today, and rebuilds the
 * goal dialog and the popup menu. Server replies arrive in onApiResult, which stores the
 * NewSportBean and redraws through initView. Saving a goal sends an update; its success triggers a
 * goal fetch that patches only the plan value. The share item saves a screenshot of the content
 * frame and offers it to other apps.
 */
package com.brasavel.capsule.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.bean.NewSportBean;
import com.brasavel.bean.StepDataBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.SportDataBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.ImageUtils;
import com.brasavel.utils.ScreenUtils;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.CircularProgressBar;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.SportActivityChartView;
import com.brasavel.widget.TextEditDialog;
import com.brasavel.widget.popupmenu.OptionMenu;
import com.brasavel.widget.popupmenu.OptionMenuView;
import com.brasavel.widget.popupmenu.PopupMenuView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * X-axis labels in chart order. Together with yValue and value, it is cleared and refilled by
     * initView and then handed to chartview.
     */
    private List<String> xValue = new ArrayList<>();

    private List<Integer> yValue = new ArrayList<>();

    /**
     * Maps each x label to its step count, so every label must be unique for its value to survive.
     */
    private Map<String, Integer> value = new HashMap<>();

    /** Store the label of the date */
    private List<String> mDateList;

    /** Store the values for the step */
    private List<Integer> mSetpValueList;

    @ViewInject(R.id.planValue)
    private TextView planValue;

    @ViewInject(R.id.nowStepValue)
    private TextView nowStepValue;

    @ViewInject(R.id.dailyDistance)
    private TextView dailyDistance;

    @ViewInject(R.id.calory)
    private TextView calory;

    @ViewInject(R.id.mouthSumStep)
    private TextView mouthSumStep;

    @ViewInject(R.id.sumStep)
    private TextView sumStep;

    @ViewInject(R.id.stepProgress)
    private CircularProgressBar stepProgress;

    @ViewInject(R.id.chartview)
    private SportActivityChartView chartview;

    /** 创建设置目标对话框 */
    private TextEditDialog setTargetDialog;

    /**
     * Set from the intent by handerIntent. The goal update and goal fetch calls read its holder
     * id.
     */
    private HolderBean currentHolder;

    private User currentUser;

    private NewSportBean newSportBean;

    @ViewInject(R.id.contentFrame)
    private View rootView;

    private PopupMenuView menuView = null;

    /**
     * Defaults to 7 days
     */
    private static final int DEFAULT_DAY = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithRightImg(R.layout.new_sports_acticity, R.string.stepsTitle,
                R.drawable.icon_sport_setting, this, true);
        mRightView.setContentDescription(getString(R.string.main_menu));
        ViewUtils.inject(this);

        // Before server data arrives, the chart gets labels "1" to "7" with random values from
        // 1000 to 1180. Math.random() stays below 1, so the cast tops out at 1000 + 180.
        for (int i = 0; i < DEFAULT_DAY; ++i) {
            xValue.add("" + (i + 1));
            value.put("" + (i + 1), (int) (1000 + Math.random() * (1180 - 1000 + 1)));
        }
        // Six y ticks: 0, 2000 and so on up to 10000.
        for (int i = 0; i < 6; ++i) {
            yValue.add(new Integer(2000 * i));
        }

        chartview.setValue(value, xValue, yValue);
        handerIntent();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because handerIntent reads its extras through getIntent().
        setIntent(intent);
        handerIntent();
    }

    /**
     * The user is checked before the holder. With no user, the app goes to login without finishing
     * this screen. With no holder, it opens the add-capsule screen and finishes. In both cases no
     * request is sent and no dialog or menu is built.
     */
    private void handerIntent() {
        Intent intent = getIntent();
        currentHolder = (HolderBean) intent.getSerializableExtra("current_holder");
        currentUser = (User) getIntent().getSerializableExtra("current_user");
        if (currentUser == null) {
            App.exitToLogin(this);
            return;
        }
        if (currentHolder == null) {
            App.showAddCapsule(this);
            finish();
            return;
        }
        // Today is formatted as yyyy-MM-dd in the device's default locale and time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SWHttpApi.getNewSportData(this, currentUser.getId(), currentHolder.getHolderId(), today,
                DEFAULT_DAY);
        // Numeric input is capped at 8 characters, so the largest entry, 99999999, still fits in
        // an int when parsed below.
        setTargetDialog = TextEditDialog.builder(this)
                .setTitle(getResources().getString(R.string.stepsSetGoal)).setDefaultText("")
                .setHintText(R.string.stepsInputGoalHint).setLimit("[，,#]") // 不允许输入中文逗号,逗号，#
                .setMaxlength(8).setInputType(InputType.TYPE_CLASS_NUMBER).setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog instanceof TextEditDialog) {
                            String currentText = ((TextEditDialog)dialog).getCurrentText();
                            // Empty or non-positive input shows the hint and returns before
                            // dismiss, so the dialog stays open. The empty check runs first, so an
                            // empty string is never parsed.
                            if (StringUtil.isEmpty(currentText) ||
                                    Integer.valueOf(currentText) <= 0) {
                                ToastUtil.show(NewSportActivity.this,
                                        R.string.stepsInputGoalHint);
                                return;
                            } else {
                                SWHttpApi.updateSportGoal(NewSportActivity.this,
                                        currentHolder.getHolderId(), Integer.valueOf(currentText));
                                // This progress is closed in onApiResult, either on
                                // UPDATE_SPORT_GOAL success or in the failure branch.
                                ProgressHUD.showProgress(NewSportActivity.this, R.string.saving);
                            }
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // Admins get the sport_options menu and everyone else gets photo_share. The handler below
        // acts only on menuSetTarget and menuShare.
        if (currentHolder != null && currentHolder.isAdmin()) {
            menuView = new PopupMenuView(this, R.menu.sport_options,
                    new MenuBuilder(NewSportActivity.this));

        } else {
            menuView = new PopupMenuView(this, R.menu.photo_share,
                    new MenuBuilder(NewSportActivity.this));
        }

        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {

            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                switch (menu.getId()) {
                    case R.id.menuSetTarget:
                        // Cuts the shown goal text at the index where "%1$d" sits in the stepsGoal
                        // format. For a format such as "Goal: %1$d", the index is 6, so "Goal:
                        // 8000" becomes "8000". Empty text goes to the dialog unchanged.
                        String target = planValue.getText().toString();
                        if (!StringUtil.isEmpty(planValue.getText().toString())) {
                            target = target.substring(getString(R.string.stepsGoal).indexOf("%1$d"));
                        }

                        setTargetDialog.setCurrentText(target);
                        setTargetDialog.show();
                        break;
                    case R.id.menuShare:
                        // The content frame is captured and written at quality 100 into the app's
                        // SD directory under a millisecond-based name.
                        Bitmap bitmap = ScreenUtils.takeScreenShot(rootView);
                        String path = App.getAppSDDir() + "/" + System.currentTimeMillis() + ".jpg";
                        boolean writeToBaseDirFile = ImageUtils.writeToFile(path, bitmap, 100);
                        if (writeToBaseDirFile) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File file = new File(path);
                            // From Android 7.0 (N) on, the file is shared as a content URI through
                            // FileProvider with this authority. Older versions get a plain file
                            // URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String authority = "com.brasavel.wherecom.oversea.fileProvider";
                                Uri uriForFile = FileProvider.getUriForFile(
                                        getApplication(), authority, file);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            } else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                            shareIntent.setType("image/*");
                            Intent chooser = Intent.createChooser(shareIntent, "Share screen shot");
                            // The chooser starts only if some installed activity can handle the
                            // send intent; otherwise nothing is shown.
                            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(chooser);
                            }
                        } else {
                            LogUtils.e(getString(R.string.share_error));
                        }

                        // The screenshot bitmap is recycled whether or not the write succeeded.
                        bitmap.recycle();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Any failed call closes the progress with the failed message. GET_SPORT_GOAL changes only the
     * plan value on the bean loaded by GET_NEW_SPORT_DATA and then redraws; with no bean loaded
     * (that request failed) it does nothing.
     */
    @Override
    public void onApiResult(boolean success, String msgText, ApiEnum api, ReturnBean<?> ret,
            Object cookie) {
        if (success) {
            switch (api) {
                case GET_NEW_SPORT_DATA:
                    if (ret != null) {
                        newSportBean = (NewSportBean) ret.getObject();
                        initView();
                    }
                    break;

                case GET_SPORT_GOAL:
                    if (ret != null && newSportBean != null) {
                        SportDataBean goal = (SportDataBean) ret.getObject();
                        newSportBean.setPlanValue(goal.getPlanValue());
                        initView();
                    }
                    break;

                case UPDATE_SPORT_GOAL:
                    // Closes the saving progress shown by the goal dialog, then re-fetches the
                    // goal. The GET_SPORT_GOAL branch then applies it.
                    ProgressHUD.dismissProgress(this);
                    SWHttpApi.getSportGoal(this, currentHolder.getHolderId());
                    break;
                default:
                    break;
            }
        } else {
            ProgressHUD.dismissProgress(this, false, R.string.failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK from a started activity, whatever the request code, re-fetches the
            // goal.
            SWHttpApi.getSportGoal(this, currentHolder.getHolderId());
        }
    }

    @Override
    @OnClick(value = { R.id.act_abs_btn_right })
    public void onClick(View v) {
        if (v.getId() == R.id.act_abs_btn_right) {
            menuView.show(v);
        }
    }

    /**
     * Rebuilds the chart data and all text fields from newSportBean. Each step date's characters 5
     * to 9 (the "MM-dd" part) become "MM.dd", and a leading zero is removed. For example, month 03
     * and day 07 give "3.07".
     */
    private void initView() {
        List<StepDataBean> stepDataBeans = newSportBean.getStepData();
        mDateList = new ArrayList<String>();
        mSetpValueList = new ArrayList<Integer>();
        for (int i = 0; i < stepDataBeans.size(); i++) {
            String monthDay = stepDataBeans.get(i).getStepDate().substring(5, 10).replace("-", ".");
            if (monthDay.startsWith("0")) {
                mDateList.add(monthDay.substring(1));
            } else {
                mDateList.add(monthDay);
            }

            mSetpValueList.add(stepDataBeans.get(i).getStepValue());
        }
        // The shared lists are cleared here, not replaced, because chartview was handed these same
        // objects.
        value.clear();
        xValue.clear();
        yValue.clear();
        for (int i = 0; i < mDateList.size(); i++) {
            xValue.add(mDateList.get(i));
            value.put(mDateList.get(i), mSetpValueList.get(i));
        }
        // After data arrives, the y axis has eleven ticks from 0 to 20000 in steps of 2000.
        for (int i = 0; i < 11; ++i) {
            yValue.add(new Integer(2000 * i));
        }

        // Only the label order is reversed. The values still match because the map is keyed by
        // label.
        Collections.reverse(xValue);

        chartview.setValue(value, xValue, yValue);
        nowStepValue.setText(newSportBean.getNowStepValue() + "");
        // A plan of 0 or less shows empty text, which the set-target menu then passes to the
        // dialog as "".
        planValue.setText(newSportBean.getPlanValue() > 0 ?
                String.format(getString(R.string.stepsGoal), newSportBean.getPlanValue()) :
                "");
        dailyDistance.setText(newSportBean.getDailyDistance() + "");
        calory.setText(newSportBean.getCalory() + "");
        mouthSumStep.setText(newSportBean.getMouthSumStep() + "");
        sumStep.setText(newSportBean.getSumStep() + "");

        // The percent is now steps over plan times 100, clamped to the range 0.1 to 100. For
        // example, 4000 of 8000 gives 50, 12000 of 8000 gives 150 and is cut to 100, and a plan of
        // 0 or 0 steps gives 0.1.
        float percent = newSportBean.getPlanValue() == 0 ?
                0.1F :
                ((float) newSportBean.getNowStepValue() / (float) newSportBean.getPlanValue() * 100);
        if (percent <= 0.1) {
            percent = 0.1F;
        } else if (percent >= 100) {
            percent = 100F;
        }
        stepProgress.setProgressWithAnimation(percent, 300);
    }

}
