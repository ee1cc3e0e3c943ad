/* Stand-in for the management server's API (the host cannot be had here): an answer that is a message to show. */
package com.zenrivio.orion.core.ui.uiaction;

public class AsyncUIActionMessageResponse extends AsyncUIActionResponse {
    private final String mMessage;
    private final MessageType mType;
    private final ResultCategory mCategory;

    public AsyncUIActionMessageResponse(String message, MessageType type, ResultCategory category) {
        mMessage = message;
        mType = type;
        mCategory = category;
    }

    @Override
    public String toString() {
        return mType + " " + mCategory + ": " + mMessage;
    }
}
