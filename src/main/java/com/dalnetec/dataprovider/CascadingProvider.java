package com.dalnetec.dataprovider;

import com.dalnetec.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Provider implementation that combines a collection of other providers. Providers
 * can be 'enabled' & 'disabled' and this provider will ignore disabled providers.
 * 
 * Upon request, it delegates to each registered Provider, in order, until one
 * succeeds. By default, all registered providers are enabled, so registration can
 * be used to achieve the goal: "request data from the first provider that has it"
 *
 * @param <K>
 * @param <V>
 */
public class CascadingProvider<K, V> implements Provider<K, V> {
    
    private static final String TAG = CascadingProvider.class.getSimpleName();
    
    private final PriorityQueue<ProviderEntry> mProviders;
    
    /**
     * Create a CascadingProvider.
     * 
     * @param comparator a Comparator to control the logic that decides which provider
     *          automatically gets to run first when multiple providers are registered
     */
    public CascadingProvider(final Comparator<Provider<K, V>> comparator) {
        // Entries are ordered by the caller's comparator applied to the wrapped providers. The 5
        // only sizes the initial heap.
        mProviders = new PriorityQueue<ProviderEntry>(5, new Comparator<ProviderEntry>() {
            @Override
            public int compare(ProviderEntry lhs, ProviderEntry rhs) {
                return comparator.compare(lhs.provider, rhs.provider);
            }
        });
    }
    
    /**
     * Register a delegate Provider. Registered Providers will be enabled by default.
     * 
     * @param provider the Provider instance to delegate to
     */
    public void registerProvider(Provider<K, V> provider) {
        mProviders.add(new ProviderEntry(provider, true));
    }
    
    /**
     * Enable a registered provider.
     * 
     * @param provider
     */
    public void enableProvider(Provider<K, V> provider) {
        for (ProviderEntry entry : mProviders) {
            // Matching is by identity. Every entry holding the same instance is toggled, and an
            // unregistered provider changes nothing.
            if (provider == entry.provider) {
                entry.enabled = true;
            }
        }
    }
    
    /**
     * Disable a registered provider.
     * 
     * @param provider
     */
    public void disableProvider(Provider<K, V> provider) {
        for (ProviderEntry entry : mProviders) {
            if (provider == entry.provider) {
                entry.enabled = false;
            }
        }
    }

    @Override
    public V get(K key) throws FetchException {
        // The first enabled provider that returns without a FetchException wins, even when it
        // returns null. Failures are logged and skipped.
        // A PriorityQueue iterates in heap order, not priority order, so the entries are sorted
        // by its comparator first.
        final List<ProviderEntry> ordered = new ArrayList<ProviderEntry>(mProviders);
        Collections.sort(ordered, mProviders.comparator());
        for (ProviderEntry entry : ordered) {
            if (entry.enabled) {
                try {
                    return entry.provider.get(key);
                } catch (FetchException exception) {
                    // log and move on to the next provider
                    Log.w(TAG, "Provider " + entry.provider + " is not enabled.");
                }
            }
        }
        
        // Reached when no provider is enabled or every enabled one threw.
        return null;
    }
    
    /**
     * Non-static so it can share the K and V type parameters.
     */
    private class ProviderEntry {
        Provider<K, V> provider;
        boolean enabled;
        
        ProviderEntry(Provider<K, V> provider, boolean enabled) {
            this.provider = provider;
            this.enabled = enabled;
        }
    }
}
