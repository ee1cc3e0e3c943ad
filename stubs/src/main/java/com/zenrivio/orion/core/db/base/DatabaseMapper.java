/* Stand-in for the management server's API (the host cannot be had here): maps a table's columns to the bean
 * getters and setters of the same name and runs parameterised SQL on it. */
package com.zenrivio.orion.core.db.base;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class DatabaseMapper<T> {
    /** Column flag: the key the database generates, left out when a row is added. */
    public static final int GENERATED_KEY = 1;

    public enum SortOrder {
        ASC, DESC
    }

    public abstract static class Column {
        private final String mName;
        private final int mFlags;

        protected Column(String name, int flags) {
            mName = name;
            mFlags = flags;
        }

        abstract Object read(ResultSet rs, String name) throws SQLException;

        void write(PreparedStatement ps, int index, Object value) throws SQLException {
            ps.setObject(index, value);
        }
    }

    public static class LongColumn extends Column {
        public LongColumn(String name, int flags) {
            super(name, flags);
        }

        @Override
        Object read(ResultSet rs, String name) throws SQLException {
            long value = rs.getLong(name);
            return rs.wasNull() ? null : value;
        }
    }

    public static class IntegerColumn extends Column {
        public IntegerColumn(String name) {
            this(name, 0);
        }

        public IntegerColumn(String name, int flags) {
            super(name, flags);
        }

        @Override
        Object read(ResultSet rs, String name) throws SQLException {
            int value = rs.getInt(name);
            return rs.wasNull() ? null : value;
        }
    }

    public static class StringColumn extends Column {
        public StringColumn(String name) {
            super(name, 0);
        }

        @Override
        Object read(ResultSet rs, String name) throws SQLException {
            return rs.getString(name);
        }
    }

    public static class BlobColumn extends Column {
        public BlobColumn(String name, int flags) {
            super(name, flags);
        }

        @Override
        Object read(ResultSet rs, String name) throws SQLException {
            return rs.getBytes(name);
        }
    }

    public static class TimestampColumn extends Column {
        private final TimeZone mZone;

        public TimestampColumn(String name, TimeZone zone) {
            super(name, 0);
            mZone = zone;
        }

        @Override
        Object read(ResultSet rs, String name) throws SQLException {
            return rs.getTimestamp(name, Calendar.getInstance(mZone));
        }

        @Override
        void write(PreparedStatement ps, int index, Object value) throws SQLException {
            ps.setTimestamp(index, (Timestamp) value, Calendar.getInstance(mZone));
        }
    }

    private final Class<T> mType;
    private final String mTable;
    private final Column[] mColumns;

    public DatabaseMapper(Class<T> type, String table, Column[] columns) {
        mType = type;
        mTable = table;
        mColumns = columns;
    }

    public List<T> getWherePrepared(Connection connection, String where, Object[] values) throws SQLException {
        return query(connection, "SELECT " + names(false) + " FROM " + mTable + " WHERE " + where, values);
    }

    /** Rows from startRow (1 for the first) on, at most maxRows of them, in the given order. */
    public List<T> getWherePreparedOrdered(Connection connection, String where, int startRow, int maxRows,
            String orderBy, SortOrder order, boolean distinct, Object[] values) throws SQLException {
        List<Object> all = new ArrayList<Object>(Arrays.asList(values));
        all.add(maxRows);
        all.add(startRow - 1);
        return query(connection, "SELECT " + (distinct ? "DISTINCT " : "") + names(false) + " FROM " + mTable
                + " WHERE " + where + " ORDER BY " + orderBy + " " + order + " LIMIT ? OFFSET ?", all.toArray());
    }

    public void add(Connection connection, T bean) throws SQLException {
        List<Column> columns = new ArrayList<Column>();
        for (Column column : mColumns) {
            if ((column.mFlags & GENERATED_KEY) == 0) {
                columns.add(column);
            }
        }
        String sql = "INSERT INTO " + mTable + " (" + names(true) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < columns.size(); i++) {
                Method getter = mType.getMethod("get" + columns.get(i).mName);
                columns.get(i).write(ps, i + 1, getter.invoke(bean));
            }
            ps.executeUpdate();
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    private String names(boolean withoutGeneratedKey) {
        StringBuilder names = new StringBuilder();
        for (Column column : mColumns) {
            if (!withoutGeneratedKey || (column.mFlags & GENERATED_KEY) == 0) {
                names.append(names.length() == 0 ? "" : ", ").append(column.mName);
            }
        }
        return names.toString();
    }

    private List<T> query(Connection connection, String sql, Object[] values) throws SQLException {
        List<T> beans = new ArrayList<T>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    T bean = mType.newInstance();
                    for (Column column : mColumns) {
                        Object value = column.read(rs, column.mName);
                        for (Method setter : mType.getMethods()) {
                            if (setter.getName().equals("set" + column.mName) && setter.getParameterTypes().length == 1
                                    && (value != null || !setter.getParameterTypes()[0].isPrimitive())) {
                                setter.invoke(bean, value);
                            }
                        }
                    }
                    beans.add(bean);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
        return beans;
    }
}
