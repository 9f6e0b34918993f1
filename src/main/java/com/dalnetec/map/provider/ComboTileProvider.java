/*
 * Builds one tile by stacking the layers of several providers. Provider 0's tile is kept as PNG
 * bytes, then providers are asked from the last down to 1, each layer drawn into a pooled bitmap,
 * with provider 0's layer drawn on top before the result goes to the caller's observer as a PNG
 * ByteArrayTile. Each pending request is a RequestData keyed by TileSpec in mLocalListenerMap; its
 * index tracks which provider is awaited, and it is removed and reset once a tile or error is
 * delivered. Provider 0 tiles that TileUtil reports as fully transparent at the edges, or that are
 * US tiles, skip combining.
 */
package com.dalnetec.map.provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.dalnetec.application.Util;
import com.dalnetec.map.provider.cache.MultiRegionImageProvider;
import com.dalnetec.map.tiling.ByteArrayTile;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.TileUtil;
import com.dalnetec.map.tiling.USByteArrayTile;
import com.dalnetec.map.tiling.USTile;
import com.dalnetec.util.BitmapPool;
import com.dalnetec.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TileProvider implementation that combines up to the number of specified providers into a single tile image.
 *
 */
public class ComboTileProvider<T extends Tile> implements TileProvider<T>
{
	private static final String TAG = ComboTileProvider.class.getSimpleName();

	/**
	 * Shared decode target for opts on Honeycomb and later; when it stays null, every decode uses
	 * safeOpts.
	 */
	private static Bitmap cmpBitmap;

	private final TileProvider<T> mProviders[];

	private Handler mHandler;

	/**
	 * A getTile for a spec that is still pending reuses its RequestData, so only the first
	 * caller's observer is told.
	 */
	private Map<TileSpec, RequestData> mLocalListenerMap = new HashMap<TileSpec, RequestData>();

	/**
	 * This starts set when there is no shared cmpBitmap, and is set once a decode with opts returns
	 * null or throws. It is never cleared. Later decodes use safeOpts.
	 */
	private boolean mUseSafeOpts = (cmpBitmap == null);

	private static final BitmapFactory.Options opts = new BitmapFactory.Options();
	private static final BitmapFactory.Options safeOpts = new BitmapFactory.Options();
	static
	{
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inDither = false;
		opts.inPreferQualityOverSpeed = true;

		safeOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		safeOpts.inDither = false;
		safeOpts.inPreferQualityOverSpeed = true;

		// Decodes with the regular options reuse a single shared bitmap
		if (Util.isHoneycombOrHigher())
		{
			cmpBitmap = BitmapPool.getInstance().getNewTileBitmap("CTP");
			// With inBitmap set, a successful decode writes into cmpBitmap and returns it, so such
			// a result must not be pooled or recycled.
			opts.inBitmap = cmpBitmap;
			opts.inSampleSize = 1;
		}
	}

