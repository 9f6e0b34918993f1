// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.util.ListenableList
package com.esri.arcgisruntime.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list the SDK's objects hand out (layers, overlays, graphics). Each call holds the list's lock,
 * so graphics may be added from worker threads; iteration reads by index and tolerates changes.
 */
public class ListenableList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    @Override
    public synchronized E get(int index) {
        return items.get(index);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized E set(int index, E element) {
        return items.set(index, element);
    }

    @Override
    public synchronized void add(int index, E element) {
        items.add(index, element);
    }

    @Override
    public synchronized E remove(int index) {
        return items.remove(index);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public synchronized boolean contains(Object o) {
        return items.contains(o);
    }

    /** A copy of the items, for callers that walk the list while others change it. */
    public synchronized List<E> snapshot() {
        return new ArrayList<>(items);
    }
}
