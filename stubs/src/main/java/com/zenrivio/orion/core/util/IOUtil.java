/* Stand-in for the management server's API (the host cannot be had here): closing quietly. */
package com.zenrivio.orion.core.util;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public final class IOUtil {
    private static final Logger LOG = Logger.getLogger(IOUtil.class);

    private IOUtil() {
    }

    public static void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                LOG.warn("close: " + e.getMessage());
            }
        }
    }
}
