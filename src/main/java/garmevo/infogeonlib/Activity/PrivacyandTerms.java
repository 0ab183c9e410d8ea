/*
 * Shows a single web page in a WebView, with a progress bar while it loads. The address comes from
 * getPageUrl: the base class reads the "url" extra, and subclasses such as PrivacyActivity
 * override it with a fixed page. Back steps through the WebView's history before leaving the
 * screen, while the action bar's up arrow closes it at once.
 */
package garmevo.infogeonlib.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

/**
 * Shows the terms and conditions or the privacy policy page whose address comes in the "url"
 * extra (the links on the login screens).
 */
public class PrivacyandTerms extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        // The up arrow is handled by onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A custom client keeps link taps inside this WebView and drives the progress bar for
        // every page load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the bar and asks the user to connect; a later page start
                // shows the bar again.
                progressBar.setVisibility(View.GONE);
                GarvezoUtil.showToast(PrivacyandTerms.this, "Please connect to internet and try.");
            }
        });
        // Read after the client is set, so the first load already reports progress. A null or
        // empty address loads nothing and leaves the page blank.
        String url = getPageUrl();
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    /**
     * The page to show.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        // Pages opened from links inside the page are undone one at a time before the activity
        // itself is closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true tells the framework the up navigation was handled.
        return true;
    }
}
