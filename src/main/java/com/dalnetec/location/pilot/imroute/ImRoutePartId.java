/*
 * Wraps an ImRoutePartCore with a connector requirement and optional entrance and exit ids.
 * Entrance and exit are ImRoutePartId themselves, so an id can nest the ids of its neighbours. The
 * Builder defaults the requirement to NONE and refuses a missing core. Equality and hashing use
 * the core, entrance and exit but leave the connector requirement out, so two ids that differ only
 * in it are equal.
 */
package com.dalnetec.location.pilot.imroute;

/**
 * Names a route part together with the parts it is entered from and left to, where the part
 * needs them (an airway or procedure is only fixed by where it is joined and left).
 */
public final class ImRoutePartId {
	private final ImRoutePartCore core;
	private final ImRoutePart.ConnectorRequirement connectorRequirement;
	private final ImRoutePartId entrance;
	private final ImRoutePartId exit;

	private ImRoutePartId(ImRoutePartCore core, ImRoutePart.ConnectorRequirement req, ImRoutePartId entrance, ImRoutePartId exit) {
		this.core = core;
		this.connectorRequirement = req;
		this.entrance = entrance;
		this.exit = exit;
	}

	public static class Builder {
		private ImRoutePartCore core;
		/**
		 * NONE unless set, so an id built without a requirement claims no neighbours.
		 */
		private ImRoutePart.ConnectorRequirement req = ImRoutePart.ConnectorRequirement.NONE;
		private ImRoutePartId entrance;
		private ImRoutePartId exit;

		public Builder setRoutePartCore(ImRoutePartCore core) { this.core = core; return this; }
		public Builder setConnectorRequirement(ImRoutePart.ConnectorRequirement req) { this.req = req; return this; }
		public Builder setEntrance(ImRoutePartId entrance) { this.entrance = entrance; return this; }
		public Builder setExit(ImRoutePartId exit) { this.exit = exit; return this; }

		/** @throws IllegalArgumentException without a core */
		public ImRoutePartId create() {
			if (core == null) {
				throw new IllegalArgumentException("routePartCore must not be null");
			}
			return new ImRoutePartId(core, req, entrance, exit);
		}
	}

	public ImRoutePartCore getRoutePartCore() { return core; }
	/**
	 * These delegate to the core, which create guarantees is set.
	 */
	public String getIdentifier() { return core.getIdentifier(); }
	public String getQualifier() { return core.getQualifier(); }
	public ImRoutePartType getPartType() { return core.getPartType(); }
	public ImRoutePart.ConnectorRequirement getConnectorRequirement() { return connectorRequirement; }
	public boolean hasEntrance() { return entrance != null; }
	public boolean hasExit() { return exit != null; }
	public ImRoutePartId getEntrance() { return entrance; }
	public ImRoutePartId getExit() { return exit; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImRoutePartId)) {
			return false;
		}
		ImRoutePartId p = (ImRoutePartId) o;
		// Recurses into entrance and exit, which compare their own neighbours in turn.
		return core.equals(p.core) && (entrance == null ? p.entrance == null : entrance.equals(p.entrance))
				&& (exit == null ? p.exit == null : exit.equals(p.exit));
	}

	@Override
	public int hashCode() {
		return (core.hashCode() * 31 + (entrance == null ? 0 : entrance.hashCode())) * 31 + (exit == null ? 0 : exit.hashCode());
	}

	@Override
	public String toString() {
		// Neighbours show by identifier only; entrance ABC and exit DEF give "ABC>", then the
		// core's text, then ">DEF". A missing side adds nothing.
		return (entrance == null ? "" : entrance.getIdentifier() + ">") + core + (exit == null ? "" : ">" + exit.getIdentifier());
	}
}
