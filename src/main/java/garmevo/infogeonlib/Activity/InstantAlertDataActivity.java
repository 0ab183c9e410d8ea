/*
 * Opens a full-screen web view on the address given in the "url" extra, with JavaScript on and the
 * page zoomed out to the screen width. The spinner is hidden once the page has loaded.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

/**
 * Shows the photo, video or audio of an instant alert answer from the "url" extra (the address
 * file_s3/cloud_path returned for it); the WebView plays or shows whichever it is.
 */
public class InstantAlertDataActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_alert_data);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.instant_alert_data_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = findViewById(R.id.alert_data_webview);
        progressBar = findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example after a redirect; hiding an
                // already hidden bar does no harm.
                progressBar.setVisibility(View.GONE);
            }
        });
        // The "url" extra is required, because trim is called on it directly.
        webView.loadUrl(getIntent().getStringExtra("url").trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
