/*
 * Final cancellation screen: it hides the inherited left title-bar image and, on confirm, hands
 * control to `App.exitToLogin`.
 */
package com.brasavel.capsule.ui.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasavel.capsule.R
import com.brasavel.capsule.base.App
import com.brasavel.capsule.base.BaseActivity

@SuppressLint("NonConstantResourceId")
class LogoutCompleteActivity : BaseActivity(), View.OnClickListener {

    private var reason = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_logout_complete, R.string.account_cancellation, true)

        findViewById<AppCompatTextView>(R.id.confirm_btn).setOnClickListener(this)
        // `mLeftImagview` is inherited from `BaseActivity`; hiding it leaves the confirm button as
        // the only exit shown.
        mLeftImagview.visibility = View.GONE
    }


    override fun onClick(v: View) {
        when(v.id) {
            R.id.confirm_btn -> App.exitToLogin(this)

        }
    }
}
