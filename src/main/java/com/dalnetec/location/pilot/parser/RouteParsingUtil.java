/*
 * Resolves whitespace-separated aviation route strings into locations and reduces a resolved route
 * to its course-change points. contextForRouteString or contextForRouteStringList wraps the tokens
 * in a RouteParsingUtilContext. locationsForContext or locationsForContextUsingType then looks up
 * the context's selected token through the stores held by the LocationManager singleton. Arrival
 * and departure tokens are qualified by the route's last or first token, and VOR-and-radial tokens
 * are placed using their neighbouring tokens through interceptRadial and
 * possibleInterceptPointsFromStartingPoint. FindInflectionPoints takes an ordered list of resolved
 * locations and keeps the points where the course turns, plus VORs and endpoints.
 */
package com.dalnetec.location.pilot.parser;

import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dcinavdb.store.starsid.ArrivalGnavStore;
import com.dalnetec.dcinavdb.store.starsid.CombinedStarSidGnavImpl;
import com.dalnetec.dcinavdb.store.starsid.DepartureGnavStore;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationException;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.Util;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.Departure;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.aviation.RadialRadialWaypoint;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.aviation.VorAndRadial;
import com.dalnetec.location.aviation.store.ArrivalStore;
import com.dalnetec.location.aviation.store.DepartureStore;
import com.dalnetec.location.store.LocationStore;
import com.dalnetec.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.regex.Pattern;

public class RouteParsingUtil {

	private static final String TAG = RouteParsingUtil.class.getSimpleName();

	/**
	 * Splits on runs of whitespace, so "A  B\tC" gives three tokens; leading whitespace would
	 * produce an empty first token, which is why contextForRouteString trims before splitting.
	 */
	private static final Pattern routeStringSplitPattern = Pattern.compile("[\\s]+");
	/**
	 * Matches an identifier of any non-comma characters, a comma, then lat/lon separated by '/'.
	 * Each number has an optional minus sign, a required decimal point and up to seven fraction
	 * digits, with one or two integer digits for lat and one to three for lon, e.g.
	 * "ABC,12.5/-45.25".
	 */
	public static final Pattern disambiguatedRoutePointPattern = Pattern.compile("[^,]+,-{0,1}[0-9]{1,2}\\.[0-9]{0,7}\\/-{0,1}[0-9]{1,3}\\.[0-9]{0,7}");

	/**
	 * Compared with >=, so a course change of exactly 4 degrees counts as an inflection.
	 */
	public static final float MINIMUM_DEGREE_CHANGE_FOR_INFLECTION = 4F;

	/**
	 * Same as {@link #FindInflectionPoints(List, Location, Location, Float)} with the default minimum degree change.
	 */
	public static Set<Location> FindInflectionPoints(List<? extends Location> locations, Location previousLocation, Location destinationLocation) throws LocationLookupException {
		// A null threshold makes the full overload fall back to
		// MINIMUM_DEGREE_CHANGE_FOR_INFLECTION.
		return FindInflectionPoints(locations, previousLocation, destinationLocation, null);
	}


