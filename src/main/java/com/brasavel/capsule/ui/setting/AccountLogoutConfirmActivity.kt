/*
 * Confirmation step of account cancellation. It shows the agreement text followed by a tappable
 * protocol link that opens a web page. Next step sends the logout request for the logged-in user
 * with the reason number from the previous screen and shows a progress overlay. `onApiResult` then
 * handles the reply: success opens the completion screen and closes this one, code "20006" opens
 * the failure screen, and other failures show the server message.
 */
package com.brasavel.capsule.ui.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasavel.capsule.R
import com.brasavel.capsule.base.App
import com.brasavel.capsule.base.BaseActivity
import com.brasavel.capsule.bean.ReturnBean
import com.brasavel.capsule.http.ApiEnum
import com.brasavel.capsule.http.SWHttpApi
import com.brasavel.capsule.ui.WebViewActivity
import com.brasavel.utils.ToastUtil
import com.brasavel.widget.ProgressHUD

@SuppressLint("NonConstantResourceId")
class AccountLogoutConfirmActivity : BaseActivity(), View.OnClickListener {

    private var reason = 0;
    private var holderId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_accout_logout_confirm, R.string.account_cancellation, true)
        holderId = intent.getLongExtra("holder_id", 0L)
        this.reason = intent.getIntExtra("logout_reason", 0)
        findViewById<AppCompatTextView>(R.id.next_step).setOnClickListener(this)
        val logoutAgreement = resources.getString(R.string.user_logout_agreement)
        val userProtocol = resources.getString(R.string.user_protocol)
        // The span covers only the appended protocol text: with a 10-character agreement and a
        // 6-character protocol it runs from 10 to 16.
        val builder = SpannableStringBuilder(logoutAgreement + userProtocol)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@AccountLogoutConfirmActivity, WebViewActivity::class.java)
                intent.putExtra("url", getString(R.string.wxb_user_private_protocol))
                intent.putExtra("title", getString(R.string.user_protocol_title))
                startActivity(intent)
            }

            // The link is drawn in a fixed color without underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#00ACEE")
                ds.isUnderlineText = false
            }
        }, logoutAgreement.length, logoutAgreement.length + userProtocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // `LinkMovementMethod` is what lets the `ClickableSpan` receive taps; the transparent
        // highlight hides the pressed background.
        findViewById<AppCompatTextView>(R.id.user_protocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.user_protocol).text = builder
        findViewById<AppCompatTextView>(R.id.user_protocol).highlightColor = Color.TRANSPARENT
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.next_step -> logoutAccount()
        }
    }

    private fun logoutAccount() {
        ProgressHUD.showProgress(this, R.string.loading)
        // `App.getUser` must return a user here, or `!!` throws `NullPointerException`.
        SWHttpApi.LogoutAccount(this, App.getUser(this)!!.id, reason, false)
    }

    override fun onApiResult(success: Boolean, msg: String, api: ApiEnum, result: ReturnBean<*>?, param: Any?) {
        super.onApiResult(success, msg, api, result, param)
        // The overlay is dismissed for every API result, before the result is matched by API.
        ProgressHUD.dismissProgress(this)
        when (api) {
            ApiEnum.LOGOUT_ACCOUNT -> {
                if (success) {
                    val intent = Intent(this, LogoutCompleteActivity::class.java)
                    intent.putExtra("logout_reason", reason)
                    startActivity(intent)
                    this.finish()
                } else {
                    // With a null `result` the safe call gives null, `equals` returns false, and
                    // the message toast is shown.
                    if (result?.code.equals("20006")) {
                        val intent = Intent(this, LogoutFailureActivity::class.java)
                        intent.putExtra("logout_reason", reason)
                        intent.putExtra("holder_id", holderId)
                        // This screen is not finished on this path, so going back returns to it.
                        startActivity(intent)
                    } else {
                        ToastUtil.show(this, msg)
                    }
                }
            }

            else -> {}
        }
    }
}
