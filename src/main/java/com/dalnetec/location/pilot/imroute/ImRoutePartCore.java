/*
 * Holds the identifier, qualifier and part type that name a route part. Instances come only from
 * the Builder, which refuses a missing identifier, so equals and hashCode can use identifier
 * without a null check. Qualifier and part type may be null and are compared null-safely. toString
 * and formatBrief give the same text.
 */
package com.dalnetec.location.pilot.imroute;

/**
 * What names a route part: identifier, qualifier and type.
 */
public final class ImRoutePartCore {
	private final String identifier;
	private final String qualifier;
	private final ImRoutePartType partType;

	private ImRoutePartCore(String identifier, String qualifier, ImRoutePartType partType) {
		this.identifier = identifier;
		this.qualifier = qualifier;
		this.partType = partType;
	}

	public static class Builder {
		private String identifier;
		private String qualifier;
		private ImRoutePartType partType;

		public Builder setIdentifier(String identifier) { this.identifier = identifier; return this; }
		public Builder setQualifier(String qualifier) { this.qualifier = qualifier; return this; }
		public Builder setPartType(ImRoutePartType partType) { this.partType = partType; return this; }

		/** @throws IllegalArgumentException without an identifier */
		public ImRoutePartCore create() {
			// This is the only check; qualifier and part type may stay null.
			if (identifier == null) {
				throw new IllegalArgumentException("identifier must not be null");
			}
			return new ImRoutePartCore(identifier, qualifier, partType);
		}
	}

	public String getIdentifier() { return identifier; }
	public String getQualifier() { return qualifier; }
	public ImRoutePartType getPartType() { return partType; }

	/** "TYPE:IDENTIFIER/QUALIFIER", or "null". */
	public static String formatBrief(ImRoutePartCore core) {
		// Fields are joined as they stand, so a core with identifier ABC and no qualifier ends in
		// "ABC/null".
		return core == null ? "null" : core.partType + ":" + core.identifier + "/" + core.qualifier;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImRoutePartCore)) {
			return false;
		}
		ImRoutePartCore c = (ImRoutePartCore) o;
		// Part type is compared with ==, so a null type equals only another null type.
		return identifier.equals(c.identifier) && partType == c.partType
				&& (qualifier == null ? c.qualifier == null : qualifier.equals(c.qualifier));
	}

	@Override
	public int hashCode() {
		// Mixes the same three fields as equals with factor 31, null counting as 0, so equal cores
		// hash alike.
		return (identifier.hashCode() * 31 + (qualifier == null ? 0 : qualifier.hashCode())) * 31 + (partType == null ? 0 : partType.hashCode());
	}

	@Override
	public String toString() {
		return formatBrief(this);
	}
}
