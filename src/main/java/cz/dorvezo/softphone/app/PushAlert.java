package cz.dorvezo.softphone.app;

import java.util.Map;

/**
 * An alert that arrived by push: the account selector it is meant for, its kind, the text to show,
 * the raw push data and its priority.
 */
public class PushAlert {

    public enum Type {
        CALL_ANSWERED_ELSEWHERE,
        CALL_MISSED,
        /** Any other alert: its message is shown as it is. */
        ALERT
    }

    private final String mSelector;
    private final Type mType;
    private final String mMessage;
    private final Map<String, String> mData;
    private final int mPriority;

    public PushAlert(String selector, Type type, String message, Map<String, String> data, int priority) {
        mSelector = selector;
        mType = type;
        mMessage = message;
        mData = data;
        mPriority = priority;
    }

    public String getSelector() {
        return mSelector;
    }

    public Type getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public int getPriority() {
        return mPriority;
    }
}
