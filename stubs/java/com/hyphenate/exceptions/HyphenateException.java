// Stand-in for the Hyphenate chat SDK (3.x names), in-process: see com.hyphenate.chat.EMClient.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int mCode;

    public HyphenateException(int code, String desc) {
        super(desc);
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }
}
