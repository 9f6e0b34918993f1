// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.data.TileKey
package com.esri.arcgisruntime.data;

/** Address of one tile: level of detail, column (x) and row (y, counted down from the origin). */
public final class TileKey {
    private final int level;
    private final int column;
    private final int row;

    public TileKey(int level, int column, int row) {
        this.level = level;
        this.column = column;
        this.row = row;
    }

    public int getLevel() {
        return level;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileKey)) return false;
        TileKey k = (TileKey) o;
        return k.level == level && k.column == column && k.row == row;
    }

    @Override
    public int hashCode() {
        return (level * 31 + column) * 31 + row;
    }

    @Override
    public String toString() {
        return "TileKey[" + level + "/" + column + "/" + row + "]";
    }
}
