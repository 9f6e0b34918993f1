/*
 * Models a route part as a tree. A single part holds one ImRoutePoint and no children; a multi
 * part holds an unmodifiable, ordered child list and a connector requirement. Both builders share
 * the core and the display names through the self-typed Base, and both refuse to build without a
 * core. getRoutePartId derives identity from the core plus the connectors the requirement names.
 */
package com.dalnetec.location.pilot.imroute;

import com.dalnetec.util.ArrayBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An immutable part of a route: a single point, or a part made of child parts (an airway, a
 * procedure) whose first and last children may be its entrance and exit connectors.
 */
public final class ImRoutePart {
	public static final ImRoutePart[] ZERO_LEN_ARRAY = new ImRoutePart[0];

	/** Which connectors a multi-point part needs to be fixed. */
	public enum ConnectorRequirement { NONE, ENTRANCE_ONLY, EXIT_ONLY, BOTH_ENTRANCE_AND_EXIT }

	private final ImRoutePartCore core;
	private final String displayNameFull;
	private final String displayNameShort;
	private final ConnectorRequirement connectorRequirement;
	private final ImRoutePoint singlePoint;
	private final List<ImRoutePart> children;

	private ImRoutePart(ImRoutePartCore core, String full, String shortName, ConnectorRequirement req, ImRoutePoint point, List<ImRoutePart> children) {
		this.core = core;
		this.displayNameFull = full;
		this.displayNameShort = shortName;
		this.connectorRequirement = req;
		this.singlePoint = point;
		this.children = children;
	}

	/** What both builders set. */
	public abstract static class Base<B extends Base<B>> {
		ImRoutePartCore core;
		String full;
		String shortName;

		@SuppressWarnings("unchecked")
		public B setRoutePartCore(ImRoutePartCore core) { this.core = core; return (B) this; }
		@SuppressWarnings("unchecked")
		public B setDisplayNameFull(String name) { this.full = name; return (B) this; }
		@SuppressWarnings("unchecked")
		public B setDisplayNameShort(String name) { this.shortName = name; return (B) this; }

		void check() {
			if (core == null) {
				throw new IllegalArgumentException("routePartCore must not be null");
			}
		}
	}

	/** A part that is one point. */
	public static class BuilderSingle extends Base<BuilderSingle> {
		private ImRoutePoint point;

		public BuilderSingle setSinglePoint(ImRoutePoint point) { this.point = point; return this; }

		public ImRoutePart create() {
			check();
			// Single parts always get the NONE requirement and an empty child list. A null point
			// is allowed; getFirstLeafPointOrNull then returns null for the part.
			return new ImRoutePart(core, full, shortName, ConnectorRequirement.NONE, point, Collections.<ImRoutePart>emptyList());
		}
	}

	/** A part made of child parts; null children are left out. */
	public static class BuilderMulti extends Base<BuilderMulti> {
		/**
		 * The default is NONE, so a part built without setting a requirement gets an id with no
		 * entrance and no exit.
		 */
		private ConnectorRequirement req = ConnectorRequirement.NONE;
		private final List<ImRoutePart> children = new ArrayList<ImRoutePart>();

		public BuilderMulti setConnectorRequirement(ConnectorRequirement req) { this.req = req; return this; }

		public BuilderMulti appendChild(ImRoutePart child) {
			// Because nulls are skipped, the first and last children, which are read as
			// connectors, are always real parts.
			if (child != null) {
				children.add(child);
			}
			return this;
		}

		public BuilderMulti appendChildren(List<ImRoutePart> list) {
			for (ImRoutePart p : list) {
				appendChild(p);
			}
			return this;
		}

		public ImRoutePart create() {
			check();
			return new ImRoutePart(core, full, shortName, req, null, Collections.unmodifiableList(new ArrayList<ImRoutePart>(children)));
		}
	}

	public ImRoutePartCore getRoutePartCore() { return core; }
	public String getIdentifier() { return core.getIdentifier(); }
	public String getQualifier() { return core.getQualifier(); }
	public ImRoutePartType getPartType() { return core.getPartType(); }
	public String getDisplayNameShort() { return displayNameShort; }
	public ConnectorRequirement getConnectorRequirement() { return connectorRequirement; }

	public ArrayBox<ImRoutePart> getChildrenIncludingConnectors() {
		// toArray with the shared zero-length array returns a new array, so callers cannot change
		// the child list.
		return ArrayBox.createFrom(ImRoutePart.class, children.toArray(ZERO_LEN_ARRAY));
	}

	/** The first point reached going down the first children; null when there is none. */
	public ImRoutePoint getFirstLeafPointOrNull() {
		// The search is depth-first. If the first child reaches no point, the point of the second
		// child is returned, and so on through the children.
		if (singlePoint != null) {
			return singlePoint;
		}
		for (ImRoutePart child : children) {
			ImRoutePoint p = child.getFirstLeafPointOrNull();
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The id: for a part that needs connectors, its entrance is the first child and its exit the
	 * last, as the requirement says.
	 */
	public ImRoutePartId getRoutePartId() {
		ImRoutePartId.Builder b = new ImRoutePartId.Builder().setRoutePartCore(core).setConnectorRequirement(connectorRequirement);
		// Without children, no connector is set even when the requirement asks for one.
		// BOTH_ENTRANCE_AND_EXIT with children A, B and C takes A's id as the entrance and C's as
		// the exit. With a single child, that child is both.
		if (!children.isEmpty()) {
			if (connectorRequirement == ConnectorRequirement.ENTRANCE_ONLY || connectorRequirement == ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT) {
				b.setEntrance(children.get(0).getRoutePartId());
			}
			if (connectorRequirement == ConnectorRequirement.EXIT_ONLY || connectorRequirement == ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT) {
				b.setExit(children.get(children.size() - 1).getRoutePartId());
			}
		}
		return b.create();
	}

	public static ImRoutePart[] toArray(Set<ImRoutePart> parts) {
		return parts.toArray(ZERO_LEN_ARRAY);
	}

	public static String formatBrief(ImRoutePart part) {
		// A part with three children, for example, prints its core's brief form followed by "[3]".
		return part == null ? "null" : ImRoutePartCore.formatBrief(part.core) + (part.children.isEmpty() ? "" : "[" + part.children.size() + "]");
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImRoutePart)) {
			return false;
		}
		ImRoutePart p = (ImRoutePart) o;
		// Display names and the connector requirement are not compared, so parts that differ only
		// there are equal.
		return core.equals(p.core) && children.equals(p.children)
				&& (singlePoint == null ? p.singlePoint == null : singlePoint.equals(p.singlePoint));
	}

	@Override
	public int hashCode() {
		// The hash uses only fields that equals compares, so equal parts always share a hash.
		return core.hashCode() * 31 + children.hashCode();
	}

	@Override
	public String toString() {
		return formatBrief(this);
	}
}
