/* Stand-in for the management server's API (the host cannot be had here): reads the host's internal administrator from its users table. */
package com.zenrivio.orion.core.servlet.util;

import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

public final class UserUtil {
    private UserUtil() {
    }

    public static OrionUser getInternalAdminUser(Connection connection) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT Name, Permissions FROM OrionUsers WHERE InternalAdmin = ? ORDER BY Name")) {
            ps.setBoolean(1, true);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new OrionUser(rs.getString(1), Arrays.asList(rs.getString(2).split(","))) : null;
            }
        }
    }
}
