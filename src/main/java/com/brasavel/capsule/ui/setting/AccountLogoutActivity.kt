/*
 * First step of account cancellation. It builds one unchecked row per entry in the `logout_reason`
 * string array and shows them through `LogoutReasonAdapter`. The next-step button refuses to
 * continue until a row is chosen. Once one is chosen, it opens the confirm screen with the
 * received holder id and the 1-based reason number.
 */
package com.brasavel.capsule.ui.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasavel.adpter.LogoutReasonAdapter
import com.brasavel.capsule.R
import com.brasavel.capsule.base.BaseActivity
import com.brasavel.capsule.bean.LogoutReason
import com.brasavel.utils.ToastUtil

@SuppressLint("NonConstantResourceId")
class AccountLogoutActivity: BaseActivity(), View.OnClickListener {
    private lateinit var adapter : LogoutReasonAdapter

    private var holderId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_account_logout, R.string.account_cancellation, true)
        initView()
    }

    private fun initView() {

        // A missing extra yields 0, which is passed on unchanged.
        holderId = intent.getLongExtra("holder_id", 0L)
        val reason = resources.getStringArray(R.array.logout_reason)
        val reasonList: MutableList<LogoutReason> = ArrayList()
        for (rea in reason) {
            reasonList.add(LogoutReason(rea, false))
        }

        // Inside `apply`, `adapter` means the RecyclerView's property, so the new adapter is
        // attached first and then copied into the activity field through the qualified `this`.
        findViewById<RecyclerView>(R.id.reason_rv).apply {
            layoutManager = LinearLayoutManager(this@AccountLogoutActivity)
            adapter = LogoutReasonAdapter(this@AccountLogoutActivity, reasonList)
            this@AccountLogoutActivity.adapter = adapter as LogoutReasonAdapter
        }

        findViewById<AppCompatTextView>(R.id.next_step).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_step -> {
                // 0 means no row has been tapped yet.
                if (adapter.getSelectReason() == 0) {
                    ToastUtil.show(this, resources.getString(R.string.please_choose_logout_reason))
                    return
                }
                val intent = Intent(this, AccountLogoutConfirmActivity::class.java)
                intent.putExtra("holder_id", holderId)
                intent.putExtra("logout_reason", adapter.getSelectReason())
                startActivity(intent)
            }
        }
    }
}
