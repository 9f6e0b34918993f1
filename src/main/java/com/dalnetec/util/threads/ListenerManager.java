/*
 * Listeners are stored as entries holding either a strong reference or a WeakReference.
 * Registration and removal are synchronized and compare by identity. Each notification first walks
 * the entries, dropping those whose weak listener was collected, then calls the notifier on each
 * live one. notifyListenersAsync runs that same pass on one daemon thread named after the listener
 * type, so async notifications run one at a time in submission order.
 */
package com.dalnetec.util.threads;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps listeners, strongly or weakly held, and notifies them through a {@link Notifier}, on the
 * caller's thread or on the manager's own thread.
 */
public class ListenerManager<L, P> {

    public interface Notifier<L, P> {
        void notifyListener(L listener, P payload);
    }

    /**
     * Exactly one of strong and weak is set; get returns null only for a weak entry whose listener
     * has been collected.
     */
    private static final class Entry<L> {
        final L strong;
        final WeakReference<L> weak;

        Entry(L listener, boolean strongRef) {
            this.strong = strongRef ? listener : null;
            this.weak = strongRef ? null : new WeakReference<L>(listener);
        }

        L get() {
            return strong != null ? strong : weak.get();
        }
    }

    private final Class<L> listenerType;
    private final Notifier<L, P> notifier;
    private final CopyOnWriteArrayList<Entry<L>> entries = new CopyOnWriteArrayList<Entry<L>>();
    private final ExecutorService executor;

    public ListenerManager(Class<L> listenerType, Notifier<L, P> notifier) {
        this.listenerType = listenerType;
        this.notifier = notifier;
        // A single thread, so async notifications never overlap; daemon, so it does not keep the
        // process alive.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ListenerManager-" + listenerType.getSimpleName());
            t.setDaemon(true);
            return t;
        });
    }

    public boolean addListenerStrong(L listener) {
        return add(listener, true);
    }

    public boolean addListenerWeak(L listener) {
        return add(listener, false);
    }

    private synchronized boolean add(L listener, boolean strong) {
        // Rejects null and any listener already present by identity, so the same object cannot be
        // added twice, even with the other reference strength.
        if (listener == null || indexOf(listener) >= 0) {
            return false;
        }
        // cast checks the runtime type against listenerType and throws ClassCastException on a
        // mismatch.
        entries.add(new Entry<L>(listenerType.cast(listener), strong));
        return true;
    }

    public synchronized boolean removeListener(L listener) {
        int index = indexOf(listener);
        if (index < 0) {
            return false;
        }
        entries.remove(index);
        return true;
    }

    private int indexOf(L listener) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasAnyListeners() {
        return !liveListeners().isEmpty();
    }

    private List<L> liveListeners() {
        List<L> live = new ArrayList<L>();
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing dead entries inside the
        // loop is allowed and concurrent adds do not disturb it.
        for (Entry<L> e : entries) {
            L l = e.get();
            if (l == null) {
                synchronized (this) {
                    entries.remove(e);
                }
            } else {
                live.add(l);
            }
        }
        return live;
    }

    public void notifyListeners(P payload) {
        // The live list is built before any call, so listeners added or removed by a notifier take
        // effect only on the next pass.
        for (L l : liveListeners()) {
            notifier.notifyListener(l, payload);
        }
    }

    public void notifyListenersAsync(final P payload) {
        executor.execute(() -> notifyListeners(payload));
    }
}
