package com.dalnetec.dcinavdb.store;

import android.database.AbstractCursor;

import com.dalnetec.location.Location;

import java.util.List;

/**
 * Cursor over a list of navigation database record indices. Each row's location is built by the
 * store when the row is read, and the mapping turns it into column values.
 */
public class GnavCursor<T extends Location> extends AbstractCursor {

    /**
     * Column names of a cursor and the value of each column for a location.
     */
    public static abstract class GnavCursorMapping<T> {
        private final String[] columnNames;

        public GnavCursorMapping(String[] columnNames) {
            this.columnNames = columnNames;
        }

        public String[] getColumnNames() {
            return columnNames;
        }

        public abstract Object get(T location, int column);
    }

    private final List<Long> indices;
    private final GnavCursorMapping<T> mapping;
    private final GnavLocationBuilder<? extends T> store;

    public GnavCursor(List<Long> indices, GnavCursorMapping<T> mapping, GnavLocationBuilder<? extends T> store) {
        this.indices = indices;
        this.mapping = mapping;
        this.store = store;
    }

    /**
     * The "_id" column, which the mappings leave null, holds the row's record index.
     */
    private Object value(int column) {
        long index = indices.get(getPosition());
        if ("_id".equals(mapping.getColumnNames()[column])) {
            return index;
        }
        return mapping.get(store.lookupLocation(index), column);
    }

    private Number number(int column) {
        Object value = value(column);
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Number) {
            return (Number) value;
        }
        return value == null ? 0 : Double.valueOf(value.toString());
    }

    @Override
    public int getCount() {
        return indices.size();
    }

    @Override
    public String[] getColumnNames() {
        return mapping.getColumnNames();
    }

    @Override
    public String getString(int column) {
        Object value = value(column);
        return value == null ? null : value.toString();
    }

    @Override
    public short getShort(int column) {
        return number(column).shortValue();
    }

    @Override
    public int getInt(int column) {
        return number(column).intValue();
    }

    @Override
    public long getLong(int column) {
        return number(column).longValue();
    }

    @Override
    public float getFloat(int column) {
        return number(column).floatValue();
    }

    @Override
    public double getDouble(int column) {
        return number(column).doubleValue();
    }

    @Override
    public boolean isNull(int column) {
        return value(column) == null;
    }
}
