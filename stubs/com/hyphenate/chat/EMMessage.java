// Stand-in for the Hyphenate IM SDK's EMMessage: a text message (nothing is sent by the stand-in).
package com.hyphenate.chat;

public class EMMessage {

    private final String body;

    private EMMessage(String body) {
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(content);
    }

    public Object getBody() {
        return body;
    }
}
