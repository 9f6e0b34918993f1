/*
 * Reports the GMap map type and provider type 1, and keeps a volatile flag that markTypeChanged
 * sets and typeChanged reads. Its tile hooks do no work: initInternalProvider and
 * createTileRequestRunnable return null, and tileError has an empty body.
 */
package com.dalnetec.pilot.map.base.provider;

import android.os.Looper;

import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.pilot.map.MapType;

public class GmapProvider extends WrappedTileProvider {

    @SuppressWarnings("unused")
	private volatile boolean mTypeChanged = false;
	public boolean typeChanged() { return mTypeChanged; }
	public void markTypeChanged() { mTypeChanged = true; } 

    public GmapProvider(MapProvider base, Looper looper, String id) {
		super(base, looper);
	}

	@Override
	public MapType getMapType() {
		return MapType.GMap;
	}

	@Override
	public int getProviderType() {
		return 1;
	}

	@Override
	public void tileError(TileSpec spec, TileException e) {
		
	}

	@Override
	protected TileProvider<?> initInternalProvider() {
		return null;
	}

	@Override
	protected Runnable createTileRequestRunnable(TileSpec spec) {
		return null;
	}


}
