// Stand-in for Fetch 3.0.x core (com.tonyodev.fetch2core, not served by any registry): com.tonyodev.fetch2core.Func
package com.tonyodev.fetch2core;

/** A callback with one result. */
public interface Func<R> {
    void call(R result);
}
