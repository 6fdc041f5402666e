/*
 * Screen that confirms account cancellation. Its next-step button shows a progress indicator and
 * sends a logout request with the user id and the reason passed in by the caller. The result
 * arrives later in onApiResult, which hides the indicator and then opens the completion screen or
 * shows the error message.
 */
package com.brasavel.capsule.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.brasavel.capsule.R
import com.brasavel.capsule.base.App
import com.brasavel.capsule.base.BaseActivity
import com.brasavel.capsule.bean.ReturnBean
import com.brasavel.capsule.http.ApiEnum
import com.brasavel.capsule.http.SWHttpApi
import com.brasavel.utils.ToastUtil
import com.brasavel.widget.ProgressHUD

class LogoutFailureActivity : BaseActivity(), View.OnClickListener {

    /**
     * Cancellation reason read from the "logout_reason" extra. It stays 0 when the caller supplies
     * none and is sent unchanged with the request.
     */
    private var reason = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_logout_failure, R.string.account_cancellation, true)
        reason = intent.getIntExtra("logout_reason", 0)
        findViewById<AppCompatTextView>(R.id.back_btn).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.next_step).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            com.brasavel.wherecom.oversea.R.id.back_btn -> finish()
            com.brasavel.wherecom.oversea.R.id.next_step -> logoutAccount()
        }
    }

    /**
     * 注销账户
     */
    private fun logoutAccount() {
        ProgressHUD.showProgress(this, R.string.loading)
        val user = App.getUser(this)
        // A stored user is required: if App.getUser returns null, the !! throws before any request
        // is sent, while the indicator from the line above is already showing.
        SWHttpApi.LogoutAccount(this, user!!.id, reason, true)
    }

    override fun onApiResult(
        success: Boolean,
        msg: String,
        api: ApiEnum,
        result: ReturnBean<*>?,
        param: Any?
    ) {
        super.onApiResult(success, msg, api, result, param)
        // Dismissed for every result, whichever API it belongs to, because the indicator was shown
        // before the request.
        ProgressHUD.dismissProgress(this)
        when (api) {
            ApiEnum.LOGOUT_ACCOUNT -> if (success) {
                startActivity(Intent(this, LogoutCompleteActivity::class.java))
                // Finishing here drops this screen from the back stack, so pressing back on the
                // completion screen does not return to it.
                finish()
            } else
                ToastUtil.show(this, msg)
            else -> {}
        }
    }
}
