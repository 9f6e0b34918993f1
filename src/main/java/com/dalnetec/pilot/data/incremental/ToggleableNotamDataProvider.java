/*
 * Adds NOTAM lookups by location on top of the vendor toggle. The constructor accepts only NOTAM
 * providers.
 */
package com.dalnetec.pilot.data.incremental;

import com.dalnetec.pilot.data.notam.Notam;

import java.util.Set;

public class ToggleableNotamDataProvider extends ToggleableDataProvider<String, Notam> implements NotamLocalDataProvider {
	final private static String TAG = ToggleableNotamDataProvider.class.getSimpleName();
	
	public ToggleableNotamDataProvider(NotamLocalDataProvider dciProvider,
			NotamLocalDataProvider xmProvider) {
		super(dciProvider, xmProvider);
	}

	@Override
	public Set<Notam> getDataByNotamLocation(String location) {
		// The current provider is cast to NotamLocalDataProviderImpl, so whichever provider is
		// selected must be that class when this runs, or the call throws ClassCastException. The
		// varargs overload below has the same requirement.
		return mCurrentProvider == null ? null : ((NotamLocalDataProviderImpl)mCurrentProvider).getDataByNotamLocation(location);
	}

	@Override
	public Set<Notam> getDataByNotamLocation(String... locations) {
		return mCurrentProvider == null ? null : ((NotamLocalDataProviderImpl)mCurrentProvider).getDataByNotamLocation(locations);
	}
}
