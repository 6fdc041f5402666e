/*
 * Shows member records in a RecyclerView, one row each with an avatar, a nickname, a mobile string
 * and an admin label that appears only for members flagged "1". onCreateViewHolder makes the
 * adapter itself the click handler of every row, and onClick passes the tapped row view to the
 * listener registered through setItemClickListener. addList swaps in a new backing list and
 * redraws every row.
 */
package com.brasavel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.FollowersNumberBean;
import com.brasavel.utils.GlideUtil;

import java.util.List;

public class ChangeAdminAdapter extends RecyclerView.Adapter<ChangeAdminAdapter.RemoteViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<FollowersNumberBean> list;
    private ChangeAdminAdapter.OnItemClickListener mItemClickListener;

    public ChangeAdminAdapter(Context context, List<FollowersNumberBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ChangeAdminAdapter.RemoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item layout's root layout_ attributes are not
        // applied by the inflater, so the RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.change_admin_item_layout, null);
        // Every row shares this one listener, and the callback receives only the row View, so the
        // receiver has to work out the position itself.
        view.setOnClickListener(this);
        ChangeAdminAdapter.RemoteViewHolder holder = new ChangeAdminAdapter.RemoteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChangeAdminAdapter.RemoteViewHolder holder, int position) {
        FollowersNumberBean followersNumberBean = list.get(position);
        // A null avatar skips the image loader and shows the placeholder directly; a non-null one
        // is loaded with the same drawable as its placeholder.
        if (followersNumberBean.getAvatar() != null) {
            GlideUtil.showImage(mContext, followersNumberBean.getAvatar(), holder.item_HeadImage, R.drawable.avatar_1_holder_boy);
        } else {
            holder.item_HeadImage.setImageResource(R.drawable.avatar_1_holder_boy);
        }
        holder.item_TvName.setText(followersNumberBean.getNickName());
        String mobile = followersNumberBean.getMobile();
        holder.item_TVPhone.setText(mobile.replace("$", "@"));

        String isAdmin = followersNumberBean.getIsAdmin();
        // Only the exact string "1" marks an admin; null or any other value hides the label, and
        // INVISIBLE keeps its space in the row layout.
        if ("1".equals(isAdmin)) {
            holder.item_TVchangManagmnet.setVisibility(View.VISIBLE);
            holder.item_TVchangManagmnet.setText(mContext.getText(R.string.follow_member_admin));
        } else {
            holder.item_TVchangManagmnet.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v);
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setItemClickListener(ChangeAdminAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void addList(List<FollowersNumberBean> list) {
        // The old list object is emptied in place before the new one is stored, so any other code
        // holding that old list also sees it empty.
        if (this.list != null) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public class RemoteViewHolder extends RecyclerView.ViewHolder {

        private final ImageView item_HeadImage;
        private final TextView item_TvName;
        private final TextView item_TVPhone;
        private final TextView item_TVchangManagmnet;

        public RemoteViewHolder(View view) {
            super(view);
            item_HeadImage = view.findViewById(R.id.user_head_image);
            item_TvName = view.findViewById(R.id.item_name);
            item_TVPhone = view.findViewById(R.id.item_phone);
            item_TVchangManagmnet = view.findViewById(R.id.family_member_item_arrow);
        }
    }

}
