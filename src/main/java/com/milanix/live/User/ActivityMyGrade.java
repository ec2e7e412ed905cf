/*
 * Shows the user's grade page in a WebView. The level from the launch intent is appended to a
 * fixed URL, and a progress bar stays visible while a page loads. The only bound action is the
 * back button, which closes the screen.
 */
package com.milanix.live.User;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

public class ActivityMyGrade extends Activity {
    /**
     * The level is appended as the query value; for example, level 5 loads …grade.php?grade=5.
     */
    private static final String APP_URL_BASE = "http://www.livestream.example/webapp/grade/grade.php?grade=";
    private ProgressBar tip;
    private APIv2.User mUser = new APIv2.User();

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        // ButterKnife only connects grade_back here; the progress bar and WebView are looked up by
        // hand below.
        ButterKnife.bind(this);
        Intent i = getIntent();
        // A missing "level" extra requests grade 0.
        mUser.level = i.getIntExtra("level", 0);
        tip = (ProgressBar) findViewById(R.id.tip_contact);
        WebView webView = (WebView) findViewById(R.id.webview_contact);
        // The grade page needs JavaScript, which is why the lint warning is suppressed on
        // onCreate.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(APP_URL_BASE + mUser.level);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                tip.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tip.setVisibility(View.GONE);
            }

            // Hiding the bar on error keeps it from spinning forever. Android calls this overload
            // only from API 23 on.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                tip.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({R.id.grade_back})
    void onBack() {
        finish();
    }
}
