/*
 * Shows one web page in a WebView inside this screen. onCreate reads the URL from the launching
 * intent and uses it as the title until the page reports its own. It then configures the WebView,
 * hands the session cookie only to the portal host, and loads the page. An absent or empty URL
 * shows a toast and closes the screen instead. The two clients keep the progress bar and title in
 * step with loading, and onDestroy stops and releases the WebView.
 */
package garmevo.infogeonlib.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

/**
 * Opens the web page named by the "media_path" extra: a poll question's URL, the learning of the
 * day page or the instant answer chat page. Links stay inside this WebView, and back walks the
 * page history before closing the screen.
 */
public class QuizUrlWebViewActivity extends AppCompatActivity {

    WebView urlWebView;
    ProgressBar urlProgress;
    TextView urlBackButton, urlTitle;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is missing; the
     * checks before setCookie and loadUrl guard for that.
     */
    String media_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_url_webview_layout);
        urlWebView = (WebView) findViewById(R.id.urlWebView);
        urlProgress = (ProgressBar) findViewById(R.id.urlProgress);
        urlBackButton = (TextView) findViewById(R.id.urlBackButton);
        urlTitle = (TextView) findViewById(R.id.urlTitle);

        media_path = getIntent().getStringExtra("media_path");
        urlTitle.setText(media_path);

        urlWebView.getSettings().setJavaScriptEnabled(true);
        urlWebView.getSettings().setDomStorageEnabled(true);
        // Together with the wide view port, a page laid out for a desktop width is scaled to fit
        // the screen width on first load.
        urlWebView.getSettings().setLoadWithOverviewMode(true);
        urlWebView.getSettings().setUseWideViewPort(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        urlWebView.getSettings().setBuiltInZoomControls(true);
        urlWebView.getSettings().setDisplayZoomControls(false);
        // The portal pages know the user by the app's session cookie; other hosts don't get it.
        CookieManager.getInstance().setAcceptCookie(true);
        // The stored "Cookie" entry may be null or empty when no session is saved; either case
        // skips the setCookie below.
        String cookie = GarvezoUtil.getCookieToken(this).get("Cookie");
        // getHost gives the exact host, so a subdomain or any other host gets no cookie; the
        // cookie is set before loadUrl so the first request already carries it.
        if (media_path != null && cookie != null && !cookie.isEmpty()
                && "apps.training-portal.example".equals(Uri.parse(media_path).getHost())) {
            CookieManager.getInstance().setCookie(media_path, cookie);
        }

        urlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each link navigation in this
                // WebView instead of handing it to a browser app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                urlProgress.setVisibility(View.GONE);
                if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                    urlTitle.setText(view.getTitle());
                }
            }
        });
        urlWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the bar hides at 100, and onPageFinished hides it
                // as well.
                urlProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                urlProgress.setProgress(newProgress);
            }
        });

        if (media_path != null && !media_path.isEmpty()) {
            urlWebView.loadUrl(media_path);
        } else {
            GarvezoUtil.showToast(this, getResources().getString(R.string.learn_page_not_found));
            // finish only schedules the close, so the rest of onCreate still runs and attaches the
            // button listener.
            finish();
        }

        urlBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (urlWebView != null && urlWebView.canGoBack()) {
            urlWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (urlWebView != null) {
            // Stopping first ends any pending load before destroy releases the WebView; the view
            // must not be used after this.
            urlWebView.stopLoading();
            urlWebView.destroy();
        }
    }
}
