package com.dalnetec.scope;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A message key that contains a 'name' and a 'version'.
 */
public final class MessageKey implements Comparable<MessageKey> {

	/** Base version (1.0.0) */
	public static final Version V1 = new Version("1.0.0");

	/** Canonical instances of message keys. */
	static final Map<MessageKey,WeakReference<MessageKey>> KEYS = new WeakHashMap<MessageKey,WeakReference<MessageKey>>();


	private final String mName;
	private final Version mVersion;

	/**
	 * Returns the message key for the specified name with the base version (see MessageKey.V1).
	 * SEE ALSO: MessageKey.For(String,Version)
	 * @param pName Name string; must not be null.
	 * @return the keyed message value. Will never be null.
	 */
	public static MessageKey For( final String pName ) {
		return For( pName, V1 );
	}

	/**
	 * Returns a message key for the specified name and version string (the string will be parsed into a Version).
	 * SEE ALSO: MessageKey.For(String,Version)
	 * @param pName Name string; must not be null.
	 * @param pVersionString Version string or null value.
	 * @return the keyed message value. Will never be null.
	 */
	public static MessageKey For( final String pName, final String pVersionString ) {
		return For( pName, pVersionString != null ? new Version(pVersionString) : V1 );
	}

	/**
	 * Returns a message key for the specified name and version.
	 * <ul>
	 * <li/>If the name parameter is null, a NullPointerException will be thrown.
	 * <li/>If the version parameter is null, MessageKey.V1 will be used.
	 * </ul>
	 * @param pName Name string; must not be null.
	 * @param pVersion Version object or null value.
	 * @return the keyed message value. Will never be null.
	 */
	public static MessageKey For( final String pName, final Version pVersion ) {
		// Resolve to a 'guaranteed non-null version'.
		final Version resolvedVersion = pVersion == null ? V1 : pVersion;

		final MessageKey key = new MessageKey( pName, resolvedVersion );
		// Both reads are made under the class lock; the second read ensures only one instance per
		// name and version is stored.
		MessageKey messageKey;
		synchronized(MessageKey.class) {
			messageKey = Safe( KEYS.get( key ) );
		}

		if( null == messageKey ) {
			synchronized(MessageKey.class) {
				messageKey = Safe( KEYS.get( key ) );

				if( null == messageKey ) {
					KEYS.put(key, new WeakReference<MessageKey>(key));

					messageKey = key;
				}
			}
		}

		return messageKey;
	}

	/**
	 * Returns null both for an absent entry and for a reference the collector has already cleared.
	 */
	private static MessageKey Safe( final WeakReference<MessageKey> pWeakReference ) {
		MessageKey safe = null;

		if( pWeakReference != null ) {
			try {
				safe = pWeakReference.get();
			} catch ( final NullPointerException npe ) {
				safe = null;
			}
		}

		return safe;
	}


	/**
	 * Creates a new message key from a message name and version.
	 * Use MessageKey.For
	 * @param pName Message name.
	 * @param pVersion Message version.
	 */
	private MessageKey( final String pName, final Version pVersion ) {
		// For(null, ...) fails here with NullPointerException.
		if( null == pName ) {
			throw new NullPointerException();
		}

		mName = pName;
		mVersion = pVersion;
	}

	/**
	 * Returns the internal message name.
	 * @return Message name.
	 */
	public String getName() {
		return mName;
	}

	public String getDisplayName() {
		return toString();
	}

	/**
	 * Returns the message version
	 * @return Message version.
	 */
	public Version getVersion() {
		return mVersion;
	}

	/**
	 * Returns the message version as a displayable string.
	 * @return Message version string, or null if there is no version.
	 */
	public String getVersionString() {
		return mVersion != null ? mVersion.toString() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Hash is the name hash plus 31 times the version hash. Keys built through For always have
		// a version, so the null branches here and below are not reached that way.
		int hash = mName.hashCode();
		hash += mVersion != null ? mVersion.hashCode() * 31 : 0;
		return hash;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object pObj) {
		boolean isEqual = true;

		if( this == pObj ) {
			isEqual = true;
		} else if( !(pObj instanceof MessageKey) ) {
			isEqual = false;
		} else {
			final MessageKey lhs = this;
			final MessageKey rhs = (MessageKey) pObj;

			isEqual = lhs.mName.equals(rhs.mName) &&
			(lhs.mVersion == null ? rhs.mVersion == null : lhs.mVersion.equals(rhs.mVersion));
		}

		return isEqual;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(MessageKey pKey) {
		int result = this.mName.compareTo(pKey.mName);

		if (result == 0) {
			if (this.mVersion == null && pKey.mVersion != null) {
				result = -1;
			} else if (this.mVersion != null && pKey.mVersion == null) {
				result = 1;
			} else if (this.mVersion != null && pKey.mVersion != null) {
				result = this.mVersion.compareTo(pKey.mVersion);
			}
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// For example, "base (1.0.0)".
		return GetDisplayName( mName, mVersion );
	}


	private static String GetDisplayName( final String pName, final Version pVersion ) {
		final StringBuilder displayName = new StringBuilder();

		displayName.append( pName );

		if( null != pVersion ) {
			displayName.append( " (" );
			displayName.append( pVersion );
			displayName.append( ")" );
		}

		return displayName.toString();
	}
}
