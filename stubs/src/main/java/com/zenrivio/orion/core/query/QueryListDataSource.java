/* Stand-in for the management server's API (the host cannot be had here): the rows of a query's target, keyed by their first column (the UID), each holding
 * the selected columns; a column of the computers' table is read through the row's AgentGUID. */
package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryListDataSource implements ListDataSource {
    private static final String COMPUTERS = "EPOComputerProperties";

    private final List<String> mColumns;
    private final Map<String, Row> mRows = new LinkedHashMap<String, Row>();
    private Resource mResource;
    private OrionUser mUser;

    public QueryListDataSource(Connection connection, QueryBuilder query) throws SQLException {
        mColumns = query.getSelectedColumns();
        String target = query.getTargetName();
        if (target == null || !target.matches("\\w+")) {
            throw new SQLException("invalid target: " + target);
        }
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + target);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                Object[] selected = new Object[mColumns.size()];
                for (int i = 0; i < selected.length; i++) {
                    String[] column = mColumns.get(i).split("\\.");
                    selected[i] = column[0].equalsIgnoreCase(COMPUTERS)
                            ? computerColumn(connection, column[1], rs.getString("AgentGUID"))
                            : rs.getObject(column[1]);
                }
                String uid = query.isUseUID() ? String.valueOf(rs.getObject(1)) : String.valueOf(mRows.size());
                mRows.put(uid, new Row(selected));
            }
        }
    }

    private static Object computerColumn(Connection connection, String column, String agentGuid) throws SQLException {
        if (!column.matches("\\w+")) {
            throw new SQLException("invalid column: " + column);
        }
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT " + column + " FROM " + COMPUTERS + " WHERE AgentGUID = ?")) {
            ps.setString(1, agentGuid);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    @Override
    public Object get(String uid) {
        return mRows.get(uid);
    }

    public Map<String, Row> getRows() {
        return mRows;
    }

    public List<String> getColumns() {
        return mColumns;
    }

    public void setResource(Resource resource) {
        mResource = resource;
    }

    public void setUser(OrionUser user) {
        mUser = user;
    }
}
