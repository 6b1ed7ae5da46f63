// Stand-in for Tencent X5's WebViewClient: WebView forwards the platform client's callbacks here
// with the X5 types.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /**
     * @return true when the app handled the URL itself, false to let the WebView load it
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
