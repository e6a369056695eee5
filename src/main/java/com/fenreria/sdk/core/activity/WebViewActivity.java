/*
 * Builds its whole layout in code from the intent extras. The URL is required, while the
 * orientation, fullscreen and offline-HTML flags are optional. The PageAdView receives the
 * placeholder and progress bar through bindViews before startLoad is called. Requests it makes for
 * an activity result return through startForResult and onActivityResult. Back navigates the page
 * history first, and onDestroy destroys the page view.
 */
package com.fenreria.sdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreria.sdk.PageAdView;

import app.activityresult.ActivityResultCallback;
import app.activityresult.ActivityResultStarter;

/**
 * The in-app page of an ad link (open type 1): a {@link PageAdView} with its JS bridge "xblocal". The page's resources
 * that the offline page cache holds are served from it; its HTML too when the intent asks for the offline HTML.
 */
public class WebViewActivity extends Activity implements ActivityResultStarter {
    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_FULLSCREEN = "extra.fullscreen";
    public static final String EXTRA_HORIZONTAL = "extra.horizontal";
    // set by AdMediationSdk.openWebPage: the page's HTML too may come from the offline page cache
    public static final String EXTRA_OFFLINE_HTML = "offline_html";

    public PageAdView pageView;
    public ActivityResultCallback resultCallback;

    /**
     * Same as createOrientedIntent with horizontal set to false.
     */
    public static Intent createIntent(Context context, String url, boolean fullscreen) {
        return createOrientedIntent(context, url, fullscreen, false);
    }

    /**
     * The offline-HTML flag is not set here; a caller that wants it adds EXTRA_OFFLINE_HTML to the
     * returned intent itself.
     */
    public static Intent createOrientedIntent(Context context, String url, boolean fullscreen, boolean horizontal) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FULLSCREEN, fullscreen);
        intent.putExtra(EXTRA_HORIZONTAL, horizontal);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // With no URL there is nothing to show, so the activity finishes before building any
        // views. onDestroy copes with this because pageView is still null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (intent.getBooleanExtra(EXTRA_HORIZONTAL, false)) {
            // Landscape is forced only when the intent asks for it; otherwise the requested
            // orientation is left unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (intent.getBooleanExtra(EXTRA_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        pageView = new PageAdView(this);
        // Called before startLoad, which starts the only load this activity triggers.
        if (intent.getBooleanExtra(EXTRA_OFFLINE_HTML, false)) {
            pageView.markPendingReload();
        }
        root.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A FrameLayout draws later children on top. The stacking order is page, then placeholder
        // over it, then progress bar at the top edge, and the close button last so it stays above
        // everything.
        TextView placeholder = new TextView(this);
        placeholder.setText("Page not available");
        placeholder.setGravity(Gravity.CENTER);
        root.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The bar uses a max of 100, so progress values are percentages.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextSize(24);
        // These padding values are raw pixels, not dp.
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // bindViews runs after every view exists and before the load starts.
        pageView.bindViews(this, placeholder, progressBar);
        // Every callback is empty except two: onShouldOverrideUrl returns false, and
        // onMarketOpened finishes the activity.
        pageView.setOnActionListener(new PageAdView.ActionListener() {
            @Override
            public void onPageVisible(boolean isBaseUrl) {
            }

            @Override
            public void onTitleReceived(String title) {
            }

            @Override
            public void onLoadFinished(boolean isBaseUrl) {
            }

            @Override
            public void onStartedLoading(boolean isBaseUrl) {
            }

            @Override
            public void onRedirect() {
            }

            @Override
            public void onError(boolean isBaseUrl, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean onShouldOverrideUrl(WebView webView, String url) {
                return false;
            }

            // the page asked to close (JS "close"), or the store was opened
            @Override
            public void onMarketOpened() {
                finish();
            }
        });
        pageView.startLoad(url);
    }

    @Override
    public void startForResult(Intent intent, int requestCode, ActivityResultCallback callback) {
        // Only the latest callback is kept, so a second request replaces the first one's callback
        // before its result arrives.
        resultCallback = callback;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCallback != null) {
            // Every result is forwarded whatever its request code, so the callback must filter by
            // code itself.
            resultCallback.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and the activity closes only when no history is left.
        if (pageView != null && pageView.canGoBack()) {
            pageView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is nulled after destroy so the null checks elsewhere skip it.
        if (pageView != null) {
            pageView.destroy();
            pageView = null;
        }
        super.onDestroy();
    }
}
