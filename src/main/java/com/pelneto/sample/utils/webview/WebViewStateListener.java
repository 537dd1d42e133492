package com.pelneto.sample.utils.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Loading events of an LxWebContainerView's page.
 */
public interface WebViewStateListener {

    void onStartLoading(String url, Bitmap favicon);

    /**
     * newProgress runs from 0 to 100.
     */
    void onProgressChanged(WebView view, int newProgress);

    void onFinishLoaded(String url);

    void onError(int errorCode, String description, String failingUrl);
}
