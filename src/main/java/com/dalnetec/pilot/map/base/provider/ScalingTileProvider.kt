/*
 * Supplies map tiles asynchronously: getTile always returns null and hands each result to the
 * stored observer, either at once from the a-la-carte cache or later from work posted on a shared
 * handler. A tile comes from on-device region data, from an enlarged part of an ancestor tile when
 * status 904 was recorded for it, or, for specs the source has no US tile for, from an HTTP
 * provider whose image is drawn under the offline one. Results go into three database-backed
 * caches. Requests outside the active tileset, or made while disabled, are dropped. A change of
 * feature subtypes clears caches and queued work, and responses carrying an old subtypes key are
 * requested again.
 */
package com.dalnetec.pilot.map.base.provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.dalnetec.io.Cache
import com.dalnetec.map.provider.cache.ImageFileCache
import com.dalnetec.map.provider.cache.MultiRegionImageProvider
import com.dalnetec.map.tiling.ByteArrayTile
import com.dalnetec.map.tiling.Tile
import com.dalnetec.map.tiling.TileException
import com.dalnetec.map.tiling.TileProvider
import com.dalnetec.map.tiling.TileSpec
import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.map.base.structures.ImageFileCacheWrapper
import com.dalnetec.pilot.map.base.structures.ImageTileProviderWrapper
import com.dalnetec.pilot.subscriptions.types.SubFeatureType
import com.dalnetec.util.Log
import java.io.ByteArrayOutputStream

/**
 * Also acts as an observer so it can pass itself to srcProvider.getTileSynch and record the status
 * codes reported through tileError.
 */
class ScalingTileProvider @JvmOverloads constructor(private val srcProvider: MultiRegionImageProvider, private val component: String, private val httpProvider: ImageTileProviderWrapper? = null) : TileProvider<Tile>, TileProvider.Observer<Tile> {
  /**
   * Latest observer passed to getTile; posted work and re-requests deliver to it, and disabling
   * clears it.
   */
  private var observer: TileProvider.Observer<Tile>? = null
  var allowALaCarte = true
  /**
   * String form of the current feature subtypes list; work and HTTP responses compare against it
   * to detect a change made while they were pending.
   */
  private var subTypesKey: String? = null

