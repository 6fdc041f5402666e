/*
 * Account security screen offering password change and account deletion. `ViewUtils.inject` runs
 * after `setContentView`, so it binds the `@OnClick` handler to both buttons. Password change
 * receives the cached user, while deletion receives only the holder id this screen was started
 * with.
 */
package com.brasavel.capsule.ui.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lidroid.xutils.ViewUtils
import com.lidroid.xutils.view.annotation.event.OnClick
import com.brasavel.capsule.R
import com.brasavel.capsule.base.App
import com.brasavel.capsule.base.BaseActivity
import com.brasavel.capsule.bean.User

@SuppressLint("NonConstantResourceId")
class AccountManageActivity : BaseActivity() {

    private var mUser: User? = null

    private var holderId = 0L;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_account_manage, R.string.account_safe, true)
        ViewUtils.inject(this)
        // May be null; it is passed as is to the password screen under "current_user".
        mUser = App.getUser(this)
        // Used only to pass on to the deletion flow.
        holderId = intent.getLongExtra("holder_id", 0L)
    }

    @OnClick(value = [R.id.change_password, R.id.delete_account])
    fun onClick(view: View) {
        when(view.id) {
            R.id.change_password -> {
                val intent = Intent(this, ModifyPasswordActivity::class.java)
                intent.putExtra("current_user", mUser)
                startActivity(intent)
            }
            R.id.delete_account -> {
                val intent = Intent(this, AccountLogoutActivity::class.java)
                intent.putExtra("holder_id", holderId)
                startActivity(intent)
            }
            else -> {}
        }
    }
}
