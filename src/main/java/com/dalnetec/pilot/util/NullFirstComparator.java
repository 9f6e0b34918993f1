package com.dalnetec.pilot.util;

import java.util.Comparator;

/** Orders nulls before every other value and the others by the wrapped comparator. */
public class NullFirstComparator<T> implements Comparator<T> {
    private final Comparator<? super T> mComparator;

    public NullFirstComparator(Comparator<? super T> comparator) {
        mComparator = comparator;
    }

    @Override
    public int compare(T a, T b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return mComparator.compare(a, b);
    }
}
