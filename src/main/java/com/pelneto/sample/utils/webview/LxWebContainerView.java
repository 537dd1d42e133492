/*
 * Wraps a WebView and a horizontal progress bar in one FrameLayout, so a page shows with a thin
 * loading bar along its top edge. An inner WebViewClient sends each navigation through the
 * registered interceptors and passes page start, finish and main-frame errors to the state
 * listeners. An inner WebChromeClient moves the bar and passes progress on. The bar, the WebView
 * and both lists are shared by the outer class and the two clients; every constructor runs init,
 * so all of them exist before any load or registration.
 */
package com.pelneto.sample.utils.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView with a thin progress bar along its top edge. Navigation can be taken over by loading
 * interceptors, and loading events are passed to state listeners; several of each may be added.
 */
public class LxWebContainerView extends FrameLayout {

    /**
     * Decides whether a navigation is handled outside the WebView.
     */
    public interface LoadingInterceptor {
        /**
         * @return true when the url was handled and the WebView must not load it
         */
        boolean interceptLoading(WebView view, String url);
    }

    /**
     * Asked in the order they were added; the first one that returns true stops the navigation,
     * and later ones are not asked.
     */
    private final List<LoadingInterceptor> interceptors = new ArrayList<>();
    private final List<WebViewStateListener> stateListeners = new ArrayList<>();
    private WebView webView;
    private ProgressBar progressBar;

    public LxWebContainerView(Context context) {
        super(context);
        init(context);
    }

    public LxWebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LxWebContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The WebView is added before the bar, so the bar is drawn over the page; the WebView fills
     * the frame while the bar is pinned to the top.
     */
    private void init(Context context) {
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The horizontal style gives a determinate bar, and a max of 100 matches the 0 to 100
        // range of onProgressChanged; the bar stays hidden until a page starts.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // 3 dp in pixels, cut to an int: density 2.0 gives 6 px, and density 1.5 gives 4 px (4.5
        // truncated).
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));

        // Overview mode with a wide viewport lays the page out at its viewport width and zooms out
        // to fit; pinch zoom is on but the on-screen zoom buttons are hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new ContainerWebViewClient());
        webView.setWebChromeClient(new ContainerChromeClient());
    }

    public void addLoadingInterceptor(LoadingInterceptor interceptor) {
        // Null and an interceptor already added (by equals) are ignored, so each one is asked at
        // most once per navigation.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void addOnWebViewStateListener(WebViewStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * Shows an HTML page given as text (UTF-8).
     */
    public void loadData(String html) {
        // A null html becomes an empty page; with no base URL, links in the page have no base to
        // resolve against.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    /**
     * Loops over a copy, so an interceptor that adds another one while it is being asked causes no
     * ConcurrentModificationException; true tells the WebView to skip the url.
     */
    private boolean intercept(WebView view, String url) {
        for (LoadingInterceptor interceptor : new ArrayList<>(interceptors)) {
            if (interceptor.interceptLoading(view, url)) {
                return true;
            }
        }
        return false;
    }

    private class ContainerWebViewClient extends WebViewClient {

        /**
         * Older entry point with a plain url; newer platforms call the request overload instead,
         * and both go through intercept.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return intercept(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return intercept(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset to 0 so the bar does not reappear with the previous page's value.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            // A copy again, so a listener may register others during the callback.
            for (WebViewStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onStartLoading(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            for (WebViewStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onFinishLoaded(url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Both error overloads end in reportError, so listeners get the same three values from
            // either one.
            reportError(errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the page itself counts; failed images or scripts do not fail the page.
            if (request.isForMainFrame()) {
                // getDescription returns a CharSequence; String.valueOf turns it into a String,
                // and a null becomes the text "null" rather than throwing.
                reportError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }
    }

    /**
     * Hides the bar, because a failed page may never report 100, then tells every listener.
     */
    private void reportError(int errorCode, String description, String failingUrl) {
        progressBar.setVisibility(View.GONE);
        for (WebViewStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onError(errorCode, description, failingUrl);
        }
    }

    private class ContainerChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar shows while progress is under 100 and hides at 100. For example, 45 shows a
            // bar about half full, and 100 hides it even before onPageFinished arrives.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            for (WebViewStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onProgressChanged(view, newProgress);
            }
        }
    }
}
