/*
 * An ordered list of route parts that cannot be changed. The array is cloned on the way in and on
 * the way out, so callers cannot alter a route's parts.
 */
package com.dalnetec.location.pilot.imroute;

import com.dalnetec.util.ArrayBox;

import java.util.List;

/**
 * An immutable route: its parts in order.
 */
public final class ImRoute {
	public static final ImRoute EMPTY_ROUTE = new ImRoute(ImRoutePart.ZERO_LEN_ARRAY);

	private final ImRoutePart[] parts;

	public ImRoute(ImRoutePart[] parts) {
		this.parts = parts.clone();
	}

	public ArrayBox<ImRoutePart> getParts() {
		return ArrayBox.createFrom(ImRoutePart.class, parts.clone());
	}

	/** The ids of the parts, in order. */
	public ImRouteId getRouteId() {
		// Each part's id carries its connectors, so routes whose parts have equal ids in the same
		// order give equal route ids.
		ImRoutePartId[] ids = new ImRoutePartId[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ids[i] = parts[i].getRoutePartId();
		}
		return new ImRouteId(ids);
	}

	public static ImRoute[] toArray(List<ImRoute> routes) {
		return routes.toArray(new ImRoute[0]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (ImRoutePart p : parts) {
			// Parts are joined by single spaces. Each part is shown by its short display name, or
			// by its identifier when that name is null.
			sb.append(sb.length() == 0 ? "" : " ").append(p.getDisplayNameShort() != null ? p.getDisplayNameShort() : p.getIdentifier());
		}
		return sb.toString();
	}
}
