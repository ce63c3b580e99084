/*
 * Shows the privacy policy page packaged in the app's raw resources inside a WebView.
 */
package com.veltara.androidapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class PrivacyPolicy extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_policy);
    WebView webview = findViewById(R.id.webView);
    // The android_res URL scheme lets the WebView read the file straight from res/raw.
    webview.loadUrl("file:///android_res/raw/privacy_policy.html");
  }
}