	/**
	 * Find the locations (vor corrected) that represent course change inflection points in the List of Locations.
	 *
	 * The minimum degree delta in order for a point to be considered changing inflection points is passed in or defaulted to {@link #MINIMUM_DEGREE_CHANGE_FOR_INFLECTION}.
	 *
	 * @param locations - ordered list of locations
	 * @param previousLocation - the location previous to the sequence of locations (may be null)
	 * @param destinationLocation - the location after the sequence of locations (may be null)
	 * @param minimumDegreeChangeOrNull - the minimum degree change used to determine if a point is an inflection, passing in null will default to {@link #MINIMUM_DEGREE_CHANGE_FOR_INFLECTION}.
	 * @return the inflection points, in route order
	 * @throws LocationLookupException if a location lookup fails
	 */
	public static Set<Location> FindInflectionPoints(List<? extends Location> locations, Location previousLocation, Location destinationLocation, Float minimumDegreeChangeOrNull) throws LocationLookupException {

		// convert departure and arrivals
		if(previousLocation != null && LocationType.DEPARTURE.equals(previousLocation.getLocationType())) {
			// The inbound course to the first point is measured from where the departure procedure
			// ends rather than from the departure object.
			previousLocation = ((Departure) previousLocation).getLastPoint();
		}

		// Set once the destination has been used as the next point; this only happens for the last
		// element, where the iterator has nothing after it.
		boolean foundArrivalPrevious = false;
		// An arrival destination is replaced by its first location; a null or empty location list
		// leaves the arrival object itself as the destination.
		if(destinationLocation != null && LocationType.ARRIVAL.equals(destinationLocation.getLocationType())) {
			final List<? extends Location> locationList = ((Arrival) destinationLocation).getLocations();
			if(locationList != null && !locationList.isEmpty()) {
				destinationLocation = locationList.get(0);
			}
		}

		// Insertion order keeps route order, and a location that appears twice is reported once,
		// at its first position.
		Set<Location> inflectionPoints = new LinkedHashSet<>();
		for(ListIterator<? extends Location> iter = locations.listIterator(); iter.hasNext(); ) {
			Location current_detected_location = iter.next();

			Location next_detected_location = null;
			// Peeks at the following element without consuming it: next() followed by previous()
			// rewinds the cursor, so the loop's next() returns that element again.
			if(iter.hasNext()) {
				next_detected_location = iter.next();
				iter.previous();
			} else if(!foundArrivalPrevious) {
				next_detected_location = destinationLocation;
				foundArrivalPrevious = true;
			}


			// VORs are kept whatever the angle at them.
			if ( LocationType.VOR.equals(current_detected_location.getLocationType()) ) {
				inflectionPoints.add(current_detected_location);
			} else if (previousLocation == null || current_detected_location == null || next_detected_location == null) {
				inflectionPoints.add(current_detected_location);
			} else {
				// Inbound course into the current point; nextAngle is the outbound course to the
				// following point.
				float previousAngle = Util.DirectionTo(previousLocation, current_detected_location);
				float nextAngle = Util.DirectionTo(current_detected_location, next_detected_location);

				// The two courses are compared with wrapping at 360. For example, courses of 10
				// and 16 differ by 6, which meets the default threshold of 4.
				float diffAngle = Math.abs(previousAngle - nextAngle );
				// Differences over 180 are taken the short way round: courses of 350 and 10 give a
				// raw difference of 340, which becomes 20.
				if (diffAngle > 180F) {
					diffAngle = 360F - diffAngle;
				}
				float threshold = minimumDegreeChangeOrNull == null ? MINIMUM_DEGREE_CHANGE_FOR_INFLECTION : minimumDegreeChangeOrNull;

				if(diffAngle >= threshold) {
					inflectionPoints.add(current_detected_location);
				}
			}

			// Advances to the current element, not to the last kept inflection. Each turn is
			// therefore measured between consecutive points, and a gradual curve made of steps
			// under the threshold yields no inflections.
			previousLocation = current_detected_location;
		}

		return inflectionPoints;

	}


	/**
	 * True when the departure's last point and the arrival's first point have equal type,
	 * identifier and qualifier. Any exception, such as a null point or null field, is logged and
	 * gives false.
	 */
	public static boolean DepartureAndArrivalShareTransition(Departure da, Arrival ar) {

		try {
			Location dal = da.getLastPoint();
			Location aal = ar.getFirstPoint();
			if (dal.getLocationType().equals(aal.getLocationType()) &&
					dal.getIdentifier().equals(aal.getIdentifier()) &&
					dal.getQualifier().equals(aal.getQualifier())) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while searching for a transition between " + da + " and " + ar, e);
		}

		return false;
	}


	/**
	 * A null or blank string gives an empty token list; otherwise the trimmed string is split on
	 * whitespace. The domain is always AVIATION, and Arrays.asList returns a fixed-size list.
	 */
	public static RouteParsingUtilContext contextForRouteString(String routeString) {
		List<String> tokens = Collections.emptyList();
		if (routeString != null && !routeString.trim().equals("")) {
			tokens = Arrays.asList(RouteParsingUtil.routeStringSplitPattern.split(routeString.trim()));
		}

		ProductDomain domain = ProductDomain.AVIATION;
		return new RouteParsingUtilContext(domain, tokens);
	}

	/**
	 * The list is used as given, with no trimming or splitting, under the AVIATION domain.
	 */
	public static RouteParsingUtilContext contextForRouteStringList(List<String> slist) {
		return new RouteParsingUtilContext(ProductDomain.AVIATION, slist);
	}

