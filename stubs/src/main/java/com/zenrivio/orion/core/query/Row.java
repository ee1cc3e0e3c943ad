/* Stand-in for the management server's API (the host cannot be had here): one row of a query: every column of its target, and the selected columns as shown. */
package com.zenrivio.orion.core.query;

public class Row {
    private final Object[] mData;
    private final Object[] mSelected;

    public Row(Object[] data, Object[] selected) {
        mData = data;
        mSelected = selected;
    }

    public String getDataString(int index) {
        return mData[index] == null ? null : mData[index].toString();
    }

    public Object getSelected(int index) {
        return mSelected[index];
    }
}
