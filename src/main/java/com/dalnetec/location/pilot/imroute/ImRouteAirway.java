/*
 * Holds an airway part and two parallel lists, where the restriction at index i belongs to point
 * i. The builder appends to both lists together, so they always have the same length. create
 * copies them into unmodifiable lists, so appends made after create do not change an airway
 * already built.
 */
package com.dalnetec.location.pilot.imroute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An airway part with its points in order, each with the direction in which the airway may be
 * flown past it.
 */
public final class ImRouteAirway {

	public enum OrderedPointDirectionRestriction { ANY, FORWARD, BACKWARD }

	private final ImRoutePart airwayPart;
	private final List<ImRoutePart> points;
	private final List<OrderedPointDirectionRestriction> restrictions;

	private ImRouteAirway(ImRoutePart airwayPart, List<ImRoutePart> points, List<OrderedPointDirectionRestriction> restrictions) {
		this.airwayPart = airwayPart;
		this.points = points;
		this.restrictions = restrictions;
	}

	public static class Builder {
		private ImRoutePart airwayPart;
		private final List<ImRoutePart> points = new ArrayList<ImRoutePart>();
		private final List<OrderedPointDirectionRestriction> restrictions = new ArrayList<OrderedPointDirectionRestriction>();

		public Builder setAirwayPart(ImRoutePart part) {
			this.airwayPart = part;
			return this;
		}

		/**
		 * The point and its restriction always go in as a pair; this is what keeps the index
		 * pairing between the two lists.
		 */
		public Builder append(ImRoutePart point, OrderedPointDirectionRestriction restriction) {
			points.add(point);
			restrictions.add(restriction);
			return this;
		}

		/** @throws IllegalArgumentException without an airway part */
		public ImRouteAirway create() {
			if (airwayPart == null) {
				throw new IllegalArgumentException("airwayPart must not be null");
			}
			// The copies taken here keep this airway fixed even if the builder is reused
			// afterwards.
			return new ImRouteAirway(airwayPart, Collections.unmodifiableList(new ArrayList<ImRoutePart>(points)),
					Collections.unmodifiableList(new ArrayList<OrderedPointDirectionRestriction>(restrictions)));
		}
	}

	/** True for a core of an airway or bounded airway. */
	public static boolean isAirwayPartType(ImRoutePartCore core) {
		// A null core gives false rather than throwing.
		return core != null && (core.getPartType() == ImRoutePartType.AIRWAY || core.getPartType() == ImRoutePartType.BOUNDED_AIRWAY);
	}

	public ImRoutePart getAirwayPart() { return airwayPart; }
	public List<ImRoutePart> getPoints() { return points; }
	/**
	 * The index is the same one used in getPoints; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public OrderedPointDirectionRestriction getRestrictionAt(int index) { return restrictions.get(index); }
}
