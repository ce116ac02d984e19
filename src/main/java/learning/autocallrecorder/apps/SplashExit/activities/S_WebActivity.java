package learning.autocallrecorder.apps.SplashExit.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;

/**
 * Shows the privacy policy.
 */
public class S_WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(S_Globals.privacyPolicy);
    }
}
