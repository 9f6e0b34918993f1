// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.internal.p.e (argument checks, as the portal search parameters call them)
package com.esri.arcgisruntime.internal.p;

/** Argument checks: each throws IllegalArgumentException naming the argument. */
public final class e {
    private e() {
    }

    /** Not null (and, for text, not empty). */
    public static void a(Object value, String name) {
        if (value == null) throw new IllegalArgumentException("Parameter " + name + " must not be null");
        if (value instanceof CharSequence && ((CharSequence) value).length() == 0) {
            throw new IllegalArgumentException("Parameter " + name + " must not be empty");
        }
    }

    /** Not null and not empty. */
    public static void a(Iterable<?> values, String name) {
        if (values == null) throw new IllegalArgumentException("Parameter " + name + " must not be null");
        if (!values.iterator().hasNext()) throw new IllegalArgumentException("Parameter " + name + " must not be empty");
    }

    /** Within min..max inclusive. */
    public static void a(int value, String name, long min, long max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException("Parameter " + name + " is out of bounds (" + min + " to " + max + ")");
        }
    }

    /** Greater than zero. */
    public static void b(int value, String name) {
        if (value <= 0) throw new IllegalArgumentException("Parameter " + name + " must be greater than 0");
    }
}
