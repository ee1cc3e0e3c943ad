/* Stand-in for the management server's API (the host cannot be had here): runs a query's target against the host's database and keeps its rows. */
package com.zenrivio.orion.core.data;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.sexp.InvalidTableException;

import java.sql.Connection;
import java.sql.SQLException;

public class QueryDataSourceFactory {
    private final IDatabase mDatabase;

    public QueryDataSourceFactory(IDatabase database) {
        mDatabase = database;
    }

    public QueryListDataSource createQueryListDataSource(OrionUser user, QueryBuilder query) throws InvalidTableException {
        try (Connection connection = mDatabase.getConnection(user)) {
            return new QueryListDataSource(connection, query);
        } catch (SQLException e) {
            throw new InvalidTableException(query.getQueryAsString() + ": " + e.getMessage());
        }
    }
}
