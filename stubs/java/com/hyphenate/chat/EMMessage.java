// Stand-in for the Hyphenate chat SDK (3.x names): a message of the in-process service
// (EMClient). Attributes keep their type: reading one as another type fails like a missing one.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    /**
     * Only TXT exists in this stub; the SDK also has image, voice, video, location, file and
     * command types.
     */
    public enum Type { TXT }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private final Map<String, Object> mAttributes = new HashMap<>();
    ChatType mChatType = ChatType.Chat;
    String mFrom, mTo;
    EMCallBack mCallback;
    private EMMessageBody mBody;

    /**
     * The type argument is ignored, so every message is created the same way.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
    }

    public void setChatType(ChatType type) {
        mChatType = type;
    }

    public void addBody(EMMessageBody body) {
        mBody = body;
    }

    public void setReceipt(String to) {
        mTo = to;
    }

    public void setAttribute(String key, String value) {
        mAttributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        mAttributes.put(key, value);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        mCallback = callback;
    }

    public String getStringAttribute(String key) throws HyphenateException {
        return attribute(key, String.class);
    }

    public String getStringAttribute(String key, String defaultValue) {
        try {
            return attribute(key, String.class);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String key) throws HyphenateException {
        return attribute(key, Integer.class);
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return attribute(key, Integer.class);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public String getTo() {
        return mTo;
    }

    public String getFrom() {
        return mFrom;
    }

    public EMMessageBody getBody() {
        return mBody;
    }

    private <T> T attribute(String key, Class<T> type) throws HyphenateException {
        Object value = mAttributes.get(key);
        if (!type.isInstance(value)) {
            throw new HyphenateException(500, "no " + type.getSimpleName() + " attribute " + key);
        }
        return type.cast(value);
    }

    void fail(int code, String error) {
        if (mCallback != null) {
            mCallback.onError(code, error);
        }
    }
}