	/**
	 * Looks up the selected token, whose location type follows the '|' separator.
	 *
	 * @param context the route parsing context
	 * @return the matching locations
	 * @throws LocationException if a lookup fails
	 */
	public static List<Location> locationsForContextUsingType(RouteParsingUtilContext context) throws LocationException {
		List<Location> finalResults = new LinkedList<>();
		String token = context.getSelectedToken();

		// Tokens here take the form "ID|TYPE" and must contain '|'. The text before the first '|'
		// is the identifier, and the text after it names the location type.
		String tokenID = token.substring(0, token.indexOf('|'));
		// If the type identifier resolves to null, no branch below matches and an empty list is
		// returned.
		LocationType locationType = LocationType.fromIdentifier(token.substring(token.indexOf('|') +1));

		// special handling for LatLon
		if(locationType == LocationType.LAT_LON) {
			List<Location> latlons = null;
			try {
				latlons = LocationManager.Instance().getLocationStore(LocationType.LAT_LON.getImplClass()).getLocationsByIdentifier(tokenID);
			} catch (Exception e) {
			} //intentionally not blowing up if theres an error looking up lat lon
			// latlons stays null when the store lookup throws, so a failed lat/lon lookup just
			// adds nothing.
			if(latlons != null) {
				finalResults.addAll(latlons);
			}
		} else if(locationType == LocationType.ARRIVAL && context.isIndexForArrival()) {
			try {
				// With an ArrivalGnavStore, one arrival is fetched using the last route token as
				// qualifier. With any other non-null store, every arrival with the identifier is
				// returned. A LocationLookupException leaves the result empty.
				ArrivalStore store = (ArrivalStore) LocationManager.Instance().getLocationStore(LocationType.ARRIVAL.getImplClass());
				if (store instanceof ArrivalGnavStore) {
					String lastToken = context.getLastToken();
					Location arrivalLocation;
					// The qualifier is the text before '|' in the last token, or the whole token
					// when it has no '|'.
					if(lastToken.indexOf('|') != -1) {
						String qualifier = lastToken.substring(0, lastToken.indexOf('|'));
						arrivalLocation = ((ArrivalGnavStore) store).getLocationByIdentifierAndQualifier(tokenID, qualifier);
					} else {
						arrivalLocation = ((ArrivalGnavStore) store).getLocationByIdentifierAndQualifier(tokenID, lastToken);
					}
					if(arrivalLocation != null) {
						finalResults.add(arrivalLocation);
					}
				} else if(store != null) {
					finalResults.addAll(store.getLocationsByIdentifier(tokenID));
				}
			} catch(LocationLookupException e) {
			}
		} else if(locationType == LocationType.DEPARTURE && context.isIndexForDeparture()) {
			try {
				// Mirrors the arrival branch, taking the qualifier from the first route token
				// instead of the last.
				DepartureStore departureStore = (DepartureStore) LocationManager.Instance().getLocationStore(LocationType.DEPARTURE.getImplClass());
				if (departureStore instanceof DepartureGnavStore) {
					String firstToken = context.getFirstToken();
					Location departureLocation;
					if(firstToken.indexOf('|') != -1) {
						String qualifier = firstToken.substring(0, firstToken.indexOf('|'));
						departureLocation = ((DepartureGnavStore) departureStore).getLocationByIdentifierAndQualifier(tokenID, qualifier);
					} else {
						departureLocation = ((DepartureGnavStore) departureStore).getLocationByIdentifierAndQualifier(tokenID, firstToken);
					}
					if(departureLocation != null) {
						finalResults.add(departureLocation);
					}
				} else if(departureStore != null) {
					finalResults.addAll(departureStore.getLocationsByIdentifier(tokenID));
				}
			} catch(LocationLookupException e) {
			}
		} else if(locationType == LocationType.COMBINED_STAR_SID && context.isIndexForCombinedStarSid()) {
			try {
				ArrivalStore arrivalStore = (ArrivalStore) LocationManager.Instance().getLocationStore(LocationType.ARRIVAL.getImplClass());
				DepartureStore departureStore = (DepartureStore) LocationManager.Instance().getLocationStore(LocationType.DEPARTURE.getImplClass());

				// The combined identifier must have exactly three dot-separated parts. "A.B.C"
				// looks up departure "A.B" and arrival "B.C", which share the middle part, and a
				// combined entry is added only when both are found.
				String[] splitIdentifier = tokenID.split("\\.");
				if(splitIdentifier.length == 3) {
					String firstToken = splitIdentifier[0] + "." + splitIdentifier[1];
					String secondToken = splitIdentifier[1] + "." + splitIdentifier[2];
					// split("\\|")[0] yields the whole token when it contains no '|'.
					String firstQualifier = context.getFirstToken().split("\\|")[0];
					String lastQualifier = context.getLastToken().split("\\|")[0];
					Departure sidLocation = departureStore.getLocationByIdentifierAndQualifier(firstToken, firstQualifier);
					Arrival starLocation = arrivalStore.getLocationByIdentifierAndQualifier(secondToken, lastQualifier);
					if(sidLocation != null && starLocation != null) {
						finalResults.add(CombinedStarSidGnavImpl.Create(sidLocation, starLocation));
					}
				}
			} catch(LocationLookupException e) {
			}
		} else if(locationType == LocationType.VOR_AND_RADIAL && context.isIndexForVorAndRadial()) {
			// Capture the previous and next tokens... if they exist
			String previousIdentifier = null;
			String nextIdentifier = null;

			// Neighbouring tokens are expected in the same "ID|TYPE" form, and only their
			// identifiers are kept; a neighbour outside the token range stays null.
			int previousIndex = context.getSelectedIndex() -1;
			String previousToken = context.isValidIndexIntoTokens(previousIndex) ? context.getToken(previousIndex) : null;
			if(previousToken != null){
				previousIdentifier = previousToken.substring(0, previousToken.indexOf('|'));
			}


			int nextIndex = context.getSelectedIndex() + 1;
			String nextToken = context.isValidIndexIntoTokens(nextIndex) ? context.getToken(nextIndex) : null;
			if(nextToken != null){
				nextIdentifier = nextToken.substring(0, nextToken.indexOf('|'));
			}

			// Lookup the VOR
			Vor vor = null;
			// A three-character previous identifier is tried as a VOR, and its first match is
			// used.
			if(previousIdentifier != null && previousIdentifier.length() == 3) {
				List<Location> potentialVors = findLocationWithLocationType(previousIdentifier, LocationType.VOR);
				if (!potentialVors.isEmpty()) {
					vor = (Vor) potentialVors.get(0);
				}
			}

			// Create the Vor and Radial
			if(vor != null) {
				// Characters 3 to 5 of the identifier give the radial, e.g. "ABC090" gives 90. The
				// point is placed at the VOR's own position.
				finalResults.add(new VorAndRadial(vor, Integer.parseInt(tokenID.substring(3, 6)), new LatLon(vor.getLat(), vor.getLon()), tokenID, previousIdentifier, nextIdentifier));
			} else if (previousIdentifier != null) {
				if (UlocPattern.VOR_AND_RADIAL.getPattern().matcher(previousIdentifier).matches()){
					// previous token is itself a VOR and radial
					RadialRadialWaypoint rrwp = RadialRadialWaypoint.fromVorsWithRadials(previousIdentifier, tokenID);
					if (rrwp != null){
						VorAndRadial vorAndRadial = new VorAndRadial(rrwp.getReferencePoint2(), rrwp.getRadial2(), rrwp.getLatLon(), tokenID, previousIdentifier, nextIdentifier);
						finalResults.add(vorAndRadial);
					}
				} else {
					VorAndRadial vrIntercept = interceptRadial(tokenID, previousIdentifier, nextIdentifier);
					if (vrIntercept != null) {
						finalResults.add(vrIntercept);
					}
				}
			}
		} else if(locationType != null) {
			// normal lookup
			try {
				// Every store match for the identifier is returned, and lookup failures leave the
				// list empty.
				LocationStore store = LocationManager.Instance().getLocationStore(locationType.getImplClass());
				if(store != null) {
					List<Location> lookupResults = store.getLocationsByIdentifier(tokenID);
					if(lookupResults != null) {
						finalResults.addAll(lookupResults);
					}
				}
			} catch(LocationLookupException e) {
			}
		}

		return finalResults;
	}

