/*
 * Shows a web page whose address comes from the "url" intent extra. onCreate stores the address
 * and initView loads it, doing nothing when it is absent or empty.
 */
package com.valneria.media.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;

/**
 * The action bar title is fixed here, whatever URL is loaded.
 */
@ActionBarSet(homeAsUpEnabled = true, title = "用户服务条款")
public class WebActivity extends BaseActivity {
    private String url;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_web);
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
