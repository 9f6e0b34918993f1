package com.dalnetec.pilot.map.base.structures;

import com.dalnetec.map.tiling.ByteArrayTile;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.pilot.map.MapType;

/**
 * A chart tile that also tells which provider made it: the provider's position in the map's
 * provider stack and its map type. Null data is an empty tile.
 */
public class MapByteArrayTile extends ByteArrayTile {

    private final int mPos;
    private final MapType mMapType;

    public MapByteArrayTile(TileSpec spec, byte[] data, int pos, MapType mapType) {
        super(spec, data);
        mPos = pos;
        mMapType = mapType;
    }

    public int getPos() {
        return mPos;
    }

    public MapType getMapType() {
        return mMapType;
    }
}
