/*
 * Wraps an array that only this class holds. The factories create or copy it, and the reads index
 * into it. toArray and getItems hand out a clone or an unmodifiable view, so callers cannot change
 * which items are stored.
 */
package com.dalnetec.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

/** An unmodifiable typed array. */
public final class ArrayBox<T> implements Iterable<T> {
    private final T[] items;

    private ArrayBox(T[] items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayBox<T> createWithZeroItems(Class<T> type) {
        // Array.newInstance gives an array whose runtime component type is type, so the unchecked
        // cast holds and toArray returns a real T[].
        return new ArrayBox<T>((T[]) Array.newInstance(type, 0));
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayBox<T> createFrom(Class<T> type, T[] source) {
        // A null source gives an empty box; the copy keeps later writes to source from reaching
        // the box.
        T[] copy = (T[]) Array.newInstance(type, source == null ? 0 : source.length);
        if (source != null) {
            System.arraycopy(source, 0, copy, 0, source.length);
        }
        return new ArrayBox<T>(copy);
    }

    public int size() {
        return items.length;
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    public T get(int index) {
        // An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
        return items[index];
    }

    /** The items as an unmodifiable list. */
    public java.util.List<T> getItems() {
        return java.util.Collections.unmodifiableList(Arrays.asList(items));
    }

    /** The first item, or null when there is none. */
    public T getFirstItem() {
        return items.length == 0 ? null : items[0];
    }

    /** The last item, or null when there is none. */
    public T getLastItem() {
        return items.length == 0 ? null : items[items.length - 1];
    }

    public T[] toArray() {
        // A clone, so writes to the returned array leave the box unchanged.
        return items.clone();
    }

    @Override
    public Iterator<T> iterator() {
        return Arrays.asList(items).iterator();
    }
}