	/**
	 * Tries each search path of the context's domain in order, and results from every path that
	 * applies are accumulated. Unlike locationsForContextUsingType, the token carries no "|TYPE"
	 * suffix; the type comes from each path.
	 */
	public static List<Location> locationsForContext(RouteParsingUtilContext context) throws LocationException {
		List<Location> finalResults = new LinkedList<>();
		String token = context.getSelectedToken();

		// "ABC,12.5/-45.25" becomes the token "ABC", and the point 12.5, -45.25 is set on the
		// context. The normal lookup below uses it to keep a single nearest match.
		if (Pattern.matches(disambiguatedRoutePointPattern.pattern(), token)) {
			String[] components = token.split(",");
			token = components[0]; // identifier without the disambiguation lat/lon
			String[] latlons = components[1].split("/"); // which is lat/lon

			context.setNearbyLatLon(Float.parseFloat(latlons[0]), Float.parseFloat(latlons[1]));
		}

		for(ProductDomain.Path path : context.getProductDomain().getSearchPath()) {
			List<Location> lookupResults = null;

			Location candidate = null;

			LocationType locationType = path.getLocationType();
			// The lat/lon store is queried for this path before and independently of the pattern
			// test below.
			if(locationType == LocationType.LAT_LON) {
				// special test for LatLon
				try {
					lookupResults = LocationManager.Instance().getLocationStore(LocationType.LAT_LON.getImplClass()).getLocationsByIdentifier(token);
				} catch (Exception e) {
				} //intentionally not blowing up if theres an error looking up lat lon

				if(lookupResults != null) {
					finalResults.addAll(lookupResults);
				}
			}

			// Each remaining branch runs only for paths whose pattern matches the token.
			if(path.getUlocPattern().matches(token)) {

				try {
				    String tokenID = token;

					if(path.getLocationType().equals(LocationType.ARRIVAL) && context.isIndexForArrival()) {
						ArrivalStore store = (ArrivalStore) LocationManager.Instance().getLocationStore(LocationType.ARRIVAL.getImplClass());
						if (store instanceof ArrivalGnavStore) {
							String lastToken = context.getLastToken();
							Location arrivalLocation;
							if(lastToken.indexOf('|') != -1) {
								String qualifier = lastToken.substring(0, lastToken.indexOf('|'));
								String docName = lastToken.substring(lastToken.indexOf('|') + 1);
								arrivalLocation = ((ArrivalGnavStore) store).getLocationByIdentifierAndQualifier(tokenID, qualifier);
							} else {
								arrivalLocation = ((ArrivalGnavStore) store).getLocationByIdentifierAndQualifier(tokenID, lastToken);
							}
							if(arrivalLocation != null) {
								finalResults.add(arrivalLocation);
							}
						} else if(store != null) {
							finalResults.addAll(store.getLocationsByIdentifier(tokenID));
						}
					} else if(path.getLocationType().equals(LocationType.DEPARTURE) && context.isIndexForDeparture()) {
						DepartureStore store = (DepartureStore) LocationManager.Instance().getLocationStore(LocationType.DEPARTURE.getImplClass());
						if (store instanceof DepartureGnavStore) {
							String firstToken = context.getFirstToken();
							Location departureLocation;
							if(firstToken.indexOf('|') != -1) {
								String qualifier = firstToken.substring(0, firstToken.indexOf('|'));
								String docName = firstToken.substring(firstToken.indexOf('|') + 1);
								departureLocation = ((DepartureGnavStore) store).getLocationByIdentifierAndQualifier(tokenID, qualifier);
							} else {
								departureLocation = ((DepartureGnavStore) store).getLocationByIdentifierAndQualifier(tokenID, firstToken);
							}
							if(departureLocation != null) {
								finalResults.add(departureLocation);
							}
						} else if(store != null) {
							finalResults.addAll(store.getLocationsByIdentifier(tokenID));
						}
					} else if(path.getLocationType().equals(LocationType.COMBINED_STAR_SID) && context.isIndexForCombinedStarSid()) {
						ArrivalStore arrivalStore = (ArrivalStore) LocationManager.Instance().getLocationStore(LocationType.ARRIVAL.getImplClass());
						DepartureStore departureStore = (DepartureStore) LocationManager.Instance().getLocationStore(LocationType.DEPARTURE.getImplClass());

						String[] splitIdentifier = tokenID.split("\\.");
						if(splitIdentifier.length == 3) {
							String firstToken = splitIdentifier[0] + "." + splitIdentifier[1];
							String secondToken = splitIdentifier[1] + "." + splitIdentifier[2];
							// Here the parts before '|' in the first and last tokens are passed as qualifiers.
							String firstQualifier = context.getFirstToken().split("\\|")[0];
							String lastQualifier = context.getLastToken().split("\\|")[0];
							Departure sidLocation = departureStore.getLocationByIdentifierAndQualifier(firstToken, firstQualifier);
							Arrival starLocation = arrivalStore.getLocationByIdentifierAndQualifier(secondToken, lastQualifier);
							if(sidLocation != null && starLocation != null) {
								finalResults.add(CombinedStarSidGnavImpl.Create(sidLocation, starLocation));
							}
						}
					} else if (path.getLocationType() == LocationType.VOR_AND_RADIAL && context.isIndexForVorAndRadial()) {
						// Capture the previous and next tokens... if they exist
						String previousToken = null;
						String nextToken = null;

						int previousIndex = context.getSelectedIndex() -1;
						if(context.isValidIndexIntoTokens(previousIndex)){
							previousToken = context.getToken(previousIndex);
						}
						int nextIndex = context.getSelectedIndex() + 1;
						if(context.isValidIndexIntoTokens(nextIndex)){
							nextToken = context.getToken(nextIndex);
						}

						// Lookup the VOR
						Vor vor = null;
						// Here the neighbour is the whole token, not an identifier cut at '|', and
						// a three-character token is tried as a VOR.
						if(previousToken != null && previousToken.length() == 3) {
							List<Location> potentialVors = findLocationWithLocationType(previousToken, LocationType.VOR);
							if (!potentialVors.isEmpty()) {
								vor = (Vor) potentialVors.get(0);
								candidate = vor;
							}
						}

						// candidate is set only by the VOR lookup above, so this branch means a
						// VOR was found.
						if(candidate != null) {

							finalResults.add(new VorAndRadial(vor, Integer.parseInt(tokenID.substring(3, 6)), new LatLon(vor.getLat(), vor.getLon()), tokenID, previousToken, nextToken));
						} else if (previousToken == null) {
							// nothing precedes the radial, so no point is placed
						} else if (UlocPattern.VOR_AND_RADIAL.getPattern().matcher(previousToken).matches()){
							// previous token is itself a VOR and radial
							RadialRadialWaypoint rrwp = RadialRadialWaypoint.fromVorsWithRadials(previousToken, tokenID);
							if (rrwp != null){
								VorAndRadial vorAndRadial = new VorAndRadial(rrwp.getReferencePoint2(), rrwp.getRadial2(), rrwp.getLatLon(), tokenID, previousToken, nextToken);
								finalResults.add(vorAndRadial);
							}
						} else {


							// Reached only with a non-null previous token; the token after the
							// selected one supplies the destination for interceptRadial.
							VorAndRadial vrIntercept = interceptRadial(tokenID, previousToken, context.getToken(context.getSelectedIndex()+1));
							if (vrIntercept != null){
								finalResults.add(vrIntercept);
							}
						}
					} else {
						// otherwise, normal procedure for lookup
						Class clz = path.getLocationType().getImplClass();
						if(clz != null) {
                            LocationStore store = LocationManager.Instance().getLocationStore(clz);
                            if (store != null) {
                                lookupResults = store.getLocationsByIdentifier(tokenID);
                                if (context.getNearbyLatLon() != null) {
                                    // keep only the match closest to the disambiguation point
                                    double smallest = Double.MAX_VALUE;
                                    for (Location location : lookupResults) {
                                        // Matches whose lat and lon are both NaN cannot be ranked
                                        // by distance, so they are added directly. The rest
                                        // compete, strict < keeps the first of equally near
                                        // matches, and an empty lookup adds nothing.
                                        if (Float.isNaN(location.getLon()) && Float.isNaN(location.getLat())) {
                                            finalResults.add(location);
                                            continue;
                                        }
                                        double distance = context.getNearbyLatLon().distanceDegreesToPoint(SimpleLatLonKey.Create(location.getLat(), location.getLon()));
                                        if (distance < smallest) {
                                            smallest = distance;
                                            candidate = location;
                                        }
                                    }
                                    if (candidate != null) {
                                        finalResults.add(candidate);
                                    }
                                } else {
                                    finalResults.addAll(lookupResults);
                                }
                            }
                        }
					}
				} catch(LocationLookupException _ex) {
					// lookup failures for this path are ignored
				}
			}
		}
		return finalResults;
	}

