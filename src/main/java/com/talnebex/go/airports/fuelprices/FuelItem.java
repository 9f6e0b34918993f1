/*
 * Holds one fuel-and-services record for an FBO, built either by parsing a '|' separated line in
 * the constructor or field by field through the setters. The parsed prices field fills a flat
 * array whose first four slots are full-service prices and next four self-service, each group in
 * FuelType order, and getPrice turns a service and a fuel type into that slot. Missing prices are
 * carried as the string "-1", which getPrice also returns for any pair it does not map.
 */
package com.talnebex.go.airports.fuelprices;

public class FuelItem {
	
	/*** FUEL & SERVICES ************************************/
	/*
	 *	fields are '|' separated; the prices field is a ',' separated list
	 */
	private String airportid;	// 0
	private String fboname;		// 1
	private String pricesby;	// 2 
	/* one dimension array of all prices
	 * {Full.JET, Full.$100LL, Full.$8087, Full.MOGAS, Self.JET, Self.$100LL, Self.$8087, Self.MOGAS} 
	 */
	private String[] prices;	// 3
	private String brandinfo;	// 4
	private String avail;		// 5
	private boolean garenteed;	// 6
	private String miscinfo;	// 8
	/**********************************************************/

	/**
	 * Parses a '|' separated line; empty prices become "-1".
	 * @param scanStr
	 *            scanString
	 */
	public FuelItem(String scanStr) {
		// The -1 limit keeps trailing empty fields, so a line ending in '|' still yields every
		// position; the line needs at least nine fields because index 8 is read, and field 7 is
		// never used.
		String[] vals = scanStr.split("[|]", -1);

		airportid = vals[0];
		fboname = vals[1];
		pricesby = vals[2];
		String[] prices = vals[3].split(",", -1);
		// Sized for ten slots: more than ten comma entries would overflow it, and slots past the
		// last entry stay null rather than "-1".
		this.prices = new String[10];
		int i = 0;
		for (String price : prices)
			this.prices[i++] = price.equals("") ? "-1" : price;
		brandinfo = vals[4];
		avail = vals[5];
		// Only an exact uppercase "Y" marks the record guaranteed; any other value, including "y"
		// or empty, gives false.
		garenteed = vals[6].equals("Y") ? true : false;
		miscinfo = vals[8];
	}
	
	public FuelItem() {}
	
	public void setAirportId( String airportid) { this.airportid = airportid; }
	
	public void setFBOName( String fboname ) { this.fboname = fboname; }
	
	public void setPricesBy( String pricesby ) { this.pricesby =  pricesby; }
	
	public void setAllPrices( String[] prices ) { this.prices = prices; }
	
	public void setBrandInfo( String brandinfo ) { this.brandinfo = brandinfo; }
	
	public void setAvail( String avail ) { this.avail = avail; }
	
	public void isGarenteed( boolean garenteed ) { this.garenteed = garenteed; }
	
	public void setMiscInfo( String miscinfo ) { this.miscinfo = miscinfo;  }
	
	public String getAirportId() {
        return airportid;
    }

	public String getFBOName() {
        return fboname;
    }

	public String getPricesBy() {
        return pricesby;
    }

	public String[] getAllPrices() {
        return prices;
    }

	/**
	 * The index is the service offset (FULL 0, SELF 4) plus the fuel's position in FuelType, e.g.
	 * SELF and MOGAS give 4 + 3 = 7.
	 */
	public String getPrice(FuelServ serv, FuelType type) {
        switch (serv) {
            case FULL:
                switch (type) {
                    case JET:
                        return getAllPrices()[0];
                    case $100LL:
                        return getAllPrices()[1];
                    case $8087:
                        return getAllPrices()[2];
                    case MOGAS:
                        return getAllPrices()[3];
                    default:
                        return "-1";
                }
            case SELF:
                switch (type) {
                    case JET:
                        return getAllPrices()[4];
                    case $100LL:
                        return getAllPrices()[5];
                    case $8087:
                        return getAllPrices()[6];
                    case MOGAS:
                        return getAllPrices()[7];
                    default:
                        return "-1";
                }
        }
		return "-1";
	}
	
	public String getBrandInfo() {
        return brandinfo;
    }
	
	public String getAvail() {
        return avail;
    }
	
	public boolean isGarenteed() {
        return garenteed;
    }
	
	public String getMiscInfo() {
        return miscinfo;
    }

	public enum FuelType {JET, $100LL, $8087, MOGAS}

	public enum FuelServ {FULL, SELF}
}
