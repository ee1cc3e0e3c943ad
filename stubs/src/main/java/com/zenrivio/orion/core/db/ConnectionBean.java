/* Stand-in for the management server's API (the host cannot be had here): beans the host hands a database connection before it calls them. */
package com.zenrivio.orion.core.db;

import java.sql.Connection;

public interface ConnectionBean {
    void setConnection(Connection connection);
}
