/* Stand-in for the management server's API (the host cannot be had here): one row of a query: the selected columns, in the order the query selects them. */
package com.zenrivio.orion.core.query;

public class Row {
    private final Object[] mData;

    public Row(Object[] data) {
        mData = data;
    }

    public String getDataString(int index) {
        return mData[index] == null ? null : mData[index].toString();
    }

    public Object getSelected(int index) {
        return mData[index];
    }
}
