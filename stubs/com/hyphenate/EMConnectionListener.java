// Stand-in for the Hyphenate IM SDK's EMConnectionListener (the real IM client is not used).
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
