/*
 * Shows a page in a WebView: the title and address come from the intent extras, and back closes
 * the screen.
 */
package com.calnevo.edu.ui.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;

/**
 * description：网页 (协议、广告、钱包说明)，extras webUrl 和 webTitle
 */
public class WebViewActivity extends BaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    public int layoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initUI() {
        tvBack = findViewById(R.id.tvBack);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        // A missing webTitle leaves the title blank.
        tvTitle.setText(getIntent().getStringExtra("webTitle"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("webUrl");
        // Without webUrl nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
    }

    @Override
    public void noDoubleClick(View v) {
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed here, before the activity's own teardown, to release the WebView's resources.
        webView.destroy();
        super.onDestroy();
    }
}
