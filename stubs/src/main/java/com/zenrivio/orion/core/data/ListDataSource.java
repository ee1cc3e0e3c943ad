/* Stand-in for the management server's API (the host cannot be had here): a list of rows found by their UID. */
package com.zenrivio.orion.core.data;

public interface ListDataSource {
    Object get(String uid);
}
