/*
 * Groups fee details into lists keyed by description and lists those descriptions in sorted order.
 * getFeeInfo returns the map itself, so callers fill it directly.
 */
package com.dalnetec.pilot.data.airport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds DCIFboFeesDetails grouped by their description.
 * @see DCIFboFeesDetails
 */
public class DCIFboFeesInfo {
	
	private Map<String, List<DCIFboFeesDetails>> feeInfo = new HashMap<String, List<DCIFboFeesDetails>>();

	public Map<String, List<DCIFboFeesDetails>> getFeeInfo() {
		return feeInfo;
	}
	
	public List<String> getSortedDescriptions() {
		if (feeInfo == null) return new ArrayList<String>();
		// The keys are copied before sorting so the map is not touched; the order is natural
		// String order, so "Parking" comes before "Ramp".
		List<String> keys = new ArrayList<String>(feeInfo.keySet());
		Collections.sort(keys);
		
		return keys;
	}
}
