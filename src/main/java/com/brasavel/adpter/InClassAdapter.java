/*
 * Displays a RecyclerView of class entries, each with a title row carrying an on/off checkbox and
 * a detail row listing the entry's time periods and its repeat days as text. Taps and long presses
 * on either row, and checkbox clicks on the title, go to the one OnClickListener set through
 * setOnclickListener. A detail tap carries the entry's title, repeat text, sub-list, position, raw
 * repeat string, id and status. Text colours follow the entry's status, and notifyClassView swaps
 * the list and redraws.
 */
package com.brasavel.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.bean.InClassListBean;
import com.brasavel.bean.SetInClassBean;
import com.brasavel.capsule.R;
import com.brasavel.widget.textview.SuperTextView;

import java.util.ArrayList;
import java.util.List;

public class InClassAdapter extends RecyclerView.Adapter<InClassAdapter.InClassViewHolder> {
    private List<InClassListBean> mInClassList;
    private Context context;

    public InClassAdapter(Context context, List<InClassListBean> list) {
        this.mInClassList = list;
        this.context = context;
    }

    @NonNull
    @Override
    public InClassAdapter.InClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inclass, parent, false);
        return new InClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InClassAdapter.InClassViewHolder holder, int position) {
        InClassListBean inClassListBean = mInClassList.get(position);
        final String title = inClassListBean.getTitle();
        final long id = inClassListBean.getId();
        final boolean status = inClassListBean.isStatus();
        final ArrayList<SetInClassBean> setInClassList = inClassListBean.getSubList();
        // Reads the same element as inClassListBean; this is the raw seven-character flag string.
        final String repeat = mInClassList.get(position).getRepeatExpression();

        //转化Repeat
        final String repeatText = toRepeatText(repeat);

        holder.mTitle.setLeftString(title);
        // Each bind creates a listener holding this row's position; the shared field only keeps
        // the last one created.
        onSuperTextViewClickListener = new SuperTextViewCheckboxClickListener(position);
        holder.mTitle.setOnSuperTextViewClickListener(onSuperTextViewClickListener);
        holder.mTitle.setRightCheckboxIsClickable(true);
        holder.mTitle.setCbChecked(inClassListBean.isStatus());

        holder.mDetail.setLeftBottomString(repeatText);
        holder.mDetail.setRightCheckboxIsClickable(true);
        // getSubList must be non-null here, since joinTimePeriods reads its size.
        holder.mDetail.setLeftTopString(joinTimePeriods(setInClassList));

        // These listeners capture the bind-time position and values; notifyClassView rebinds every
        // row, so they are refreshed whenever the list is replaced.
        holder.mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The second argument is the display text; the raw flags go in repeat.
                    mOnClickListener.OnItemOnClickListener(title, repeatText, setInClassList, position, repeat, id, status);
                }
            }
        });
        holder.mDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.OnItemLongOnClickListener(position);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        holder.mTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.OnItemLongOnClickListener(position);
                }
                return true;
            }
        });

        // Enabled entries are drawn in black and disabled ones in grey, on the title and on both
        // lines of the detail.
        if (status) {
            holder.mTitle.setLeftTVColor(Color.parseColor("#000000"));
            holder.mDetail.setLeftTopTVColor(Color.parseColor("#000000"));
            holder.mDetail.setLeftBottomTVColor(Color.parseColor("#000000"));
        } else {
            holder.mTitle.setLeftTVColor(Color.parseColor("#515866"));
            holder.mDetail.setLeftTopTVColor(Color.parseColor("#515866"));
            holder.mDetail.setLeftBottomTVColor(Color.parseColor("#515866"));
        }
    }

    /**
     * The three fixed patterns map to labels; any other string is read in its own Sunday-first
     * order with no reordering, each '1' adding that day name and a comma. For example, "0100010"
     * gives the names at indices 1 and 5, joined by one comma.
     */
    private String toRepeatText(String repeat) {
        String clock_weekday = "0111110";
        String clock_everyday = "1111111";
        String clock_weekend = "1000001";
        if (clock_weekday.equals(repeat)) {
            return context.getResources().getString(R.string.clock_weekday);
        } else if (clock_everyday.equals(repeat)) {
            return context.getResources().getString(R.string.clock_everyday);
        } else if (clock_weekend.equals(repeat)) {
            return context.getResources().getString(R.string.clock_weekend);
        }

        String[] weekTexts = context.getResources().getStringArray(R.array.week_days_short);
        StringBuffer buffer = new StringBuffer();
        char[] charArray = repeat.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == '1') {
                buffer.append(weekTexts[i] + ",");
            }
        }
        // An empty string or one with no '1' gives empty text, and this return avoids substring(0,
        // -1).
        if (buffer.length() == 0) {
            return buffer.toString();
        }
        return buffer.toString().substring(0, buffer.length() - 1);
    }

    /**
     * Joins periods with commas and no trailing one, e.g. ["08:00-09:00", "10:00-11:00"] gives
     * "08:00-09:00,10:00-11:00"; an empty list gives "".
     */
    private String joinTimePeriods(List<SetInClassBean> setInClassList) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < setInClassList.size(); i++) {
            if (i == setInClassList.size() - 1) {
                String timePeriod = setInClassList.get(i).getTimePeriod();
                buffer.append(timePeriod);
            } else {
                String timePeriod = setInClassList.get(i).getTimePeriod();
                buffer.append(timePeriod);
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mInClassList == null ? 0 : mInClassList.size();
    }

    //设置点击事件
    public OnClickListener mOnClickListener;
    private SuperTextViewCheckboxClickListener onSuperTextViewClickListener;

    public void setOnclickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void notifyClassView(List<InClassListBean> list) {
        this.mInClassList = list;
        notifyDataSetChanged();
    }

    /**
     * Bridges SuperTextView's checkbox callback to the adapter listener, adding the row position
     * fixed at construction.
     */
    class SuperTextViewCheckboxClickListener extends SuperTextView.OnSuperTextViewClickListener {
        int position;

        //接收数据
        public SuperTextViewCheckboxClickListener(int mPosition) {
            position = mPosition;
        }

        @Override
        public void onRightChoeckBoxClick(SuperTextView superTextView) {
            if (mOnClickListener != null) {
                mOnClickListener.OnCheckBoxOnclickListener(position, superTextView);
            }
        }
    }

    public interface OnClickListener {
        void OnCheckBoxOnclickListener(int position, SuperTextView superTextView);

        /**
         * repeatText is the display text and repeat the raw flag string; classid and status come
         * from the entry.
         */
        void OnItemOnClickListener(String title, String repeatText, ArrayList<SetInClassBean> setInClassList, int itemPosition, String repeat, long classid, boolean status);

        void OnItemLongOnClickListener(int itemPosition);
    }

    public static class InClassViewHolder extends RecyclerView.ViewHolder {
        private final SuperTextView mTitle;
        private final SuperTextView mDetail;
        private LinearLayout rootViewLinear;

        public InClassViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.item_title_in_class);
            mDetail = itemView.findViewById(R.id.item_detail_in_class);
            rootViewLinear = itemView.findViewById(R.id.rootview_linear);
        }
    }

}
