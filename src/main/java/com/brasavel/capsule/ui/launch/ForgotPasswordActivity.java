/*
 * Shows an empty frame under the forgot-password title, using BaseActivity's setContentView that
 * takes a view and a title string.
 */
package com.brasavel.capsule.ui.launch;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The forgot-password screen that sign-in and change password open.
 */
public class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.login_forgot_password);
    }
}
