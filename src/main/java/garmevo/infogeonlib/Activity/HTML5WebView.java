/*
 * Builds a self-contained screen around a WebView: a root frame stacks the frame holding the web
 * view, a black frame for full-screen content, and a translucent top bar. When a page asks for
 * full screen, the chrome client moves that view into the black frame and hides the web content.
 * It puts everything back when the page leaves full screen. Callers add getLayout() to their
 * screen and use the three getters to show the bar and handle back taps.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A WebView for HTML5 trainings that builds its own screen: getLayout() holds the web view, a
 * top bar with a back arrow and a "Back" text (hidden until the screen shows it), and a frame
 * that takes a page's video when it goes full screen. Links open inside the view.
 */
public class HTML5WebView extends WebView {
    private final FrameLayout mLayout;
    private final FrameLayout mContentView;
    private final FrameLayout mCustomViewContainer;
    private final RelativeLayout mTopBar;
    private final ImageView mBackImage;
    private final TextView mBackText;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout = new FrameLayout(context);
        mContentView = new FrameLayout(context);
        // The web view's parent is this inner frame, so callers must add getLayout() rather than
        // the web view itself; a view that already has a parent cannot be added to another.
        mContentView.addView(this, matchParent);
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewContainer.setVisibility(View.GONE);

        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp converted to pixels, for example 24 px on a screen with density 2.0.
        int padding = (int) (12 * density);
        mTopBar = new RelativeLayout(context);
        mTopBar.setBackgroundColor(Color.parseColor("#99000000"));
        mTopBar.setPadding(padding, padding, padding, padding);
        mTopBar.setVisibility(View.GONE);
        mBackImage = new ImageView(context);
        // The image needs an id so that the text's RIGHT_OF rule below can refer to it.
        mBackImage.setId(View.generateViewId());
        mBackImage.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        mBackImage.setColorFilter(Color.WHITE);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTopBar.addView(mBackImage, imageParams);
        mBackText = new TextView(context);
        mBackText.setText("Back");
        mBackText.setTextColor(Color.WHITE);
        mBackText.setTextSize(18);
        mBackText.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, mBackImage.getId());
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTopBar.addView(mBackText, textParams);

        mLayout.addView(mContentView, matchParent);
        mLayout.addView(mCustomViewContainer, matchParent);
        // A FrameLayout draws its children in the order they were added, so the top bar, added
        // last, sits over both the web content and the full-screen frame.
        mLayout.addView(mTopBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view is allowed at a time: a second request is answered at
                // once by telling the page its view was hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.addView(view, matchParent);
                mCustomViewContainer.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // There is nothing to undo when no full-screen view is showing.
                if (mCustomView == null) {
                    return;
                }
                mCustomViewContainer.removeView(mCustomView);
                mCustomViewContainer.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                mCustomView = null;
                // The stored callback tells the page its full-screen view is gone, and runs only
                // after the views are restored.
                mCustomViewCallback.onCustomViewHidden();
            }
        });
    }

    public View getLayout() {
        return mLayout;
    }

    /**
     * Returned for the caller to show, since the bar starts hidden.
     */
    public RelativeLayout getWebRelativelayout() {
        return mTopBar;
    }

    public ImageView getWebImageView() {
        return mBackImage;
    }

    public TextView getWebTextView() {
        return mBackText;
    }
}
