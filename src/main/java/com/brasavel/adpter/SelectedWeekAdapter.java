package com.brasavel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.capsule.R;
import com.brasavel.widget.textview.SuperTextView;

/**
 * One checkbox row per day name. The initial checked state comes from the matching flag in
 * repeatTime.
 */
public class SelectedWeekAdapter extends RecyclerView.Adapter<SelectedWeekAdapter.RepeatViewHolder> {
    private String[] week;
    private char[] repeatWeek;

    public SelectedWeekAdapter(Context context, String[] weekNames, String repeatTime) {
        this.week = weekNames;
        // repeatTime must have at least as many characters as weekNames has entries, or binding
        // throws. Toggles are written back here, so a row bound again shows them, and reported to
        // the listener.
        this.repeatWeek = repeatTime.toCharArray();
    }


    @NonNull
    @Override
    public SelectedWeekAdapter.RepeatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repeat, parent, false);
        return new RepeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedWeekAdapter.RepeatViewHolder holder, int position) {
        holder.dayLabel.setLeftString(week[position]);
        holder.mCheckBox.setContentDescription(week[position]);
        String str = String.valueOf(repeatWeek[position]);
        // A recycled box still has the listener of its previous row, so it is cleared before the
        // state is set. Only '1' counts as checked, and any other character leaves the box clear.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        if (str.equals("1")) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);

        }
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                repeatWeek[position] = isChecked ? '1' : '0';
                // There is no null check, so setOnclickListener must be called before any checkbox
                // can be toggled.
                mOnClickListener.onCheckedChanged(position, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return week.length;
    }

    //设置点击事件
    public OnClickListener mOnClickListener;

    public void setOnclickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    public static class RepeatViewHolder extends RecyclerView.ViewHolder {
        private final int currentPostion;
        private final SuperTextView dayLabel;
        private final CheckBox mCheckBox;

        public RepeatViewHolder(View itemView) {
            super(itemView);
            currentPostion = 0;
            dayLabel = itemView.findViewById(R.id.item_repeat_time);
            mCheckBox = itemView.findViewById(R.id.selected_week_checkbox);
        }
    }


}
