/*
 * Shows the image at the "url" extra in a WebView set up for pinch zoom, with a progress bar until
 * the page finishes loading. The image is embedded in a generated HTML page rather than loaded
 * directly. The WebView is destroyed in onDestroy.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

/**
 * Shows the certificate image of CertificateViewPageActivity ("url" extra) over the whole screen,
 * with pinch zoom. The close text returns to the certificate page.
 */
public class CertificateFullScreenActivity extends AppCompatActivity {

    WebView certificateWebView;
    ProgressBar certificateProgress;
    TextView closeFullScreen;
    /**
     * Replaced in onCreate by the extra, which is null when absent. The load below therefore
     * checks for both null and empty.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_full_screen_layout);
        certificateWebView = (WebView) findViewById(R.id.certificateWebView);
        certificateProgress = (ProgressBar) findViewById(R.id.certificateProgress);
        closeFullScreen = (TextView) findViewById(R.id.closeFullScreen);

        url = getIntent().getStringExtra("url");

        certificateWebView.getSettings().setLoadsImagesAutomatically(true);
        // Overview mode with a wide viewport fits the page to the screen at first. Built-in zoom
        // allows pinching, and setDisplayZoomControls(false) hides the on-screen zoom buttons.
        certificateWebView.getSettings().setLoadWithOverviewMode(true);
        certificateWebView.getSettings().setUseWideViewPort(true);
        certificateWebView.getSettings().setBuiltInZoomControls(true);
        certificateWebView.getSettings().setSupportZoom(true);
        certificateWebView.getSettings().setDisplayZoomControls(false);
        certificateWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                certificateProgress.setVisibility(View.GONE);
            }
        });
        // The image is wrapped in a page so it is fitted to the screen width before zooming.
        if (url != null && !url.isEmpty()) {
            String html = "<html><body style=\"margin:0;background:#000000;\"><img src=\"" + url
                    + "\" style=\"width:100%;\"/></body></html>";
            // The image URL also serves as the base URL, so the generated page is treated as
            // coming from the image's origin.
            certificateWebView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else {
            // With no URL nothing loads, so onPageFinished never fires; the progress bar is hidden
            // here instead.
            certificateProgress.setVisibility(View.GONE);
        }

        closeFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources together with the activity.
        if (certificateWebView != null) {
            certificateWebView.destroy();
        }
    }
}
