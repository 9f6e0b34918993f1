package com.dalnetec.location.pilot.imroute;

/**
 * Finds the route parts that match a search.
 */
public interface ImRoutePartLookup {

	/** A lookup failed. */
	class LookupException extends Exception {
		public LookupException(Exception cause) {
			super(cause);
		}
	}

	/**
	 * What to look for: an identifier, optionally a part type and qualifier, the identifiers of
	 * the neighbouring parts, and whether the parts' children are wanted.
	 */
	final class SearchCriteria {
		private final String identifier;
		private final String qualifier;
		private final ImRoutePartType type;
		private final String entranceConnectorIdentifier;
		private final String exitConnectorIdentifier;
		private final boolean includeChildren;

		private SearchCriteria(Builder b) {
			identifier = b.identifier;
			qualifier = b.qualifier;
			type = b.type;
			entranceConnectorIdentifier = b.entrance;
			exitConnectorIdentifier = b.exit;
			includeChildren = b.includeChildren;
		}

		public static class Builder {
			private String identifier;
			private String qualifier;
			private ImRoutePartType type;
			private String entrance;
			private String exit;
			private boolean includeChildren;

			public Builder setIdentifier(String identifier) { this.identifier = identifier; return this; }
			public Builder setQualifier(String qualifier) { this.qualifier = qualifier; return this; }
			public Builder setType(ImRoutePartType type) { this.type = type; return this; }
			public Builder setEntranceConnectorIdentifier(String id) { this.entrance = id; return this; }
			public Builder setExitConnectorIdentifier(String id) { this.exit = id; return this; }
			public Builder setIncludeChildren(boolean include) { this.includeChildren = include; return this; }

			public SearchCriteria create() {
				return new SearchCriteria(this);
			}
		}

		/** Searches for exactly the part the core names, without children. */
		public static SearchCriteria createWithoutChildren(ImRoutePartCore core) {
			return new Builder().setIdentifier(core.getIdentifier()).setQualifier(core.getQualifier()).setType(core.getPartType()).create();
		}

		public String getIdentifier() { return identifier; }
		public String getQualifier() { return qualifier; }
		public ImRoutePartType getType() { return type; }
		public String getEntranceConnectorIdentifier() { return entranceConnectorIdentifier; }
		public String getExitConnectorIdentifier() { return exitConnectorIdentifier; }
		public boolean isIncludeChildren() { return includeChildren; }

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SearchCriteria)) {
				return false;
			}
			SearchCriteria c = (SearchCriteria) o;
			return eq(identifier, c.identifier) && eq(qualifier, c.qualifier) && type == c.type
					&& eq(entranceConnectorIdentifier, c.entranceConnectorIdentifier) && eq(exitConnectorIdentifier, c.exitConnectorIdentifier)
					&& includeChildren == c.includeChildren;
		}

		private static boolean eq(Object a, Object b) {
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public int hashCode() {
			return java.util.Arrays.hashCode(new Object[]{identifier, qualifier, type, entranceConnectorIdentifier, exitConnectorIdentifier, includeChildren});
		}

		@Override
		public String toString() {
			return type + ":" + identifier + "/" + qualifier + " (" + entranceConnectorIdentifier + ">" + exitConnectorIdentifier + ")" + (includeChildren ? " +children" : "");
		}
	}

	/** Looks the parts up afresh. */
	ImRoutePart[] findParts(SearchCriteria criteria) throws LookupException;

	/** May answer from a cache of earlier lookups. */
	ImRoutePart[] findPartsReadThroughCache(SearchCriteria criteria) throws LookupException;

	/** The airway a part core names, with its points. */
	ImRouteAirway getAirway(ImRoutePartCore core) throws IllegalArgumentException;

	/** @return the number of cached entries dropped */
	int clearCache();
}
