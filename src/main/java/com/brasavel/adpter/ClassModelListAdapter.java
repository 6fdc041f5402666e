/*
 * Backs a ListView of class-time entries, each row showing a time period, a weekday summary built
 * from a seven-character repeat flag string, and an on/off checkbox that also sets the row icon
 * and background. When the checkbox is toggled, ViewHolder recolours the row, shows a progress
 * dialog and sends an edit request through SWHttpApi with holderId and the entry's id, time,
 * repeat string and new status. The hosting context must be a ClassModelListActivity for that
 * request's cast to succeed. UpdataView replaces the list and redraws.
 */
package com.brasavel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lidroid.xutils.util.LogUtils;
import com.brasavel.bean.ClassModelBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.setting.watch.ClassModelListActivity;
import com.brasavel.widget.ProgressHUD;

import java.util.List;

public class ClassModelListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassModelBean> classList;

    private ClassModelBean mItemBean;
    /**
     * Set once in the constructor and passed unchanged with every edit request.
     */
    private long holderId;
    private int checkBoxChangeFlag;

    public ClassModelListAdapter(Context context, List<ClassModelBean> list, long holderId) {
        this.mContext = context;
        this.classList = list;
        this.holderId = holderId;
    }

    @Override
    public int getCount() {
        return classList != null ? classList.size() : 0;
    }

    @Override
    public ClassModelBean getItem(int position) {
        // A null list or a position at or past the end returns null instead of throwing.
        if (classList != null && position < classList.size()) {
            return classList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate and keep their holder as the view tag; recycled rows take the holder
        // back from the tag instead of looking up the child views again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.class_model_listview_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The holder is reused across rows, so it records its current position for the checkbox
        // callback to read the right bean.
        holder.position = position;

        ClassModelBean bean = classList.get(position);

        holder.classTime.setText(bean.getTimePeriod());

        holder.classWeek.setText(repeatExpression2text(bean.getRepeatExpression()));

        // The listener is detached while the bean's state is applied; otherwise binding a recycled
        // row whose box state differs would fire onCheckedChanged and send an edit request.
        holder.choseOpen.setOnCheckedChangeListener(null);
        holder.choseOpen.setChecked(bean.isStatus());
        holder.choseOpen.setOnCheckedChangeListener(holder);

        // Icon and background follow the bean status at bind time; the checkbox callback later
        // changes only the background.
        if (bean.isStatus()) {
            holder.clock_icon.setImageResource(R.drawable.clock_open);
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.clock_icon.setImageResource(R.drawable.clock_close);
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
        }


        return view;
    }

    /**
     * The list is swapped by reference; a null list shows no rows because getCount returns 0.
     */
    public void UpdataView(List<ClassModelBean> classList) {
        this.classList = classList;
        notifyDataSetChanged();
    }

    class ViewHolder implements CompoundButton.OnCheckedChangeListener {

        int position;
        TextView classTime;
        TextView classWeek;
        CheckBox choseOpen;
        ImageView clock_icon;
        View view;

        ViewHolder(View view) {
            clock_icon = view.findViewById(R.id.item_icon);
            classTime = view.findViewById(R.id.item_show_time);
            classWeek = view.findViewById(R.id.item_week);
            choseOpen = view.findViewById(R.id.item_chose_checkbox);
            choseOpen.setOnCheckedChangeListener(this);
            this.view = view;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The row recolours at once, before any server reply; the bean's own status is not
            // changed here, so a rebind shows the stored status until the list is replaced.
            view.setBackgroundColor(mContext.getResources().getColor(isChecked?R.color.white:R.color.gray_white));

            //修改班级信息
            ProgressHUD.showProgress(mContext, R.string.now_loading);
            String classTime = classList.get(position).getTimePeriod();
            int classTimeId = classList.get(position).getClassTimeId();

            String repeatExpression = classList.get(position).getRepeatExpression();
            ProgressHUD.showProgress(mContext, R.string.loading);
            // The context cast throws ClassCastException unless the adapter was built with a
            // ClassModelListActivity.
            SWHttpApi.editClassModel((ClassModelListActivity) mContext, holderId, classTimeId, classTime, repeatExpression, isChecked);
        }
    }

    /**
     * Flags are Sunday-first: "0111110", "1111111" and "1000001" map to fixed labels. Other
     * strings are reordered Monday-first and each '1' adds that short day name plus a space, e.g.
     * "0100100" becomes "1001000", giving the names at indices 0 and 3 with a trailing space.
     */
    private String repeatExpression2text(String repeatExpression) {
        if ("0111110".equals(repeatExpression)) {
            return mContext.getResources().getString(R.string.clock_weekday);
        } else if ("1111111".equals(repeatExpression)) {
            return mContext.getResources().getString(R.string.clock_everyday);
        } else if ("1000001".equals(repeatExpression)) {
            return mContext.getResources().getString(R.string.clock_weekend);
        } else {
            String mondayFirst = getSubmiteRepeatTime(repeatExpression);
            String[] weekTexts = mContext.getResources().getStringArray(R.array.wiky_week_days_short);
            StringBuffer buffer = new StringBuffer();
            char[] charArray = mondayFirst.toCharArray();
            LogUtils.e(mondayFirst);
            // The loop runs over the expression's length, so the day-name array needs at least
            // that many entries.
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] == '1') {
                    buffer.append(weekTexts[i] + " ");
                }
            }
            return buffer.toString();
        }
    }

    // Moves the leading Sunday flag to the end so the days start on Monday
    @NonNull
    private String getSubmiteRepeatTime(String repeatExpression) {
        // Needs at least two characters; e.g. "1000010" gives "0" + "00010" + "1" = "0000101".
        String monday = repeatExpression.substring(1, 2);
        String rest = repeatExpression.substring(2, repeatExpression.length());
        String sunday = repeatExpression.substring(0, 1);
        return monday + rest + sunday;
    }

}
