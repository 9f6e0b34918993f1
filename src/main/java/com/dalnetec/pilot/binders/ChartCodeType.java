package com.dalnetec.pilot.binders;

import com.dalnetec.pilot.util.NullFirstComparator;

import java.util.Comparator;

/**
 * Represents the chart code values.
 * 
 * @see ChartCode
 */
public enum ChartCodeType {
	
	/* type values */
	VFR("VFR", "vfr_charts", "VFR Charts", "gold", 0xFFC89610, 10, 20),
	/**
	 * The last two ints are display order and search-result order. Only their relative values
	 * matter. Label colors are Android ARGB ints with full alpha.
	 */
	IAP("IAP", "approach_procedures", "Approach Procedures", "orange", 0xFFC46A2A, 20, 30),
	STAR("STAR", "arrival_procedures", "Arrival Procedures", "pink", 0xFFC74497, 30, 40),
	DP("DP", "departure_procedures", "Departure Procedures", "green", 0xFF80BF3F, 40, 50),
	/**
	 * OTHER has a null code and is reached only as the fallback in getInstanceForCode. It sorts
	 * last for display (50) but first in search results (10).
	 */
	OTHER(null, "airport_info", "Airport Info", "blue", 0xFF42A4C4, 50, 10);
	
	public static final Comparator<ChartCodeType> SEARCH_RESULT_DISPLAY_ORDER_COMPARATOR = new NullFirstComparator<ChartCodeType>(new SearchResultDisplayOrderComparator());

	public static final Comparator<ChartCodeType> DISPLAY_ORDER_COMPARATOR = new NullFirstComparator<ChartCodeType>(new DisplayOrderComparator());
	
	private final String code;
	
	private final String descriptiveKey;
	
	private final String displayName;
	
	private final String colorName;
	
	private final int labelColor;
	
	private final int displayOrder;
	
	private final int searchResultDisplayOrder;
	
	private ChartCodeType(String code, String descriptionKey, String displayName, String colorName, int labelColor, int displayOrder,
						  int searchResultDisplayOrder)
	{
		this.code = code;
		this.descriptiveKey = descriptionKey;
		this.displayName = displayName;
		this.colorName = colorName;
		this.labelColor = labelColor;
		this.displayOrder = displayOrder;
		this.searchResultDisplayOrder = searchResultDisplayOrder;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public String getDescriptiveKey()
	{
		return this.descriptiveKey;
	}
	
	public String getDisplayName()
	{
		return this.displayName;
	}
	
	public String getColorName()
	{
		return this.colorName;
	}
	
	public int getLabelColor()
	{
		return this.labelColor;
	}
	
	/**
	 * Tests whether this type is one of the given types.
	 * 
	 * @param codeTypes The code types to match against.
	 * @return <code>true</code> if this instance matches any of the given types; <code>false</code> if not.
	 */
	public boolean matchesAny(ChartCodeType... codeTypes) {
		// loop through types given and test for match
		boolean foundMatch = false;
		// A null or empty argument list never matches.
		if (codeTypes != null && codeTypes.length != 0) {
			for (ChartCodeType codeType : codeTypes) {
				if (this == codeType) {
					foundMatch = true;
					break;
				}
			}
		}
		return foundMatch;
	}
	
	@Override
	public String toString()
	{
		// Returns the descriptive key, such as "approach_procedures", not the display name.
		return descriptiveKey;
	}
	
	public static ChartCodeType getInstanceForCode(String code) {
		ChartCodeType instance;
		// Each comparison is called on the constant's code, so a null argument matches nothing and
		// yields OTHER. Matching is case-sensitive, so "iap" is OTHER.
		if (IAP.code.equals(code)) {
			instance = IAP;
		}
		else if (VFR.code.equals(code)) {
			instance = VFR;
		}
		else if (STAR.code.equals(code)) {
			instance = STAR;
		}
		else if (DP.code.equals(code)){
			instance = DP;
		}
		else  {
			instance = OTHER;
		}
		return instance;
	}
	
	// -------------------------------------- comparator used to sort charts by chart type
	/**
	 * Comparator used to sort a list of code types for search results. Comparison favors this chart type ordering (using
	 * <code>Other, VFR, IAP, STAR, DP</code> as the definitive list).
	 */
	private static class SearchResultDisplayOrderComparator implements Comparator<ChartCodeType>
	{
		/**
		 * Compare analyzes the code types ordering.
		 * 
		 * @param oCodeType the first object to compare.
		 * @param oOtherCodeType the second object to compare.
		 * @return negative Int if the first argument is less than the second argument, 0 (zero) if the two arguments are
		 *         equal, and a positive Int if otherwise.
		 */
		public int compare(ChartCodeType oCodeType, ChartCodeType oOtherCodeType)
		{
			// Subtraction cannot overflow with orders between 10 and 50. For example, OTHER vs VFR
			// gives 10 - 20 = -10, so OTHER comes first.
			return oCodeType.searchResultDisplayOrder - oOtherCodeType.searchResultDisplayOrder;
		}
	}
	
	// -------------------------------------- comparator used to sort charts by chart type
	/**
	 * Comparator used to sort a list of code types. Comparison favors this chart type ordering (using
	 * <code>VFR, IAP, STAR, DP, Other</code> as the definitive list).
	 */
	private static class DisplayOrderComparator implements Comparator<ChartCodeType>
	{
		/**
		 * Compare analyzes the code types ordering.
		 * 
		 * @param oCodeType the first object to compare.
		 * @param oOtherCodeType the second object to compare.
		 * @return negative Int if the first argument is less than the second argument, 0 (zero) if the two arguments are
		 *         equal, and a positive Int if otherwise.
		 */
		public int compare(ChartCodeType oCodeType, ChartCodeType oOtherCodeType)
		{
			// For example, VFR vs OTHER gives 10 - 50 = -40, so VFR comes first and OTHER last.
			return oCodeType.displayOrder - oOtherCodeType.displayOrder;
		}
	}
	
}
