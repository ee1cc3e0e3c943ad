/* Stand-in for the management server's API (the host cannot be had here): one audit entry, its texts resolved from the resource it is given. */
package com.zenrivio.orion.core.audit;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Timestamp;
import java.util.Locale;

public class AuditLogWriterData {
    private int mPriority;
    private String mMessage;
    private OrionUser mUser;
    private boolean mCanFilter;
    private String mCmdName;
    private Timestamp mTime;
    private boolean mSuccess;

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setMessage(Resource resource, String key, Object[] args) {
        mMessage = resource.formatString(key, Locale.getDefault(), args);
    }

    public void setUser(OrionUser user) {
        mUser = user;
    }

    public void setCanFilter(boolean canFilter) {
        mCanFilter = canFilter;
    }

    public void setCmdName(Resource resource, String key) {
        mCmdName = resource.getString(key, Locale.getDefault());
    }

    public void setStartAndEndTime(Timestamp time) {
        mTime = time;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    @Override
    public String toString() {
        return "priority=" + mPriority + ", user=" + mUser + ", command=" + mCmdName + ", message=" + mMessage
                + ", success=" + mSuccess + ", canFilter=" + mCanFilter + ", time=" + mTime;
    }
}
