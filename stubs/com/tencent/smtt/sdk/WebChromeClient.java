// Stand-in for Tencent X5's WebChromeClient: WebView forwards the platform chrome client's
// callbacks here with the X5 types.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebChromeClient {

    /**
     * @return true when the message was handled (not logged by the WebView)
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
