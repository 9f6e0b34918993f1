/*
 * Extends the vendor toggle for winds-aloft data with two more providers, for FIS-B and SXM.
 * Vendor switching and reverse lookup both cover all four.
 */
package com.dalnetec.pilot.data.incremental;

import com.dalnetec.dataprovider.Provider;
import com.dalnetec.pilot.data.winds.WindsAloft;
import com.dalnetec.util.Log;

public class ToggleableWindsDataProvider extends ToggleableDataProvider<String, WindsAloft> {

	final private static String TAG = ToggleableWindsDataProvider.class.getSimpleName();

	final private PilotLocalDataProvider<String, WindsAloft> mFisbProvider;
	final private PilotLocalDataProvider<String, WindsAloft> mSXMProvider;

	/**
	 * The DCI and XM providers go to the base class. The other two are cast here, so a provider
	 * that is not a PilotLocalDataProvider fails at construction.
	 */
	public ToggleableWindsDataProvider(Provider<?,?> dciProvider, Provider<?,?> fisbProvider, Provider<?,?> xmProvider, Provider<?,?> sxmProvider) {
		super(dciProvider,xmProvider);

		mFisbProvider = (PilotLocalDataProvider<String, WindsAloft>) fisbProvider;
		mSXMProvider = (PilotLocalDataProvider<String, WindsAloft>) sxmProvider;
	}

	@Override
	public void switchVendorTo(DataVendor vendor) {

		// SXM and SXMG4 share one provider and GDL39 selects the FIS-B one. Any other vendor is
		// logged and leaves the selection unchanged.
		switch (vendor) {

			case DCI:
				mCurrentProvider = mDciProvider;
				break;
			case XM:
				mCurrentProvider = mXmProvider;
				break;
			case SXM:
			case SXMG4:
				mCurrentProvider = mSXMProvider;
				break;
			case GDL39:
				mCurrentProvider = mFisbProvider;
				break;
			default:
				Log.e(TAG, "I don't know what data store to use for vendor " + vendor);
				break;
		}

	}

	@Override
	public DataVendor getCurrentDataVendor() {

		// After switchVendorTo(SXMG4) this reports SXM, because both vendors select the same
		// provider. If two vendors were given the same object, the earlier comparison wins.
		return mCurrentProvider == mDciProvider ? DataVendor.DCI :
				mCurrentProvider == mXmProvider ? DataVendor.XM :
						mCurrentProvider == mFisbProvider ? DataVendor.GDL39 :
								mCurrentProvider == mSXMProvider ? DataVendor.SXM : null;
	}
}
