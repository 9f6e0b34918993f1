/*
 * Stores tile images as encoded bytes in a key-value Cache, keyed by a path built from a component
 * prefix plus zoom, normal x and y. addTile compresses the tile's bitmap with the configured
 * format and quality, and getTile decodes it back. A tile without an image is written as a
 * zero-length array. A later getTile for it returns a Tile with a null bitmap rather than null,
 * which is kept for a cache miss.
 */
package com.dalnetec.map.provider.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetec.io.Cache;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileProviderCache;
import com.dalnetec.map.tiling.TileSpec;

import java.io.ByteArrayOutputStream;

public class ImageFileCache implements TileProviderCache<Tile> {
   public static final byte[] EMPTY_IMAGE = new byte[0];
   protected final Cache<String, byte[]> mCache;
   protected final BitmapFactory.Options mBitmapOpts = new BitmapFactory.Options();
   protected boolean mAcceptTiles = true;
   protected Bitmap.CompressFormat mStorageFormat = Bitmap.CompressFormat.PNG;
   protected int mStorageQuality = 100;
   protected final String mComponent;
   
   /**
    * Example: component "roads/", zoom 5, normal x 3 and y 7 give "roads/5/3/7". The constructor's
    * trailing slash guarantees the separator after the component.
    */
   protected static String makePath(String component, TileSpec tile) {
      StringBuilder bld = new StringBuilder(component);
      bld.append(tile.getZoom());
      bld.append("/");
      bld.append(tile.getNormalX());
      bld.append("/");
      bld.append(tile.getY());
      return bld.toString();
   }

   /**
    * 
    * @param cache Object which is responsible for the actual storage and lookup
    * @param component string which uniquely identifies this image.  It will be used as part
    * of the path to an actual image file. 
    */
   public ImageFileCache(Cache<String, byte[]> cache,
                         String component) {
      mCache = cache;
      if(!component.endsWith("/")) {
         mComponent = component + "/";
      }
      else
         mComponent = component;
      mBitmapOpts.inPurgeable = true;
   }

   public String getComponent() {
      return mComponent;
   }

   public void addImage(final TileSpec key, final byte[] data) {
      final String path = makePath(mComponent, key);
      mCache.put(path, data);
   }
   
   @Override
   public void addTile(final Tile tile) {
      // When acceptance is off, tiles passed here are silently dropped, though addImage still
      // writes directly.
      if(mAcceptTiles) {
         final byte[] data;
         if(tile.getImage() == null)
            data = EMPTY_IMAGE;
         else {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            tile.getImage().compress(mStorageFormat, mStorageQuality, bos);
            data = bos.toByteArray();
         }
         
         final TileSpec key = tile.getSpec();
         addImage(key, data);
      } 
   }

   @Override
   public Tile getTile(TileSpec key) {
      final String path = makePath(mComponent, key);
      final byte[] data;
      data = mCache.get(path);

      final Tile tile;
      if(data != null) {
         final Bitmap bitmap;
         // Zero-length data is the empty-image marker written by addTile and yields a tile with no
         // bitmap instead of a decode attempt.
         if(data.length > 0)
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mBitmapOpts);
         else
            bitmap = null;
         
         tile = new Tile(key, bitmap);
      }
      else {
         tile = null;
      }
      
      return tile;
   }

   @Override
   public void removeTile(TileSpec key) {

   }

   @Override
   public void removeAll() {
      mCache.clear();
   }

   public void setAcceptTiles(final boolean acceptTiles) {
      mAcceptTiles = acceptTiles;
   }
   
   public void setStorageFormat(Bitmap.CompressFormat storageFormat) {
      mStorageFormat = storageFormat;
   }
   
   /**
    * Passed to Bitmap.compress. The lossless PNG default ignores it.
    */
   public void setStorageQuality(int quality) {
      mStorageQuality = quality;
   }
}