	public ComboTileProvider(TileProvider<T>... providers)
	{
		mProviders = providers;

		if (mProviders.length <= 1)
		{
			throw new RuntimeException("Too few providers");
		}

		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Only providers that are MultiRegionImageProvider receive the tileset; the others are left
	 * alone.
	 */
	@SuppressWarnings("unchecked")
	public void setActiveTileset(List<TileSpec> tileSpecs)
	{
		for (@SuppressWarnings("rawtypes") TileProvider p: mProviders)
		{
			if (p instanceof MultiRegionImageProvider) {
				((MultiRegionImageProvider) p).setActiveTileset(tileSpecs);
			}
		}
	}
	
	public void setLooper(Looper looper)
	{
		mHandler = new Handler(looper);
	}

	@Override
	public T getTile(TileSpec ts, Observer<T> o)
	{
		RequestData sd = mLocalListenerMap.get(ts);

		if (sd == null)
		{
			sd = new RequestData(o);
			mLocalListenerMap.put(ts, sd);
		}

		// Null means provider 0 will answer later through sd; a synchronous tile is either
		// returned as is or fed into sd to start combining, and in that case the result reaches
		// the observer while this method returns null.
		T t = mProviders[0].getTile(ts, sd);
		if (t != null)
		{
			// if edge transparency is fully transparent, just return it (no change)
			boolean fullyTransparent = (TileUtil.checkEdgeTransparency(t) == 2);
			
			if (fullyTransparent || (t instanceof USTile) || (t instanceof USByteArrayTile))
			{
				mLocalListenerMap.remove(ts);
				return t;
			}
			
			sd.tileReceived(t);
		}

		return null;
	}

	public void cancelTile(TileSpec ts)
	{
		mLocalListenerMap.remove(ts);
		for (TileProvider<T> provider : mProviders)
		{
			provider.cancelTile(ts);
		}
	}

	private class RequestData implements Observer<T>
	{
		private final Observer<T> observer;
		/**
		 * Provider awaited next: 0 while waiting for provider 0, then counting down from the last
		 * provider to 1.
		 */
		private int index = 0;

		private Bitmap comboBmp = null;
		/**
		 * Provider 0's layer as encoded image bytes, held until it can be drawn over the other
		 * layers.
		 */
		private byte[] zeroBmpData = null;

		RequestData(Observer<T> observer)
		{
			this.observer = observer;
			
			init();
		}

		/** Delivers the layers drawn into comboBmp as one PNG tile and returns comboBmp to the pool. */
		private void deliverCombined(TileSpec ts)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			comboBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] d = baos.toByteArray();

			BitmapPool.getInstance().addBitmapToPool(comboBmp, "CTP4");
			comboBmp = null;

			observer.tileReceived((T) new ByteArrayTile(ts, d));
		}

		/**
		 * Returns any live combo bitmap to the pool and rewinds to provider 0, so a reused
		 * RequestData starts fresh.
		 */
		private synchronized void init()
		{
			if (comboBmp != null && !comboBmp.isRecycled())
			{
				BitmapPool.getInstance().addBitmapToPool(comboBmp, "CTP1");
			}
			comboBmp = null;
			index = 0;
		}

		@Override
		public synchronized void tileError(final TileSpec ts, final TileException te)
		{
			// Provider 0 failed: its layer is dropped and the stack starts at the last provider; a
			// synchronous answer is delivered directly, while a later one goes through
			// tileReceived.
			if (index == 0)
			{
				zeroBmpData = null;
				index = mProviders.length - 1;
				T t= mProviders[index].getTile(ts, this);
				if (t != null)
				{
					observer.tileReceived(t);
					
					mLocalListenerMap.remove(ts);
					
					init();
				}
			}
			else if (index > 0 && index < mProviders.length)
			{
				// Provider 1 failed: finish with what is held, drawing provider 0's bytes over any
				// layers already drawn, or passing those bytes on unchanged.
				if (index == 1)
				{
					if (comboBmp != null && !comboBmp.isRecycled())
					{
						Canvas c = new Canvas(comboBmp);
						if (zeroBmpData != null)
						{
							Bitmap b = null;
							if (!mUseSafeOpts)
							{
								try
								{
									cmpBitmap.eraseColor(0);
									b = BitmapFactory.decodeByteArray(zeroBmpData, 0, zeroBmpData.length, opts);

									if (b == null)
									{
										// A null or failing decode with opts switches this
										// instance to safeOpts for good, and the same bytes are
										// decoded again below.
										mUseSafeOpts = true;
									}
								}
								catch (IllegalArgumentException e)
								{
									Log.d(TAG, "iae", e);
									mUseSafeOpts = true;
								}
							}
							if (mUseSafeOpts)
							{
								b = BitmapFactory.decodeByteArray(zeroBmpData, 0, zeroBmpData.length, safeOpts);
							}

							if (b != null)
							{
								c.drawBitmap(b, 0.0f, 0.0f, null);
							}
							// A decode through opts returns cmpBitmap itself, which stays shared;
							// only a separately allocated result is recycled.
							if (b != cmpBitmap)
							{
								Util.recycleBitmap(b);
							}

							zeroBmpData = null;
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						comboBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] d = baos.toByteArray();

						if (comboBmp != null && !comboBmp.isRecycled())
						{
							BitmapPool.getInstance().addBitmapToPool(comboBmp, "CTP6");
						}
						comboBmp = null;

						observer.tileReceived((T) new ByteArrayTile(ts, d));
						
						mLocalListenerMap.remove(ts);
						
						init();
					}
					else
					{
						// No layers were drawn, so provider 0's bytes go out as they are, possibly
						// null.
						observer.tileReceived((T) new ByteArrayTile(ts, zeroBmpData));
						
						mLocalListenerMap.remove(ts);

						init();
					}
				}
				else
				{
					// A higher layer failed: skip it and ask the next lower provider; a
					// synchronous tile goes straight to the observer.
					index--;
					T t = mProviders[index].getTile(ts, this);
					if (t != null)
					{
						observer.tileReceived(t);
						
						mLocalListenerMap.remove(ts);
						
						init();
					}
				}
			}
			else
			{
				observer.tileError(ts, te);
				
				mLocalListenerMap.remove(ts);
				
				init();
			}
		}

