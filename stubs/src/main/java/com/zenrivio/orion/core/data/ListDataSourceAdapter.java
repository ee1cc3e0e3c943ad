/* Stand-in for the management server's API (the host cannot be had here): base of data sources that produce their whole list. */
package com.zenrivio.orion.core.data;

import java.util.List;

public abstract class ListDataSourceAdapter {
    public abstract List get();
}
