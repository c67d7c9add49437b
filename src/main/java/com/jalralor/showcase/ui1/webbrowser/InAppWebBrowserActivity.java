package com.jalralor.showcase.ui1.webbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.utils.Domain;

/**
 * Shows a web address inside the app. Links followed on the page stay in this screen.
 */
public class InAppWebBrowserActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "EXTRA_URL";
    private WebView webView;

    /**
     * The address is given a scheme here, so every caller's address reaches the WebView complete.
     */
    public static void openWithBrowser(Activity activity, String url) {
        Intent intent = new Intent(activity, InAppWebBrowserActivity.class);
        intent.putExtra(EXTRA_URL, Domain.prefixHTTPS(url));
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Pages that rely on scripts don't work without JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, followed links would be handed to another app instead of
        // staying here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the pages visited here before it closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
