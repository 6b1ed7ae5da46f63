// Stand-in for the Hyphenate IM SDK's HyphenateException (the real IM client is not used).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final String description;

    public HyphenateException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
