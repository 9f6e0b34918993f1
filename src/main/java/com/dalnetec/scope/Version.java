package com.dalnetec.scope;

/** Encapsulates version logic/semantics */
public class Version implements Comparable<Version> {

	/** Major component index (0). */
	private static final int MAJOR = 0;
	/** Minor component index (1). */
	private static final int MINOR = 1;
	/** Revision component index (2). */
	private static final int REVISION = 2;
	/** Build component index (3). */
	private static final int BUILD = 3;
	/** Number of version components (4). */
	private static final int VERSION_SIZE = 4;

	/** Empty version components. */
	private static final int[] EMPTY_VERSION = new int[VERSION_SIZE];


	private final int[] _itsVersion;
	private final String _itsNormalizedVersionString;
	private final String _itsDisplayableVersionString;

	/**
	 * Creates a version object based on the specified version string.
	 * Supports major, minor and revision values at a minimum - build value is optional.
	 * Missing values will be set to 0.
	 * @param pVersion Dotted version string.
	 */
	public Version( final String pVersion ) {
		this._itsVersion = ParseVersion(pVersion);
		final StringBuilder sb = new StringBuilder();
		boolean firstPass = true;
		for ( int i = 0; i < BUILD; i++ ) {
			if (!firstPass) {
				sb.append('.');
			}
			sb.append(_itsVersion[i]);
			firstPass = false;
		}

		final String result = sb.toString();
		_itsNormalizedVersionString = sb.append('.').append(_itsVersion[BUILD]).toString();

		_itsDisplayableVersionString = _itsVersion[BUILD] == 0 ? result : _itsNormalizedVersionString;
	}

	/**
	 * Parses a dotted version string. The version array will be padded (with missing values being 0).
	 * @param pVersion Dotted version string.
	 * @return the version component array.
	 */
	private static int[] ParseVersion( final String pVersion ) {

		int[] version = null;

		if( null == pVersion || pVersion.length() == 0 ) {
			// The shared zero array is never written, so one instance serves every null or empty
			// input.
			version = EMPTY_VERSION;
		} else {
			version =  new int[ VERSION_SIZE ];

			// Splits on a literal dot. Components after the fourth are ignored. A non-numeric or
			// empty component, as in "1..2", throws NumberFormatException.
			final String components[] = pVersion.split( "\\." );

			for( int i = 0; i < VERSION_SIZE; i++ ) {
				if( components.length <= i ) {
					version[i] = 0;
				} else {
					version[i] = Integer.parseInt( components[i] );
				}
			}
		}

		return version;
	}

	/**
	 * Returns the major version number.
	 * @return the major version number.
	 */
	public int major() {
		return _itsVersion[MAJOR];
	}

	/**
	 * Returns the minor version number.
	 * @return the minor version number.
	 */
	public int minor() {
		return _itsVersion[MINOR];
	}

	/**
	 * Returns the revision version number.
	 * @return the revision version number.
	 */
	public int revision() {
		return _itsVersion[REVISION];
	}

	/**
	 * Returns the build version number.
	 * @return the build version number.
	 */
	public int build() {
		return _itsVersion[BUILD];
	}

	/**
	 * Returns a number representation of this version.
	 * @return a number representation of this version.
	 */
	public int toNumber() {
		// The build is ignored. For example, 2.1.3 gives 2010003. The result is distinct only
		// while minor < 100 and revision < 10000.
		return (_itsVersion[0] * 1000000) + (_itsVersion[1] * 10000) + _itsVersion[2];
	}

	/**
	 * Always returns a dotted version with all values (major, minor, revision and build) included.
	 * @return a dotted version string.
	 */
	public String toNormalizedString() {
		return _itsNormalizedVersionString;
	}

	/**
	 * Returns a dotted version. NOTE: If the build value is zero, it will not be returned.
	 */
	@Override
	public String toString() {
		return _itsDisplayableVersionString;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo( final Version pVersion ) {
		int result = 0;
		for ( int i = 0; i < VERSION_SIZE; i++ ) {
			if ( _itsVersion[i] < pVersion._itsVersion[i] ) {
				result = -1;
				break;
			}
			if ( _itsVersion[i] > pVersion._itsVersion[i] ) {
				result = 1;
				break;
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals( final Object pObj ) {
		if ((pObj == null) || !(pObj instanceof Version)) {
			return false;
		}
		return compareTo( (Version)pObj ) == 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Equal versions share the same normalized string, so this stays consistent with equals.
		return _itsNormalizedVersionString.hashCode();
	}
}
