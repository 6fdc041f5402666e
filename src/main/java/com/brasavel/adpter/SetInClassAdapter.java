/*
 * Edits the time slots of one class entry: each row has a name field, a status checkbox drawn with
 * its own drawables and a time label, and only the last row shows an add button. Every user action
 * goes to the single InClassOnclickListener: adding a row, a status toggle, a time tap with its
 * title and period, and a long press on the time. notifyView swaps the list and rebinds every row,
 * and holderId is kept as a decimal string.
 */
package com.brasavel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.bean.SetInClassBean;
import com.brasavel.capsule.R;
import com.brasavel.widget.textview.SuperTextView;

import java.util.ArrayList;

public class SetInClassAdapter extends RecyclerView.Adapter<SetInClassAdapter.InClassDetailViewHolder> {
    private Context context;
    private ArrayList<SetInClassBean> detailList;
    private String holderId;

    public SetInClassAdapter(Context context, ArrayList<SetInClassBean> list, long holderId) {
        this.detailList = list;
        this.context = context;
        this.holderId = String.valueOf(holderId);
    }

    @NonNull
    @Override
    public InClassDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inclass_detail, parent, false);
        return new InClassDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InClassDetailViewHolder holder, int position) {

        // The title is copied into the EditText at bind time; text typed there is not written back
        // to the bean by this adapter.
        holder.setClassName.setText(detailList.get(position).getTitle());

        // The add button shows only on the last row; with three items, positions 0 and 1 hide it
        // and position 2 shows it.
        if (detailList.size() != 0 && position != detailList.size() - 1) {
            holder.addClassRel.setVisibility(View.GONE);
        } else {
            holder.addClassRel.setVisibility(View.VISIBLE);
            // A new click listener is set on every bind of the last row; it only calls the
            // listener, leaving the list to be changed by the receiver.
            holder.addClassImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInClassDetailOncklickListener != null) {
                        mInClassDetailOncklickListener.addClassOnclicklistener();
                    }
                }
            });
        }

        // Status is shown by swapping the button drawable, and the checkbox's checked state is set
        // from the bean once the listener of the row this box showed before is cleared.
        holder.setCheckbox.setOnCheckedChangeListener(null);
        holder.setCheckbox.setChecked(detailList.get(position).isStatus());
        // The drawable is chosen from the bean status at bind time only; the toggle listener below
        // does not swap it, so it changes on the next rebind.
        if (detailList.get(position).isStatus()) {
            holder.setCheckbox.setButtonDrawable(R.drawable.inclass_checkbox);
        } else {
            holder.setCheckbox.setButtonDrawable(R.drawable.inclass_uncheckbox);
        }

        holder.setCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mInClassDetailOncklickListener != null) {
                    // The position is the one captured at bind time; the receiver is expected to
                    // update the bean and rebind.
                    mInClassDetailOncklickListener.setStatusChangOnclickListener(position, isChecked);
                }
            }
        });

        holder.setClassTime.setLeftString(detailList.get(position).getTimePeriod());
        holder.setClassTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInClassDetailOncklickListener != null) {
                    // Title and period are read from the list when tapped, not from the EditText,
                    // so unsaved typing is not included.
                    mInClassDetailOncklickListener.selectTimeOnclickListener(position, detailList.get(position).getTitle(), detailList.get(position).getTimePeriod());
                }
            }
        });

        holder.setClassTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mInClassDetailOncklickListener != null) {
                    mInClassDetailOncklickListener.selectTimeLongOnclickListener(position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return detailList == null ? 0 : detailList.size();
    }

    //设置点击事件
    public InClassOnclickListener mInClassDetailOncklickListener;

    public void setItemOnclickListener(InClassOnclickListener mOnClickListener) {
        this.mInClassDetailOncklickListener = mOnClickListener;
    }

    /**
     * The list is replaced by reference and every row rebinds, refreshing the add button, status
     * drawables and captured positions.
     */
    public void notifyView(ArrayList<SetInClassBean> setInClassList) {
        this.detailList = setInClassList;
        notifyDataSetChanged();
    }

    public interface InClassOnclickListener {
        void addClassOnclicklistener();

        void setStatusChangOnclickListener(int position, boolean isChecked);

        void selectTimeOnclickListener(int position, String title, String timePeriod);

        void selectTimeLongOnclickListener(int position);
    }

    public static class InClassDetailViewHolder extends RecyclerView.ViewHolder {
        private final EditText setClassName;
        private final CheckBox setCheckbox;
        private final SuperTextView setClassTime;
        private final ImageView addClassImage;
        private final RelativeLayout addClassRel;

        public InClassDetailViewHolder(View itemView) {
            super(itemView);
            setClassName = itemView.findViewById(R.id.item_detail_set_class_name);
            setCheckbox = itemView.findViewById(R.id.item_detail_checkbox);
            setClassTime = itemView.findViewById(R.id.item_detail_set_class_time);
            addClassImage = itemView.findViewById(R.id.item_add_new_class);
            addClassRel = itemView.findViewById(R.id.item_add_new_class_rel);
        }
    }
}
