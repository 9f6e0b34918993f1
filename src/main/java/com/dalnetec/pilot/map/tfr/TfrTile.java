package com.dalnetec.pilot.map.tfr;

import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileSpec;

import java.util.Collections;
import java.util.List;

/**
 * A TFR map tile: the TFRs whose shapes reach into it. The layer draws them onto the tile.
 */
public class TfrTile extends Tile {

    private final List<TfrWrapper> mContent;

    public TfrTile(TileSpec spec, List<TfrWrapper> content) {
        super(spec, null);
        mContent = Collections.unmodifiableList(content);
    }

    public List<TfrWrapper> getContent() {
        return mContent;
    }
}
