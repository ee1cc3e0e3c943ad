/* Stand-in for the management server's API (the host cannot be had here): the host's database, giving connections with auto-commit off. */
package com.zenrivio.orion.core.db.base;

import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.SQLException;

public interface IDatabase {
    Connection getConnection(OrionUser user) throws SQLException;
}
