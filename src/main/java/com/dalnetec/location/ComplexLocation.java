package com.dalnetec.location;

import java.util.List;

/**
 * A location made of other locations in order (an airway, a procedure).
 */
public interface ComplexLocation extends Location {
	List<? extends Location> getLocations() throws LocationLookupException;
}
