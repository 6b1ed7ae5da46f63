// Stand-in for the Hyphenate IM SDK's EMChatManager (the real IM client is not used).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

public class EMChatManager {

    EMChatManager() {
    }

    /**
     * Nothing to remove: the stand-in registers no message listeners and delivers no messages.
     */
    public void removeMessageListener(EMMessageListener listener) {
    }
}