		@Override
		public synchronized void tileReceived(T t)
		{
			if (t == null)
			{
				Log.w(TAG, "ComboTileProvider error receiving null tile.", new Throwable());
				return;
			}

			if (index == 0)
			{
				// if edge transparency is fully transparent, just return it (no change)
				boolean fullyTransparent = (TileUtil.checkEdgeTransparency(t) == 2);
				
				// Same shortcut as in getTile, for a provider 0 tile that arrives later.
				if (fullyTransparent || (t instanceof USTile) || (t instanceof USByteArrayTile))
				{
					observer.tileReceived(t);

					mLocalListenerMap.remove(t.getSpec());
					init();
					
					return;
				}
			}

			TileSpec ts = t.getSpec();
			if (index == 0)
			{
				index = mProviders.length - 1;
				if (index <= 0)
				{
					observer.tileReceived(t);
					
					mLocalListenerMap.remove(ts);
					
					init();
				}
				else
				{
					// A ByteArrayTile's data is kept as is; any other tile's image is PNG-encoded
					// and its bitmap returned to the pool.
					if (t instanceof ByteArrayTile)
					{
						zeroBmpData = ((ByteArrayTile) t).getData();
					} else {
						Bitmap b = t.getImage();
						if (b != null)
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							b.compress(Bitmap.CompressFormat.PNG, 100, baos);
							zeroBmpData = baos.toByteArray();
						}
						BitmapPool.getInstance().addBitmapToPool(b, "CTP2");
					}

					// The last provider supplies the bottom layer; a synchronous answer is handled
					// by recursion.
					T st = mProviders[index].getTile(ts, this);
					if (st != null)
					{
						tileReceived(st);
					}
				}
			}
			else
			{
				int nextIndex = index - 1;
				Bitmap b = null;
				boolean recycle = false;

				// Provider 1 is the last layer below provider 0, so this step draws it, draws
				// provider 0 on top and delivers.
				if (index == 1)
				{
					if (zeroBmpData != null)
					{
						if (t instanceof ByteArrayTile)
						{
							byte[] data = ((ByteArrayTile) t).getData();
							if (data != null)
							{
								if (!mUseSafeOpts)
								{
									try 
									{
										cmpBitmap.eraseColor(0);
										b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
										if (b != null)
										{
											// recycle marks a result that is the shared cmpBitmap,
											// which must stay out of the pool.
											recycle = true;
										}
										else
										{
											mUseSafeOpts = true;
										}
									} catch (IllegalArgumentException e) {
										Log.d(TAG, "iae", e);
										mUseSafeOpts = true;
									}
								}
								if (mUseSafeOpts)
								{
									b = BitmapFactory.decodeByteArray(data, 0, data.length, safeOpts);
								}
							}
						} else {
							b = t.getImage();
						}

						if (b != null)
						{
							if (comboBmp == null || comboBmp.isRecycled())
							{
								comboBmp = BitmapPool.getInstance().getNewTileBitmap("CTP1");
							}

							Canvas c = new Canvas(comboBmp);
							c.drawBitmap(b, 0.0f, 0.0f, null);
							if (!recycle)
							{
								BitmapPool.getInstance().addBitmapToPool(b, "CTP3");
							}

							// Provider 0 is drawn last so it ends up above every other layer.
							if (zeroBmpData != null)
							{
								Bitmap abc = null;
								if (!mUseSafeOpts)
								{
									try 
									{
										cmpBitmap.eraseColor(0);
										abc = BitmapFactory.decodeByteArray(zeroBmpData, 0, zeroBmpData.length, opts);
										if (abc == null)
										{
											mUseSafeOpts = true;
										}
									} catch (IllegalArgumentException e) {
										Log.d(TAG, "iae", e);
										mUseSafeOpts = true;
									}
								}

								if (mUseSafeOpts)
								{
									abc = BitmapFactory.decodeByteArray(zeroBmpData, 0, zeroBmpData.length, safeOpts);
								}

								if (abc != null)
								{
									c.drawBitmap(abc, 0.0f, 0.0f, null);
								}
								if (abc != cmpBitmap)
								{
									Util.recycleBitmap(abc);
								}

								zeroBmpData = null;
							}
						}

						// Delivery falls back from the combined bitmap to provider 0's bytes
						// alone, and then to a tile with null data.
						if (comboBmp != null)
						{
							deliverCombined(ts);
						}
						else if (zeroBmpData != null)
						{
							observer.tileReceived((T) new ByteArrayTile(ts, zeroBmpData));
						}
						else
						{
							observer.tileReceived((T) new ByteArrayTile(ts, null));
						}

						mLocalListenerMap.remove(ts);

						init();
						return;
					}

					// With neither provider 0 bytes nor earlier layers, provider 1's tile is
					// passed on unchanged.
					if (comboBmp == null)
					{
						observer.tileReceived(t);

						mLocalListenerMap.remove(ts);

						init();
						return;
					}
				}

				// Higher-numbered providers are drawn first and so sit underneath; with three
				// providers, provider 2 is drawn here, provider 1 over it, and provider 0's bytes
				// last.
				if (comboBmp == null || comboBmp.isRecycled())
				{
					comboBmp = BitmapPool.getInstance().getNewTileBitmap("CTP2");
				}

				if (t instanceof ByteArrayTile)
				{
					byte[] data = ((ByteArrayTile) t).getData();
					if (data != null && !mUseSafeOpts)
					{
						try 
						{
							cmpBitmap.eraseColor(0);
							b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
							if (b != null)
							{
								recycle = true;
							}
							else
							{
								mUseSafeOpts = true;
							}
						} catch (IllegalArgumentException e) {
							Log.d(TAG, "iae", e);
							mUseSafeOpts = true;
						}
					}
					// Reached when opts was never usable or the attempt above just failed; null
					// data leaves b null, so nothing is drawn.
					if (data != null && mUseSafeOpts)
					{
						b = BitmapFactory.decodeByteArray(data, 0, data.length, safeOpts);
					}
				} else {
					b = t.getImage();
				}

				Canvas c = new Canvas(comboBmp);
				if (b != null)
				{
					c.drawBitmap(b, 0.0f, 0.0f, null);
				}
				if (!recycle)
				{
					BitmapPool.getInstance().addBitmapToPool(b, "CTP5");
				}

				index = nextIndex;

				// With no provider 0 layer, the layers drawn so far are delivered instead of
				// asking provider 0 again.
				if (index == 0)
				{
					deliverCombined(ts);

					mLocalListenerMap.remove(ts);

					init();
					return;
				}

				// Ask the next provider up; a synchronous answer recurses, otherwise it arrives
				// through this observer.
				T st = mProviders[index].getTile(ts, this);
				if (st != null)
				{
					tileReceived(st);
				}
			}
		}
	}
}
