package com.dalnetec.pilot.binders;

import com.dalnetec.pilot.util.NullFirstComparator;

import java.util.Comparator;

/**
 * Immutable value. The code string is never null, and its type is fixed from that string at
 * construction.
 */
public final class ChartCode
{
	
	public static final Comparator<ChartCode> SEARCH_RESULT_DISPLAY_ORDER_COMPARATOR = new NullFirstComparator<ChartCode>(new SearchResultDisplayOrderComparator());

	public static final Comparator<ChartCode> DISPLAY_ORDER_COMPARATOR = new NullFirstComparator<ChartCode>(new DisplayOrderComparator()); 
	
	public static final ChartCode BLANK = new ChartCode("");
	
	/**
	 * the chart code for this code - will never be null
	 */
	private final String code;
	
	private final ChartCodeType codeType;

	public ChartCode(String code)
	{
		this.code = code != null ? code : "";
		// Any code that is not exactly one of the known type codes maps to OTHER. For example, ""
		// and "XYZ" are both OTHER, yet they are unequal because their strings differ.
		this.codeType = ChartCodeType.getInstanceForCode(this.code);
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public ChartCodeType getCodeType()
	{
		return this.codeType;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (this == other) {
			return true;
		}
		else if (other != null && this.getClass().equals(other.getClass())) {
			ChartCode otherChartCode = (ChartCode) other;
			// The type is derived from the code string, so equal strings always have equal types.
			return this.codeType == otherChartCode.codeType && (this.code == otherChartCode.code || this.code.equals(otherChartCode.code));
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode()
	{
		// Hashes by type only, so all OTHER codes share one hash. This still agrees with equals,
		// because equal codes have equal types.
		return codeType.hashCode();
	}
	
	@Override
	public String toString()
	{
		return new StringBuffer(getClass().getSimpleName() + "[")
			.append("codeType=" + codeType.getDisplayName() + ", code=" + code).append("]").toString();
	}
	
	// -------------------------------------- comparator used to sort charts by chart type
	/**
	 * Comparator used to sort a list of chart codes by chart type. Comparison favors this chart type ordering (using
	 * <code>VFR, IAP, STAR, DP, Other</code> as the definitive list).
	 */
	private static class DisplayOrderComparator implements Comparator<ChartCode>
	{
		/**
		 * Compare analyzes the code types ordering.
		 * 
		 * @param oChartCode the first object to compare.
		 * @param oOtherChartCode the second object to compare.
		 * @return negative Int if the first argument is less than the second argument, 0 (zero) if the two arguments are
		 *         equal, and a positive Int if otherwise.
		 */
		public int compare(ChartCode oChartCode, ChartCode oOtherChartCode)
		{
			// Distinct codes of the same type compare as 0 here while being unequal under equals.
			return ChartCodeType.DISPLAY_ORDER_COMPARATOR.compare(oChartCode.getCodeType(), oOtherChartCode.getCodeType());
		}
	}
	
	// -------------------------------------- comparator used to sort charts by chart type
	/**
	 * Comparator used to sort a list of chart codes by chart type for search results. Comparison favors this chart type
	 * ordering (using <code>Other, VFR, IAP, STAR, DP</code> as the definitive list).
	 */
	private static class SearchResultDisplayOrderComparator implements Comparator<ChartCode>
	{
		/**
		 * Compare analyzes the code types ordering.
		 * 
		 * @param oChartCode the first object to compare.
		 * @param oOtherChartCode the second object to compare.
		 * @return negative Int if the first argument is less than the second argument, 0 (zero) if the two arguments are
		 *         equal, and a positive Int if otherwise.
		 */
		public int compare(ChartCode oChartCode, ChartCode oOtherChartCode)
		{
			return ChartCodeType.SEARCH_RESULT_DISPLAY_ORDER_COMPARATOR.compare(oChartCode.getCodeType(), oOtherChartCode.getCodeType());
		}
	}
}
