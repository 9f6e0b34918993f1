package com.dalnetec.dataprovider.incremental;

import java.io.Closeable;
import java.util.Iterator;

/** An iterator over a resource (a file, a cursor) that must be closed. */
public interface CloseableIterator<T> extends Iterator<T>, Closeable {
}
