/*
 * Fans the progress and status events of message transfers out to a list of listeners, and is
 * itself such a listener, so it can sit in front of them. Each event is wrapped in a Runnable and
 * handed to run. With a handler, run posts it to the handler's thread; without one, it calls the
 * listeners on the caller's thread.
 */
package com.dalnetec.pilot.connext;

import android.os.Handler;

import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.pbinterface.ConnextMessageProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the progress and status of every message transfer on to the registered listeners, on
 * the handler's thread (or at once when there is no handler).
 */
public class ConnextProgressDispatcher implements ConnextMessageProgressListener {
    private final Handler handler;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being delivered;
     * the loop keeps iterating the snapshot it started with.
     */
    private final List<ConnextMessageProgressListener> listeners = new CopyOnWriteArrayList<ConnextMessageProgressListener>();

    public ConnextProgressDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void addListener(ConnextMessageProgressListener listener) {
        // A listener already in the list is not added again, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnextMessageProgressListener listener) {
        listeners.remove(listener);
    }

    public void notifyListenersOnSetProgress(final ConnextMessage message, final int progress) {
        run(new Runnable() {
            @Override
            public void run() {
                for (ConnextMessageProgressListener l : listeners) {
                    l.connextMessageSetProgress(message, progress);
                }
            }
        });
    }

    @Override
    public void connextMessageSetProgress(ConnextMessage message, int progress) {
        notifyListenersOnSetProgress(message, progress);
    }

    @Override
    public void onConnextMessageStatusChanged(final ConnextMessage message, final ConnextMessage.Status status) {
        run(new Runnable() {
            @Override
            public void run() {
                for (ConnextMessageProgressListener l : listeners) {
                    l.onConnextMessageStatusChanged(message, status);
                }
            }
        });
    }

    /**
     * With a handler the listeners run later, in post order; without one they have all run before
     * the notify call returns.
     */
    private void run(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }
}
