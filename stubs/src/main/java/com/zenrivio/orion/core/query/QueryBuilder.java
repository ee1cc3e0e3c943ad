/* Stand-in for the management server's API (the host cannot be had here): a query: its target table and the columns it selects. */
package com.zenrivio.orion.core.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilder {
    private String mTargetName;
    private boolean mUseUID;
    private String mSelection = "( select )";

    public void setTargetName(String targetName) {
        mTargetName = targetName;
    }

    public String getTargetName() {
        return mTargetName;
    }

    public void setUseUID(boolean useUID) {
        mUseUID = useUID;
    }

    public boolean isUseUID() {
        return mUseUID;
    }

    public void setSelectionString(String selection) {
        mSelection = selection;
    }

    /** The selected columns, "Table.Column" each, from "( select A.x B.y )". */
    public List<String> getSelectedColumns() {
        String inner = mSelection.trim().replaceAll("^\\(\\s*select|\\)$", "").trim();
        return inner.isEmpty() ? new ArrayList<String>() : Arrays.asList(inner.split("\\s+"));
    }

    public String getQueryAsString() {
        return "( where ( target " + mTargetName + " ) ( uid " + mUseUID + " ) ) " + mSelection;
    }
}
