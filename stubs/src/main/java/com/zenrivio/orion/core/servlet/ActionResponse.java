/* Stand-in for the management server's API (the host cannot be had here): what an action asks the host to do next: forward to a page, or nothing. */
package com.zenrivio.orion.core.servlet;

public final class ActionResponse {
    private final String mContext;
    private final String mPath;

    private ActionResponse(String context, String path) {
        mContext = context;
        mPath = path;
    }

    public static ActionResponse forward(String context, String path) {
        return new ActionResponse(context, path);
    }

    public static ActionResponse none() {
        return new ActionResponse(null, null);
    }

    public String getContext() {
        return mContext;
    }

    public String getPath() {
        return mPath;
    }
}
