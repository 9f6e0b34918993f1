/*
 * Holds StatCache, an access-ordered LinkedHashMap of created items with a running sum of their
 * levels. retrieve returns a hit under the lock. On a miss it calls the creator outside the lock,
 * stores the result and evicts from the least recently used end until the sum is at most the eject
 * level. BuilderIntegerLevel fixes the level type to Integer.
 */
package com.dalnetec.util.threads;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Least-recently-used caches whose items each carry a level (a cost). */
public final class LruLevelCache {
    private LruLevelCache() {
    }

    /**
     * A thread-safe LRU cache that makes missing items through an {@link ItemCreator}. While the
     * sum of the items' levels is above the eject level, the least recently used items go.
     */
    public static final class StatCache<K, V, L extends Number> {

        public interface ItemCreator<K, V, L extends Number> {
            CreatedItem<V, L> createItemForKey(K key);
        }

        public static final class CreatedItem<V, L extends Number> {
            public final V item;
            public final L level;

            public CreatedItem(V item, L level) {
                this.item = item;
                this.level = level;
            }
        }

        /**
         * create throws IllegalStateException unless both the eject level and the creator were
         * set.
         */
        public static final class BuilderIntegerLevel<K, V> {
            private Integer ejectLevel;
            private ItemCreator<K, V, Integer> itemCreator;

            public BuilderIntegerLevel<K, V> setEjectLevel(Integer ejectLevel) {
                this.ejectLevel = ejectLevel;
                return this;
            }

            public BuilderIntegerLevel<K, V> setItemCreator(ItemCreator<K, V, Integer> itemCreator) {
                this.itemCreator = itemCreator;
                return this;
            }

            public StatCache<K, V, Integer> create() {
                if (ejectLevel == null || itemCreator == null) {
                    throw new IllegalStateException("eject level and item creator must be set");
                }
                return new StatCache<K, V, Integer>(ejectLevel, itemCreator);
            }
        }

        private final double ejectLevel;
        private final ItemCreator<K, V, L> itemCreator;
        /**
         * The true access-order flag makes get and put move a key to the end, so iteration starts
         * at the least recently used item.
         */
        private final LinkedHashMap<K, CreatedItem<V, L>> map = new LinkedHashMap<K, CreatedItem<V, L>>(16, 0.75f, true);
        /**
         * Sum of the levels of the items now in map, kept in step by each put and removal in
         * retrieve.
         */
        private double totalLevel;

        private StatCache(L ejectLevel, ItemCreator<K, V, L> itemCreator) {
            this.ejectLevel = ejectLevel.doubleValue();
            this.itemCreator = itemCreator;
        }

        /** The cached item for the key, made and cached when missing. */
        public V retrieve(K key) {
            synchronized (this) {
                CreatedItem<V, L> cached = map.get(key);
                if (cached != null) {
                    return cached.item;
                }
            }
            // Called outside the lock so a slow creation does not block other keys; two threads
            // missing the same key may both create it, and the later put replaces the earlier with
            // old's level subtracted.
            CreatedItem<V, L> created = itemCreator.createItemForKey(key);
            if (created == null) {
                // A null from the creator is returned without caching, so the next call for that
                // key tries again.
                return null;
            }
            synchronized (this) {
                CreatedItem<V, L> old = map.put(key, created);
                if (old != null) {
                    totalLevel -= old.level.doubleValue();
                }
                totalLevel += created.level.doubleValue();
                Iterator<Map.Entry<K, CreatedItem<V, L>>> it = map.entrySet().iterator();
                // With eject level 10, items A(4) and B(4), adding C(5) gives a total of 13; A is
                // the eldest and goes, leaving 9, and the loop stops.
                while (totalLevel > ejectLevel && it.hasNext()) {
                    Map.Entry<K, CreatedItem<V, L>> eldest = it.next();
                    // The key just stored is skipped, so an item whose own level exceeds the eject
                    // level stays and the total can remain above it.
                    if (eldest.getKey().equals(key)) {
                        continue;
                    }
                    totalLevel -= eldest.getValue().level.doubleValue();
                    it.remove();
                }
            }
            return created.item;
        }

        public synchronized int size() {
            return map.size();
        }
    }
}