  /**
   * The three caches share one database cache and differ only by a name made from component plus a
   * suffix.
   */
  private val nonscaledCache by lazy { ImageFileCacheWrapper(PilotApplication.PilotBasemapDbCache() as Cache<String, ByteArray>, "${component}_nonscaled") }
  private val scaledCache      by lazy { ImageFileCacheWrapper(PilotApplication.PilotBasemapDbCache() as Cache<String, ByteArray>, "${component}_scaled") }
  private val aLaCarteCache      by lazy { ImageFileCacheWrapper(PilotApplication.PilotBasemapDbCache() as Cache<String, ByteArray>, "${component}_alacarte") }
  /**
   * Status code per spec from tileError; a spec with no entry reads as -1.
   */
  private val errorCodeForSpec by lazy { mutableMapOf<TileSpec, Int>() }
  private val opts by lazy { BitmapFactory.Options() }
  private val paint by lazy { Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG) }
  @Volatile var enabled = true
    set(value) {
      field = value
      if (!value) {
        observer = null
      }
    }
  private var httpObserver = HttpObserver(null)
  /**
   * Guarded by its own monitor because getTile, posted work and setActiveTileset all read or
   * replace it.
   */
  private val activeTileset: MutableSet<TileSpec> = LinkedHashSet()

  override fun getTile(tileSpec: TileSpec, observer: TileProvider.Observer<Tile>?): Tile? {
    if (!enabled || observer == null) {
      return null
    }
    synchronized(activeTileset) {
      if (!activeTileset.contains(tileSpec)) {
        return null
      }
    }
    if (DEBUG) Log.d(TAG, "tile requested: $tileSpec")
    try {
      // The observer is kept so work finishing later on the handler can still deliver.
      if (this.observer != observer) {
        this.observer = observer
      }
      // Only an a-la-carte cache hit is delivered here; every other path posts work and delivers
      // later.
      getTileSynchronously(tileSpec)?.let {
        observer.tileReceived(it)
      }
    } catch (e: Exception) {
      observer.tileError(tileSpec, TileException(tileSpec, e))
      Log.e(TAG, "Exception doing getTileSynchronously", e)
    }
    return null
  }

  private fun getTileSynchronously(tileSpec: TileSpec): Tile? {
    // A la carte applies only when allowed and srcProvider has no US tile for this spec.
    val needsALaCarte = allowALaCarte && !srcProvider.hasUSTile(tileSpec)
    val cachedTile = if (needsALaCarte) aLaCarteCache.getTile(tileSpec) else null
    return if (cachedTile != null) {
      if (DEBUG) Log.d(TAG, "aLaCarte cache hit - $tileSpec")
      cachedTile
    } else {
      if (DEBUG) Log.d(TAG, "aLaCarte cache miss - $tileSpec")
      if (needsALaCarte) {
        if (DEBUG) Log.d(TAG, "requesting via HTTP - $tileSpec")
        // The offline-only tile is shown first (waitingForHttp keeps it out of the cache); the
        // HTTP response later triggers a second combine with the downloaded bytes.
        combineBitmaps(spec = tileSpec, waitingForHttp = true)
        httpProvider?.getTile(tileSpec, httpObserver)
      } else {
        combineBitmaps(spec = tileSpec)
      }
      null
    }
  }

  private fun combineBitmaps(spec: TileSpec, aLaCarteData: ByteArray? = null, waitingForHttp: Boolean = false) {
    // Runs on the companion handler, so it is serialized with all other queued combines.
    handler.post {
      if (!enabled)
        return@post
      observer?.let { obs ->
        synchronized(activeTileset) {
          if (!activeTileset.contains(spec))
            return@post
        }
        // Captured so a subtypes change during tile building is detected; such a tile is discarded
        // and the spec requested again through getTile.
        val key = subTypesKey
        try {
          getOfflineTile(spec, aLaCarteData, waitingForHttp).let {
            if (DEBUG) Log.d(TAG, "combined bitmaps for $spec")
            if (subTypesKey == key)
              obs.tileReceived(it)
            else {
              if (DEBUG) Log.d(TAG, "HTTP aLaCarteData subTypes=$key, current subTypes=$subTypesKey")
              getTile(spec, obs)
            }
          }
        } catch (e: Exception) {
          Log.e(TAG, "Exception combining bitmaps. ", e)
          obs.tileError(spec, TileException(spec, e))
        }
      }
    }
  }

  /**
   * Offline bytes are drawn over the a-la-carte bytes; when only one source exists it is returned
   * unchanged.
   */
  private fun getOfflineTile(tileSpec: TileSpec, aLaCarteData: ByteArray? = null, waitingForHttp: Boolean): Tile {
    val needsALaCarte = allowALaCarte && !srcProvider.hasUSTile(tileSpec)
    val scalingOfflineTile = getScalingOfflineTile(tileSpec)
    // Cases: offline only gives the offline tile; HTTP bytes only give those bytes; neither gives
    // an empty tile; both leave null, so the images are composited below.
    val compositeTile = when {
    // scale tile by itself
      aLaCarteData == null && scalingOfflineTile != null -> scalingOfflineTile ?: emptyTile(tileSpec)
      scalingOfflineTile == null && aLaCarteData != null -> ByteArrayTile(tileSpec, aLaCarteData)
      aLaCarteData == null -> emptyTile(tileSpec) //currently off network (no alacarte or HTTP) - return blank tile
      else -> null
    }
    if (compositeTile != null) {// if we already got an offline tile, or have aLaCarte data from HTTP - just return that
      // A tile built while an HTTP request is still pending is not cached, so the later complete
      // tile can replace it.
      if (needsALaCarte && !waitingForHttp)
        aLaCarteCache.addTile(compositeTile)
      if (DEBUG) Log.d(TAG, "using ${if (!compositeTile.isEmpty) "a la carte" else "offline"} data only")
      return compositeTile
    } else {// overlay data from offlineTile and httpTile resources
      val newBm = PilotApplication.getNewTileBitmap()
      val c = Canvas(newBm)
      // Empty byte arrays are skipped rather than decoded.
      if (aLaCarteData != null && aLaCarteData.isNotEmpty()) {
        c.drawBitmap(BitmapFactory.decodeByteArray(aLaCarteData, 0, aLaCarteData.size, opts), 0F, 0F, paint)
      }
      if (scalingOfflineTile is ByteArrayTile && scalingOfflineTile.data.isNotEmpty()) {
        c.drawBitmap(BitmapFactory.decodeByteArray(scalingOfflineTile.data, 0, scalingOfflineTile.data.size, opts), 0F, 0F, paint)
      }
      val stream = ByteArrayOutputStream()
      newBm.compress(Bitmap.CompressFormat.PNG, 100, stream)
      val newBytes = stream.toByteArray()
      // The scratch bitmap goes back to the application pool once its PNG bytes are taken, so it
      // must not be used after this.
      PilotApplication.addBitmapToPool(newBm)
      return ByteArrayTile(tileSpec, newBytes).also {
        if (needsALaCarte && !waitingForHttp)
          aLaCarteCache.addTile(it)
        if (DEBUG) Log.d(TAG, "using HTTP and offline data")
      }
    }
  }

  /**
   * Looks up the non-scaled cache, then the source's own tile, then the scaled cache, then a
   * scaled ancestor; each newly built result is stored as PNG bytes.
   */
  private fun getScalingOfflineTile(tileSpec: TileSpec): Tile? {
    //first try to get our regular data from the db
    nonscaledCache.getTile(tileSpec)?.let {
      return it
    }

    //no data from db, see if it is already on the device
    srcProvider.getTileSynch(tileSpec, this).let { synchResult ->
      if (!synchResult.isEmpty) {
        if (DEBUG) Log.d(TAG, "located offline tile - tileSpec: $tileSpec")
        // store the existing offline tile to the db
        when (synchResult) {
          is ByteArrayTile -> synchResult.also { nonscaledCache.addTile(it) } //already in correct format, add to cache and return
          else -> ByteArrayOutputStream().let { outStream -> // compress tile to png, add to db, and return
            synchResult.image.compress(Bitmap.CompressFormat.PNG, 100, outStream)
            ByteArrayTile(tileSpec, outStream.toByteArray()).also {
              nonscaledCache.addTile(it)
            }
          }
        }.let {
          return it
        }

      } else if (errorFor(tileSpec) == 904) { //904 error: try scaling a parent tile
        //currently not scaled, can we scale a parent?
        scaledCache.getTile(tileSpec)?.let {
          return it
        } ?: run {  // not scaled, will try parents
          //see if parent exists
          recursiveOfflineCheck(tileSpec)?.let {
            // it.bounds is the part of the ancestor's 256-pixel image that covers this tile,
            // worked out by recursiveOfflineCheck.
            srcProvider.getTileSynch(it.tileSpec, this).let { parentTile ->
              if (!parentTile.isEmpty) { //(parent) tiled exists, go ahead an create our scaled tile
                if (DEBUG) Log.d(TAG, "located offline tile at parent - tileSpec: $tileSpec")
                val scaledBitmap = when (parentTile) {
                  is ByteArrayTile -> {
                    BitmapFactory.decodeByteArray(parentTile.data, 0, parentTile.data.size, opts)
                  }
                  else -> {
                    parentTile.image
                  }
                }
                val newBitmap = PilotApplication.getNewTileBitmap()
                val canvas = Canvas(newBitmap)
                val dstRect = Rect(0, 0, defaultTileSize, defaultTileSize)
                // Stretches that sub-rectangle to the full tile, e.g. bounds (128,128,256,256)
                // become a 256x256 image.
                canvas.drawBitmap(scaledBitmap, it.bounds, dstRect, paint)
                ByteArrayOutputStream().let { newOutputStream ->
                  newBitmap.compress(Bitmap.CompressFormat.PNG, 100, newOutputStream)
                  val newBytes = newOutputStream.toByteArray()
                  return ByteArrayTile(tileSpec, newBytes).also { tile -> scaledCache.addTile(tile) }
                }
              }
            }
          }
        }
      }
    }
    // Reached when nothing is found or the recorded status is not 904.
    return null
  }

  // get empty/white tile
  private fun emptyTile(tileSpec: TileSpec) = Tile(tileSpec, null)

  private fun errorFor(tileSpec: TileSpec) = errorCodeForSpec[tileSpec] ?: -1

  override fun tileError(tileSpec: TileSpec?, error: TileException?) {
    tileSpec ?: return
    // A null spec is ignored; a missing status code is stored as -1.
    errorCodeForSpec[tileSpec] = error?.statusCode ?: -1
  }

  data class TileAndBounds(val tileSpec: TileSpec, val bounds: Rect)

  /**
   * Walks up one zoom level at a time until srcProvider has data for an ancestor, stopping with
   * null at zoom 3 or below. The returned TileAndBounds holds the same Rect that every level then
   * halves in place, deepest level first, so its final value is the tile's area inside the
   * ancestor.
   */
  private fun recursiveOfflineCheck(recursiveSpec: TileSpec, bounds: Rect = Rect(0, 0, defaultTileSize, defaultTileSize)): TileAndBounds? {
    if (recursiveSpec.zoom <= 3) {
      return null
    }
    val parentSpec = TileSpec.getParentSpec(recursiveSpec, recursiveSpec.zoom - 1)
    val parentData = when {
      srcProvider.hasTileData(parentSpec) -> TileAndBounds(parentSpec, bounds)
      else -> recursiveOfflineCheck(parentSpec, bounds)
    }
    val newWidth = bounds.width() / 2
    val newHeight = bounds.height() / 2
    /**
     * Example: zoom 10, x=5, y=4, parent has data, bounds start (0,0,256,256): odd x moves left to
     * 128, even y moves top to 128, giving (128,128,256,256).
     */
    if (recursiveSpec.x % 2 == 0) bounds.right -= newWidth else bounds.left += newWidth
    /**
     * Integer halving means eight levels below the ancestor leave a rectangle 1 pixel wide.
     */
    if (recursiveSpec.y % 2 == 0) bounds.top += newHeight else bounds.bottom -= newHeight
    return parentData
  }

  /**
   * Queued work is cancelled before the caches are emptied, so no pending combine writes into them
   * afterwards.
   */
  fun clearCaches() {
    resetPendingRequests()
    nonscaledCache.removeAll()
    scaledCache.removeAll()
    aLaCarteCache.removeAll()
  }

  /**
   * The handler is shared by all instances, so this drops queued work of every
   * ScalingTileProvider.
   */
  private fun cancelHandlerWork() = handler.removeCallbacksAndMessages(null)

  override fun cancelTile(tileSpec: TileSpec?) {
  }

  /**
   * Only the tile returned by getTileSynch is used, so this callback does nothing.
   */
  override fun tileReceived(t: Tile?) {
  }

  /**
   * A null list empties the set, after which every request is dropped.
   */
  fun setActiveTileset(newTileSet: List<TileSpec>?) {
    synchronized(activeTileset) {
      activeTileset.clear()
      newTileSet?.let { activeTileset.addAll(it) }
    }
  }

  private fun resetPendingRequests() {
    cancelHandlerWork()
    subTypesKey?.let {
      // A fresh observer carries the new key, so responses to older HTTP requests fail the key
      // check and are requested again.
      if (it != httpObserver.key) {
        if (DEBUG) Log.d(TAG, "new subTypesKey, creating new HttpObserver")
        httpObserver = HttpObserver(it)
      }
    }
  }

  /**
   * Returns true when the key changed. The key is set before clearCaches so that
   * resetPendingRequests builds its observer with the new key; a null list gives a null key.
   */
  fun onNewFeatureSubTypes(featureSubTypes: List<SubFeatureType>?) = featureSubTypes?.toString().let {
    when {
      subTypesKey != it -> {
        subTypesKey = it
        clearCaches()
        if (DEBUG) Log.d(TAG, "type is not the same, new$it")
        true
      }
      else -> {
        if (DEBUG) Log.d(TAG, "type is the same")
        false
      }
    }
  }

  inner class HttpObserver(val key: String?) : TileProvider.Observer<Tile> {
    override fun tileError(spec: TileSpec, error: TileException?) {
      if (subTypesKey == key) {
        if (DEBUG) Log.d(TAG, "HTTP error: ${error?.statusCode} - $spec")
        // Only a 404 leads to a combine, using the empty image as the HTTP data; other errors
        // leave the offline-only tile already shown.
        if (error?.statusCode == 404) {
          combineBitmaps(spec, ImageFileCache.EMPTY_IMAGE)
        }
      } else {
        if (DEBUG) Log.d(TAG, "HTTP error, subTypes have changed")
        // The key is stale, so the spec is requested again under the current subtypes.
        getTile(spec, observer)
      }
    }

    override fun tileReceived(tile: Tile) {
      if (subTypesKey == key) {
        if (DEBUG) Log.d(TAG, "HTTP response - ${tile.spec}")
        combineBitmaps(tile.spec, tile.getData(true))
      } else {
        if (DEBUG) Log.d(TAG, "HTTP data response, subTypes have changed")
        getTile(tile.spec, observer)
      }
    }
  }

  companion object {
    const val TAG = "ScalingTileProvider"
    /**
     * Bound to the looper of the thread that first touches it, falling back to the main looper
     * when that thread has none.
     */
    val looper by lazy { Looper.myLooper() ?: Looper.getMainLooper() }
    val handler by lazy { Handler(looper) }
    const val DEBUG = false
    const val defaultTileSize = 256
  }
}
