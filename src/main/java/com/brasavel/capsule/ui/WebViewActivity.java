package com.brasavel.capsule.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * Shows the page of its "url" extra under the title of its "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview, 0);
        setTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
