/*
 * Creates one instance lazily with double-checked locking: the volatile read skips the lock once
 * it is set.
 */
package com.talnebex.common.encryption

open class SingletonHolder<T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        synchronized(this) {
            val i2 = instance
            return if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // The creator runs at most once, under the lock, and is then dropped, so the
                // argument of any later call is ignored.
                creator = null
                created
            }
        }
    }
}