	/**
	 * Finds locations with the given identifier and location type
	 * @param ident String
	 * @param locType LocationType
	 * @return List<Location> the matching locations
	 */
	public static List<Location> findLocationWithLocationType(String ident, LocationType locType){
		List<Location> locations = new ArrayList<>();
		try {
			if (  locType == LocationType.AIRPORT
				|| locType == LocationType.INTERSECTION
				|| locType == LocationType.NDB
				|| locType == LocationType.VOR
				|| locType == LocationType.USER_WAYPOINT ) {
				// Point types return every match from the store, replacing the empty list created
				// above.
				locations = LocationManager.Instance().getLocationStore(locType.getImplClass()).getLocationsByIdentifier(ident);
			} else if (locType == LocationType.AIRWAY) {
				// For airways only the first match is kept.
				List<Location> l = LocationManager.Instance().getLocationStore(locType.getImplClass()).getLocationsByIdentifier(ident);
				if(l != null && !l.isEmpty()) {
					locations.add(l.get(0));
				}
			} else if (locType == LocationType.LAT_LON) {
				// lat/lon is not looked up here
			} else if (locType == LocationType.RADIAL_RADIAL_WAYPOINT) {
				// Built by parsing the identifier itself rather than by a store lookup.
				RadialRadialWaypoint rrwp = RadialRadialWaypoint.fromString(ident);
				if(rrwp != null) {
					locations.add(rrwp);
				}
			} else {
				// Any other type is logged and produces an empty list.
				Log.w(TAG, locType + "not handled in RouteParsingUtil");
			}
		} catch (LocationLookupException e) {
			// A lookup failure is logged, and the list returned is the one that existed before the
			// failing call.
			Log.w(TAG, "Problem looking up location" + e.getMessage());
		}
		return locations;
	}

