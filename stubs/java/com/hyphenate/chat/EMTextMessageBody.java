// Stand-in for the Hyphenate chat SDK (3.x names): see EMClient.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String mText;

    public EMTextMessageBody(String text) {
        mText = text;
    }

    public String getMessage() {
        return mText;
    }
}
