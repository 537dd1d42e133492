package com.pelneto.sample.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.pelneto.sample.utils.webview.LxWebContainerView;

import java.net.URISyntaxException;

/**
 * Keeps links the WebView cannot open (mailto:, tel:, market:, intent: and other app schemes)
 * out of it and hands them to an app that can, if there is one. Web and local pages load as
 * usual.
 */
public class UnsupportedProtcolInterceptor implements LxWebContainerView.LoadingInterceptor {

    private static final String TAG = "UnsupportedProtocol";
    private final Activity activity;

    public UnsupportedProtcolInterceptor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean interceptLoading(WebView view, String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
            case "":
                return false;
            default:
                openExternally(url, scheme);
                return true;
        }
    }

    private void openExternally(String url, String scheme) {
        if (activity == null || activity.isFinishing()) return;
        try {
            Intent intent;
            if ("intent".equals(scheme)) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Only let the link reach activities that can be browsed to.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            Log.e(TAG, "No app for " + url);
        }
    }
}
