/*
 * Shows logout reasons as single-choice rows, each a checkbox image plus text. The adapter works
 * on the caller's list directly: tapping a row sets `isCheck` true on that item and false on every
 * other one, records the choice, and redraws all rows from the updated flags. The host screen
 * reads the choice through `getSelectReason` and can reach the same list through `getData`.
 */
package com.brasavel.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brasavel.capsule.R
import com.brasavel.capsule.bean.LogoutReason
import com.brasavel.utils.StringUtil

class LogoutReasonAdapter(
    private val context: Context,
    private val data: MutableList<LogoutReason>
) : RecyclerView.Adapter<LogoutReasonAdapter.ViewHolder>() {

    // 1-based index of the chosen reason, 0 while nothing is chosen
    private var selectedIndex = 0;
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var checkImg: AppCompatImageView = view.findViewById(R.id.check_img)
        var checkTv: AppCompatTextView = view.findViewById(R.id.check_tv)
    }

    /**
     * Returns 0 until a row is tapped, otherwise that row's position plus one; tapping the third
     * row gives 3.
     */
    fun getSelectReason() : Int {
        return selectedIndex
    }

    fun getData() : MutableList<LogoutReason> {
        return data;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_choose_logout_reason, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reason = data[position]
        if (!StringUtil.isEmpty(reason.content)) {
            holder.checkTv.text = reason.content
        }
        if (reason.isCheck) {
            holder.checkImg.setImageResource(R.drawable.checkbox_check)
        } else {
            holder.checkImg.setImageResource(R.drawable.checkbox_normal)
        }

        // The listener keeps the position it was bound with; the full refresh below rebinds every
        // row, so listeners stay in step with the list.
        holder.itemView.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Walks the whole list so exactly one item ends checked, clearing whichever was
                // checked before.
                for (index in 0 until data.size) {
                    data[index].isCheck = position == index
                    if (position == index) {
                        selectedIndex = index + 1
                    }
                }
                // A full refresh is used because the previously checked row, wherever it is, must
                // redraw unchecked.
                notifyDataSetChanged()
            }

        })
    }

    override fun getItemCount() = data.size

}
