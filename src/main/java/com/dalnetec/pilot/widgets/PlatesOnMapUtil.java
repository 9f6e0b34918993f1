/*
 * Works out whether a chart's PDF is on disk and usable, and stores the result, plus the file when
 * found, on the ChartMetadata it is given. getChartDownloadStatus walks the IAP bundles for the
 * chart's state and checks each against the feature grants through hasSubscription. It looks for
 * the PDF first in each subscribed bundle's own directory, then in sibling directories of older
 * editions chosen by the inner name filter. Feature grants are fetched once from the subscriptions
 * manager and cached for the life of the object.
 */
package com.dalnetec.pilot.widgets;

import android.content.Context;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.airport.ChartMetadata;
import com.dalnetec.pilot.airport.ChartMetadata.ChartDownloadStatus;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.subscriptions.model.FeatureGrant;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatesOnMapUtil {
	private final Context context;
	/**
	 * Filled on first use by getFeatureGrants and never refreshed, so grants that change later are
	 * not seen by this instance.
	 */
	private Map<String, FeatureGrant> mFeatureGrants;


	public PlatesOnMapUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns one of four states and also stores it on meta, in this order of precedence:
	 * DOWNLOADED when a subscribed bundle directory holds the PDF, LOCKED when no bundle is
	 * subscribed, EXPIRED when only an older sibling directory holds it, else NOT_DOWNLOADED.
	 */
	public ChartMetadata.ChartDownloadStatus getChartDownloadStatus(ChartMetadata meta) {
		List<DownloadableBundle> bundles = PilotApplication.getDownloadCatalog()
				.filesForRegion(DownloadableType.IAP, meta.getState());
		if (bundles.size() <= 0) {
			meta.setStatus(ChartDownloadStatus.NOT_DOWNLOADED);
			return ChartDownloadStatus.NOT_DOWNLOADED;
		}
		boolean allLocked = true;

		// list of bundle directories to crawl in case there is no "most current" installed version
		Set<File> bundleDirs = new HashSet<File>();

		List<String> contains = new ArrayList<String>(1);
		contains.add(meta.getState());

		List<String> excludes = new ArrayList<String>(bundles.size());
		for (DownloadableBundle dl : bundles) {
			// Current and upcoming editions are added to the excludes before the subscription
			// check, so the later crawl never reports their directories as expired, subscribed or
			// not; e.g. edition 5 version 2 adds "5-2".
			if (dl.isValidOrFuture()) {
				excludes.add(dl.getEdition() + "-" + dl.getVersion());
			}
			if (!hasSubscription(dl.getBestowals())) {
				continue;
			}
			allLocked = false;

			File baseDir = PilotApplication.getFileManager().basePath(dl);
			File pdfFile = new File(baseDir, meta.getPdfName());
			if (pdfFile.exists()) {
				meta.setFile(pdfFile);
				meta.setStatus(ChartDownloadStatus.DOWNLOADED);
				return ChartDownloadStatus.DOWNLOADED;
			} else {
				bundleDirs.add(baseDir);
			}
		}

		// none of the bundles is covered by a subscription
		if (allLocked) {
			meta.setStatus(ChartDownloadStatus.LOCKED);
			return ChartDownloadStatus.LOCKED;
		}

		// if we got here, we need to crawl the directories to look for the PDF file
		MyFilenameFilter filter = new MyFilenameFilter(contains, excludes);
		for (File baseDir : bundleDirs) {
			// Searches the siblings of each base directory; a name must contain the state and none
			// of the excluded edition-version strings, and listFiles returns null if the parent
			// cannot be listed.
			File[] temp = baseDir.getParentFile().listFiles(filter);
			if (temp != null) {
				for (int i = 0; i < temp.length; i++) {
					File pdfFile = new File(temp[i], meta.getPdfName());
					if (pdfFile.exists()) {
						meta.setFile(pdfFile);
						meta.setStatus(ChartDownloadStatus.EXPIRED);
						return ChartDownloadStatus.EXPIRED;
					}
				}
			}
		}

		// if we got here, then the PDF file itself is not downloaded.
		meta.setStatus(ChartDownloadStatus.NOT_DOWNLOADED);
		return ChartDownloadStatus.NOT_DOWNLOADED;

	}

	/**
	 * Only the first feature is tested for LEGACY, ignoring case; otherwise any one granted
	 * feature is enough.
	 */
	protected boolean hasSubscription(String... features) {
		// no features or legacy bundles are always allowed
		if (features == null || features.length <= 0 || features[0].equalsIgnoreCase("LEGACY")) {
			return true;
		}
		Map<String, FeatureGrant> mFeatureGrants = getFeatureGrants();
		for (String feature : features) {
			if (mFeatureGrants.get(feature) != null) {
				return true;
			}
		}
		return false;
	}

	private Map<String, FeatureGrant> getFeatureGrants() {
		if (mFeatureGrants == null) {
			mFeatureGrants = PilotApplication.getSubscriptionsManager().getDeviceFeatureGrantsByIdentifier();
		}
		return mFeatureGrants;
	}

	private class MyFilenameFilter implements FilenameFilter {

		private final List<String> contains;
		private final List<String> doesNotContain;

		MyFilenameFilter(List<String> contains, List<String> doesNotContain) {
			this.contains = contains;
			this.doesNotContain = doesNotContain;
		}

		/**
		 * The directory argument is ignored; matching uses the name alone, is case-sensitive, and
		 * empty lists accept every name.
		 */
		@Override
		public boolean accept(File arg0, String file) {
			for (String con : contains) {
				if (file.indexOf(con) == -1) {
					return false;
				}
			}
			for (String not : doesNotContain) {
				if (file.indexOf(not) > -1) {
					return false;
				}
			}
			return true;
		}
	}
}
