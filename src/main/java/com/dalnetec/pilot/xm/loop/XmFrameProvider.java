/*
 * Polls an XM data hub over HTTP for animation frame metadata and exposes the resulting frames to
 * map animation code. startAutomaticUpdating schedules UpdateTask on the shared executor, and each
 * run calls updateFramesFromServer. That method fetches the base frame id and then ids with -1 to
 * -4 appended, and reads a Time element from each XML response as a timestamp in seconds. The
 * fresh list is sorted oldest first. It replaces mFrameInfoList only when its size or any
 * timestamp differs from the current list, and then every registered observer is told new frames
 * are available.
 */
package com.dalnetec.pilot.xm.loop;

import com.dalnetec.map.animation.AnimationFrameInfo;
import com.dalnetec.map.animation.FrameProvider;
import com.dalnetec.map.animation.FrameSelector;
import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.net.HttpResponse;
import com.dalnetec.pilot.xm.XmDataHub;
import com.dalnetec.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmFrameProvider implements FrameProvider {

	private static final String TAG = XmFrameProvider.class.getSimpleName();
	private XmDataHub mServer;
	private String mBaseUrl;
	/**
	 * Starts as an immutable empty list so hasFrames and the readers work before the first update;
	 * each update swaps in a whole new sorted list rather than changing this one in place.
	 */
	private List<AnimationFrameInfo> mFrameInfoList = Collections.emptyList();
	private HttpRequestFactory mRequestFactory;
	private HttpRequestManager mHttpMgr;
	/**
	 * Parses Time values as UTC with a literal Z suffix; it is created per provider and only used
	 * from buildFrame.
	 */
	private SimpleDateFormat dateFormat;
	private ScheduledExecutorService mExecutor;
	/**
	 * Period in milliseconds between update starts, passed to scheduleAtFixedRate.
	 */
	private long mUpdateFrequency;
	/**
	 * Non-null while an update schedule is active; start and stop check it so repeated calls do
	 * nothing.
	 */
	private Future mFuture;

	public XmFrameProvider(ScheduledExecutorService executor,
						  HttpRequestManager httpMgr,
			              HttpRequestFactory requestFactory,
			              XmDataHub server,
			              String baseUrl,
			              long updateFrequency) {
		Log.d(TAG, "Creating a new FrameProvider for " + baseUrl);
		mServer = server;
		mBaseUrl = baseUrl;
		mUpdateFrequency = updateFrequency;
		mHttpMgr = httpMgr;
		mRequestFactory = requestFactory;
		mExecutor = executor;
		dateFormat = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public List<AnimationFrameInfo> allFrames() {
		// Reads the field once, so the null check and the returned value refer to the same list.
		List<AnimationFrameInfo> frames = mFrameInfoList;
		return ((null == frames) ? Collections.<AnimationFrameInfo> emptyList() : frames);
	}

	@Override
	public void forceRefresh() {
		Log.e("blah", "xmFrameProvider refreshed!");
	}

	@Override
	public boolean hasFrames() {
		return !mFrameInfoList.isEmpty();
	}

	@Override
	public List<AnimationFrameInfo> selectFrames(FrameSelector selector, int maxFrames) {
		List<AnimationFrameInfo> frames = mFrameInfoList;
		return ((null != frames) ? selector.selectFrames(frames, maxFrames)
				: Collections.<AnimationFrameInfo> emptyList());
	}

	/**
	 * All running observers of this will be notified whenever this provider gets new or updated frames (Don't send updates if no frames updated)
	 */
	private final List<Observer> mObservers = new LinkedList<FrameProvider.Observer>();

	@Override
	public synchronized void registerObserver(Observer observer) {
		// Duplicates are ignored, so an observer registered twice is still notified once per
		// change.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	@Override
	public synchronized void deregisterObserver(Observer observer) {
		mObservers.remove(observer);
	}

	@Override
	public synchronized void startAutomaticUpdating() {
		if (null == mFuture) {
			UpdateTask task = new UpdateTask();
			// Initial delay 0 runs the first fetch at once; later runs start every
			// mUpdateFrequency ms, and a run that takes longer delays the next instead of
			// overlapping it.
			mFuture = mExecutor.scheduleAtFixedRate(task, 0, mUpdateFrequency, TimeUnit.MILLISECONDS);
			Log.d(TAG, "Automatic update scheduled for " + mBaseUrl);
		}
	}

	@Override
	public synchronized void stopAutomaticUpdating() {
		if(null != mFuture) {
			// cancel(false) lets a fetch already in progress finish; if cancellation fails the
			// future is kept, so start stays a no-op and a later stop can try again.
			if(mFuture.cancel(false)) {
				Log.d(TAG, "Canceled automatic update for " + mBaseUrl);
				mFuture = null;
			} else {
				Log.e(TAG, "Could not cancel update task.");
			}
		}
	}

	private class UpdateTask implements Runnable {
		@Override
		public void run() {
			updateFramesFromServer();
		}
	}

	/**
	 * Fetches the current frame and up to four history frames, and notifies observers only
	 * if the resulting frame timestamps differ from the current ones.
	 */
	private void updateFramesFromServer() {
		List<AnimationFrameInfo> freshFrames = new LinkedList<AnimationFrameInfo>();
		// If the base frame cannot be fetched or has no Time, the whole update is dropped and the
		// previous list stays.
		AnimationFrameInfo current = buildFrame(mBaseUrl);
		if (current != null) {
			freshFrames.add(current);

			//fill out "history" as well. We will assume  4 frames of history
			int maxHistory = -4;
			// Requests the base id with the negative index appended, e.g. base "/img" gives
			// "/img-1" through "/img-4"; the first frame that fails stops the loop, so older
			// frames behind a gap are not requested.
			for (int i = -1; i >= maxHistory; i--) {
				AnimationFrameInfo hist = buildFrame(mBaseUrl + Integer.toString(i));
				if (hist != null) {
					freshFrames.add(hist);
				} else {
					break;
				}
			}

			//sort
			Collections.sort(freshFrames, new Comparator<AnimationFrameInfo>() {
				@Override
				public int compare(AnimationFrameInfo lhs, AnimationFrameInfo rhs) {
					if (lhs.timestamp < rhs.timestamp) {
						return -1;
					} else if (lhs.timestamp > rhs.timestamp) {
						return 1;
					}
					return 0;
				}

            });
			List<AnimationFrameInfo> oldFrames = mFrameInfoList;
			// With equal sizes the timestamps are compared pair by pair; at the first difference
			// the list is replaced and observers notified once, so an identical list leaves the
			// old one in place and sends nothing.
			if (freshFrames.size() == oldFrames.size()) {
				Iterator<AnimationFrameInfo> freshIter = freshFrames.iterator();
				Iterator<AnimationFrameInfo> oldIter = oldFrames.iterator();
				while (freshIter.hasNext() && oldIter.hasNext()) {
					AnimationFrameInfo fresh = freshIter.next();
					AnimationFrameInfo old = oldIter.next();
					if (fresh.timestamp != old.timestamp) {
						mFrameInfoList = freshFrames;
						notifyObservers();
						break;
					}
				}
			} else {
				// the number of frames changed, so the frames are new
				mFrameInfoList = freshFrames;
				notifyObservers();
			}
		}
	}

	private AnimationFrameInfo buildFrame(String frameId) {
		AnimationFrameInfo newFrame = null;
		// Builds a plain http request to the hub's host and port, with frameId used as the path.
		HttpRequest request = mRequestFactory.createRequest("http", mServer.getHost(), mServer.getPort(), frameId, null);
		HttpRequestFuture<byte[]> future = mHttpMgr.submitRequest(request, new BodyAsByteProcessor());
		// Blocks the updating thread, ignoring interrupts, until the response arrives.
		HttpResponse response = future.awaitUninterruptibly().getResponse();
		try {
			if (response.isResponseSuccessful()) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				// The body bytes are decoded with the platform default charset.
				parser.setInput(new StringReader(new String(future.getProcessedResult())));
				int eventType;
				Date time = null;
				String string = null;
				// Keeps the latest text event; at each closing Time tag that text is parsed, so
				// with several Time elements the last one wins.
				while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case (XmlPullParser.TEXT):
						string = parser.getText();
						break;
					case (XmlPullParser.END_TAG):
						String name = parser.getName();
						if ("Time".equals(name) && string != null) {
							time = dateFormat.parse(string);
						}
						break;
					default:
						break;
					}
				}
				if (time != null) {
					// Converts epoch milliseconds to whole seconds, e.g. 1000000000500 ms becomes
					// 1000000000.
					int timestamp = (int) (time.getTime() / 1000);

					newFrame = new AnimationFrameInfo(timestamp, frameId);
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and read failures are only logged and leave newFrame null, which the caller
			// treats like a missing frame.
			Log.d(TAG, "Could not parse imagery metadata.", e);
		} catch (IOException e) {
			Log.d(TAG, "Could not read imagery metadata.", e);
		} catch (ParseException e) {
			Log.d(TAG, "Could not parse imagery metadata date.", e);
		}
		return newFrame;
	}

	/**
	 * Holds the provider's lock while iterating, so register and deregister cannot change the
	 * observer list during the loop.
	 */
	private final synchronized void notifyObservers() {
		for (Observer obs : mObservers) {
			obs.newFramesAvailable(this);
		}
	}
}
