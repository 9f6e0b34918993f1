/*
 * Defines a location that also carries a list of radio frequencies.
 */
package com.dalnetec.dcinavdb.store.fss;

import com.dalnetec.dcinavdb.store.FrequencyGnavArtccFssImpl;
import com.dalnetec.location.Location;

import java.util.List;

public interface Fss extends Location
{

	public List<FrequencyGnavArtccFssImpl> getFrequencies();

}