	/**
	 * The current token's first three characters name the VOR and characters 3 to 5 give the
	 * radial. Returns null if the next or previous token cannot be resolved, if the radial cannot
	 * be read, if the VOR is not found, or if the destination does not relate to the radial.
	 */
	public static VorAndRadial interceptRadial(String currentToken, String previousToken, String nextToken){
		// Find the point on the current token's radial that is reached from the previous location
		// and lies closest to the next location.
		Location currentDest = null;
		// When the next token is itself a VOR and radial, the destination is where the two radials
		// cross. Otherwise it is the first waypoint found for the next token.
		if (UlocPattern.VOR_AND_RADIAL.matches(nextToken)) {
			currentDest = RadialRadialWaypoint.fromVorsWithRadials(currentToken, nextToken);
		} else {
			List<Location> currentDestlocationList = locationsForToken(nextToken);
			if (currentDestlocationList.size() > 0){
				currentDest = currentDestlocationList.get(0);
			}
		}
		if (currentDest == null) {
			return null;
		} else {
			Location startLocation = null;
			// The starting point is the first waypoint found for the previous token.
			List<Location> startLocationList = locationsForToken(previousToken);
			if (startLocationList.size() > 0){
				startLocation = startLocationList.get(0);
			}
			if (startLocation == null) {
				return null;
			}

			String radialDegreesString = null;
			int radial = -1;
			try {
				// "ABC270" gives "270" and a radial of 270; tokens shorter than six characters, or
				// with non-numeric radial digits, return null.
				if (currentToken.length() >= 6){
					radialDegreesString = currentToken.substring(3, 6);
					radial = Integer.parseInt(radialDegreesString);
				} else {
					Log.i(TAG, "interceptRadial: bailing out, not long enough " + currentToken);
					return null;
				}
			} catch (Exception e) {
				Log.i(TAG, "interceptRadial: bailing out, couldn't parse destRadialStr as an int: " + radialDegreesString);
				return null;
			}

			// The VOR is the first match for the first three characters of the token.
			List<Location> potentialVors = findLocationWithLocationType(currentToken.substring(0, 3), LocationType.VOR);

			LatLon currentPoint = null;
			if (potentialVors.size() > 0){

				Vor vor = (Vor) potentialVors.get(0);
				// Candidate intercepts come back sorted nearest to the VOR first.
				List<LatLon> potentialPoints = possibleInterceptPointsFromStartingPoint(startLocation, radial, vor);
				if (potentialPoints.size() > 0){
					// With two or more candidates, only the two nearest the VOR are compared, and
					// the one closer to the destination wins; a tie goes to the first.
					if (potentialPoints.size() == 1){
						currentPoint = potentialPoints.get(0);
					} else {
						LatLon pt1 = potentialPoints.get(0);
						LatLon pt2 = potentialPoints.get(1);
						double distanceToPt1 = Util.DistanceBetween(currentDest.getLat(), currentDest.getLon(), pt1.lat, pt1.lon);
						double distanceToPt2 = Util.DistanceBetween(currentDest.getLat(), currentDest.getLon(), pt2.lat, pt2.lon);
						if (distanceToPt1 <= distanceToPt2){
							currentPoint = pt1;
						} else {
							currentPoint = pt2;
						}
					}
				} else {
					// When no intercept exists, the point is placed at the VOR itself.
					currentPoint = new LatLon(vor.getLat(), vor.getLon());
				}

				if (currentPoint != null){
					VorAndRadial vorAndRadial = new VorAndRadial(vor, radial, currentPoint, currentToken, previousToken, nextToken);
					// The result is kept only if the destination is the VOR, lies on the radial by
					// containsPoint, or is itself a radial-derived point.
					if ((currentDest.equals(vorAndRadial.getVor()))											||
							vorAndRadial.containsPoint(new LatLon(currentDest.getLat(), currentDest.getLon()))		||
							currentDest.getLocationType() == LocationType.VOR_AND_RADIAL							||
							currentDest.getLocationType() == LocationType.RADIAL_RADIAL_WAYPOINT){
						return vorAndRadial;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	public static List<LatLon> possibleInterceptPointsFromStartingPoint(Location startPoint, int radialToIntercept, final Vor vor){
		List<LatLon> pointsList = new ArrayList<>(2);

		// West variation is subtracted and anything else is added, after truncation to whole
		// degrees. A radial of 90 with 10.7 degrees west gives an offset of -10 and a true radial
		// of 80.
		int radialOffset = vor.getMagvarDirection().equals("W") ? -vor.getMagvarDegrees().intValue() : vor.getMagvarDegrees().intValue();

		int trueRadial = radialToIntercept + radialOffset;

		// Courses at 45, 135, 225 and 315 degrees off the true radial are flown from the start
		// point. For a true radial of 80 they are 125, 215, 305 and 35.
		int[] radialsToCheck = new int[]{((trueRadial + 45) % 360), ((trueRadial + 135) % 360), ((trueRadial + 225) % 360), ((trueRadial + 315) % 360)};
		for (int i=0; i<radialsToCheck.length; i++){
			// Each course from the start point is crossed with the radial from the VOR; a null
			// result means those two lines do not meet, and that course is skipped.
			LatLon possiblePoint = LatLon.pointFromRadRad(new LatLon(startPoint.getLat(), startPoint.getLon()), radialsToCheck[i], new LatLon(vor.getLat(), vor.getLon()), trueRadial);
			if (possiblePoint != null){
				pointsList.add(possiblePoint);
			}
		}
		// The distance difference is cast to int, so points less than one unit apart in distance
		// compare equal and keep their insertion order under the stable sort.
		Collections.sort(pointsList, new Comparator<LatLon>() {
			@Override
			public int compare(LatLon left, LatLon right){
				return (int) (LatLon.distanceBetween(vor.getLat(), vor.getLon(), left.lat, left.lon) - LatLon.distanceBetween(vor.getLat(), vor.getLon(), right.lat, right.lon));
			}
		});

		return pointsList;
	}

	/**
	 * Creates locations from a given token based on some expected location types
	 * @param token String
	 * @return List<Location>
	 */
	public static List<Location> locationsForToken(String token){
		// Uses the waypoint domain, so only the types in its search path are considered.
		return locationsForTokenInDomain(token, ProductDomain.AVIATION_WAYPOINT_DOMAIN);
	}

	/**
	 * Every path whose pattern matches adds its results, in search-path order, so one token can
	 * produce matches of several types.
	 */
	public static List<Location> locationsForTokenInDomain(String token, ProductDomain domain){
		List<Location> locations = new ArrayList<>();
		for(ProductDomain.Path path : domain.getSearchPath()) {

			if(path.getUlocPattern().matches(token)) {
				locations.addAll(findLocationWithLocationType(token, path.getLocationType()));
			}
		}
		return locations;
	}
}
