package com.dalnetec.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;

/**
 * Pool of map tile bitmaps (256 x 256, ARGB_8888) so tiles reuse memory instead of allocating.
 * The tags name the caller, for the log.
 */
public final class BitmapPool {
    private static final String TAG = "BitmapPool";
    public static final int TILE_SIZE = 256;
    /** Bitmaps kept at most; more returned ones are recycled. */
    public static final int MAX_POOLED = 32;
    /** Bitmaps made by {@link #fillBitmapTilePool}. */
    public static final int INITIAL_FILL = 8;

    private static final BitmapPool INSTANCE = new BitmapPool();

    private final ArrayDeque<Bitmap> pool = new ArrayDeque<Bitmap>();

    private BitmapPool() {
    }

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    /** A cleared tile bitmap, from the pool when it holds one. */
    public Bitmap getNewTileBitmap(String... tags) {
        Bitmap bitmap;
        synchronized (pool) {
            bitmap = pool.pollFirst();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /** Gives a tile bitmap back; bitmaps of another size or format are not kept. */
    public void addBitmapToPool(Bitmap bitmap, String... tags) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (bitmap.getWidth() != TILE_SIZE || bitmap.getHeight() != TILE_SIZE || bitmap.getConfig() != Bitmap.Config.ARGB_8888
                || !bitmap.isMutable()) {
            return;
        }
        synchronized (pool) {
            for (Bitmap pooled : pool) {
                if (pooled == bitmap) {
                    Log.w(TAG, "Bitmap returned twice by " + java.util.Arrays.toString(tags));
                    return;
                }
            }
            if (pool.size() < MAX_POOLED) {
                pool.addLast(bitmap);
                return;
            }
        }
        bitmap.recycle();
    }

    public void fillBitmapTilePool(String... tags) {
        synchronized (pool) {
            while (pool.size() < INITIAL_FILL) {
                pool.addLast(Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888));
            }
        }
    }

    public int size() {
        synchronized (pool) {
            return pool.size();
        }
    }
}
