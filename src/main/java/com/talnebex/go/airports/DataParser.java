/*
 * Reads per-airport data files and data strings into plain string fields and formats timezone
 * codes for display. The static getFileContents loads a whole file into memory, and the All and
 * FBOInfo constructors pass that text through a LineNumberReader, keeping only lines whose
 * identifier field equals the given mode. Procedures instead fills itself from a string handed to
 * importData, and timezoneFormat turns a raw timezone field into a readable label. All, Procedures
 * and FBOInfo are inner (non-static) classes, so they are created through an enclosing DataParser
 * instance.
 */
package com.talnebex.go.airports;

import com.talnebex.go.Source;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class DataParser implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// Standard methods
	
	public static String timezoneFormat(String timezone) {
		// Starts as "N/A" so a null input, a missing separator or an unlisted two-letter prefix
		// (including "CE") all show "N/A" as the region name.
		String code = "N/A";
		
		if (timezone == null) {
			return code;
		}
		
		// Sometimes, timezones are organized with one asterisk. Others,
		// it's two asterisks.
		
		String timezoneTmp;
		String timezoneOffset;
		
		try {
			// The field is either "<zone>**<offset>" or "<zone>*<offset>"; the double-asterisk
			// form is tested first because splitting it on a single asterisk would give an empty
			// middle piece as the offset.
			if (timezone.contains("**")) {
				timezoneTmp = timezone.split("[\\*\\*]{2}")[0];
				timezoneOffset = timezone.split("[\\*\\*]{2}")[1];
			} else {
				timezoneTmp = timezone.split("\\*{1}")[0];
				timezoneOffset = timezone.split("\\*{1}")[1];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// No separator means split returns one piece, so index 1 throws and the whole label
			// falls back to "N/A".
			return "N/A";
		}
		
		// Only the first two characters pick the region, case-insensitively, so "et" and "ETX"
		// both map to EASTERN.
		String timezoneCode = timezoneTmp.substring(0,2);
		timezoneCode = timezoneCode.toUpperCase();
		
		// Time zone codes
		
		if (timezoneCode.equals("AK"))
			code = "ALASKA";
		
		else if (timezoneCode.equals("AT"))
			code = "ATLANTIC";
		
		else if (timezoneCode.equals("CE")) {
			// "CE" keeps "N/A"
		}
		
		else if (timezoneCode.equals("CT"))
			code = "CENTRAL";
		
		else if (timezoneCode.equals("ET"))
			code = "EASTERN";
		
		else if (timezoneCode.equals("HA"))
			code = "HAWAII";
		
		else if (timezoneCode.equals("MT"))
			code = "MOUNTAIN";
		
		else if (timezoneCode.equals("PT"))
			code = "PACIFIC";
		
		else if (timezoneCode.equals("VZ"))
			code = "VENEZUELA";
		
		// The offset part looks like "-5(-4)": before "(" is the standard UTC offset and inside
		// the parentheses is the daylight-saving offset, with any "+" removed so the number
		// parsers accept it.
		String[] TimezoneArray = timezoneOffset.split("\\({1}");
		String utcOffset = TimezoneArray[0].replace("+", "");
		String utcDlsOffset = TimezoneArray[1].replace("+", "").replace(")", "");
		
		float th = 0.0f;
		float dlsth = 0.0f;
		int tt = 0;
		int dlstt = 0;
		boolean float_format;
		
		// A "." in the standard offset switches both values to float parsing, so "-3.5(-2.5)"
		// keeps its fraction; an empty standard offset leaves both at 0 and prints "UTC 0 (0)".
		if (!utcOffset.isEmpty()) {
			if (utcOffset.contains(".")) {
				th = Float.parseFloat(utcOffset);
				dlsth = Float.parseFloat(utcDlsOffset);
				float_format = true;
			} else {
				tt = Integer.parseInt(utcOffset);
				dlstt = Integer.parseInt(utcDlsOffset);
				float_format = false;
			}
		} else {
			float_format = false;
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(code);
		sb.append(" / ");
		sb.append("UTC ");
		
		// Only values above zero get a "+", since negatives already carry "-"; e.g. "ET*-5(-4)"
		// gives "EASTERN / UTC -5 (-4)" and "AT*+4(+5)" gives "ATLANTIC / UTC +4 (+5)".
		if (float_format && th > 0 || !float_format && tt > 0) {
			sb.append("+");
		}
		sb.append(float_format ? Float.toString(th) : Integer.toString(tt));
		sb.append(" (");
		
		if (float_format && dlsth > 0 || !float_format && dlstt > 0) {
			sb.append("+");
		}
		sb.append(float_format ? Float.toString(dlsth) : Integer.toString(dlstt));
		sb.append(")"); // with daylight savings
		sb.trimToSize();
		
		return sb.toString();
	}
	
	/**
	 * Reads the file in 8192-char chunks and returns its full text, or null if opening or reading
	 * fails; callers treat null as "no data" and leave their fields unset.
	 */
	public static String getFileContents(File file) {
		StringBuilder sb = null;
		BufferedReader fReader = null;
		boolean errorOcurred = true;
		
		try {
			sb = new StringBuilder();
			fReader = new BufferedReader(new FileReader(file), 8192);
			
			char[] buffer = new char[8192];
			int content;
			
			while ((content = fReader.read(buffer)) != -1) {
		    	sb.append(buffer, 0, content);
			}
			
			// Set only after the last chunk is read, so a failure partway through returns null
			// rather than partial text.
			errorOcurred = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader is closed in finally so it is released on both success and failure; a
			// close error is only printed.
			if (fReader != null) {
				try {
					fReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return errorOcurred ? null : sb.toString();
	}
	
	// Parse classes
	
	public class All {
		
		// AirportData vars
		
		private String countryid;
		private String city;
		private String airportname;
		private String airportid;
		private String fuel;
		private String timezone;
		private boolean isaoe;
		private String variation;
		private String elevation;
		private String[] latlon;
		private String freq_clearance;
		private String[] freq_atis;
		private String freq_aos;
		private String freq_ground;
		private String freq_tower;
		private String longestrwy;
		private String[] runways;
		private String[][] nearbyaps;
		private String[][] nearbyaltaps;
		private boolean hasapd;
		private String[] remarks;
		
		// Getters
		
		public String getCountryId() {
			return this.countryid;
		}
		
		public String getCity() {
			return this.city;
		}
		
		public String getAirportName() {
			return this.airportname;
		}
		
		public String getAirportId() {
			return this.airportid;
		}
		
		public String getFuel() {
			return this.fuel;
		}
		
		public String getTimezone() {
			return this.timezone;
		}
		
		public boolean isAOE() {
			return this.isaoe;
		}
		
		public String getVariation() {
			return this.variation;
		}
		
		public String getElevation() {
			return this.elevation;
		}
		
		public String[] getLatLon() {
			return this.latlon;
		}
		
		public String getFreqClearance() {
			return this.freq_clearance;
		}
		
		public String[] getFreqATIS() {
			return this.freq_atis;
		}
		
		public String getFreqAOS() {
			return this.freq_aos;
		}
		
		public String getFreqGround() {
			return this.freq_ground;
		}
		
		public String getFreqTower() {
			return this.freq_tower;
		}
		
		public String getLongestRwy() {
			return this.longestrwy;
		}
		
		public String[] getRunways() {
			return this.runways;
		}
		
		public String[][] getNearbyAirports() {
			return this.nearbyaps;
		}
		
		public String[][] getNearbyAltAirports() {
			return this.nearbyaltaps;
		}
		
		public boolean hasAirportDiagram() {
			return this.hasapd;
		}
		
		public String[] getRemarks() {
			return this.remarks;
		}
		
		// Constructor
		
		public All(String volume, String airport_id, final String mode) {
			
			// Fields stay null (and the booleans false) when the "<id>_all.dat" file is missing or
			// no line matches mode, so callers must check getters for null.
			String fcontents = getFileContents(new File(Source.Dirs.fdg_data(volume) + airport_id + "_all.dat"));
			
			if (fcontents == null) {
				return;
			}
			
			LineNumberReader reader = null;
			
			try {
				reader = new LineNumberReader(new StringReader(fcontents), 8192);
				
				String result = null;
				boolean containsResult = false;
				String[] vals = null;
				
				while ((result = reader.readLine()) != null) {
					// The -1 limit keeps trailing empty fields, so a line ending in an empty
					// remarks column still yields 24 entries.
					vals = result.split(",", -1);
					
					// Scanning stops at the first line whose fourth field equals mode; any later
					// matching lines are ignored.
					if (vals[3].equals(mode)) {			
						containsResult = true;
						break;
					}
				}
				
				if (containsResult) {
					
					// Initialize fields
					
					this.countryid = vals[0];
					this.city = vals[1];
					this.airportname = vals[2];
					this.airportid = vals[3];
					this.fuel = vals[5];
					this.timezone = vals[6];
					// Flags are stored as "1" for true; any other text, including an empty field,
					// reads as false.
					this.isaoe = vals[7].equals("1") ? true : false;
					this.variation = vals[8];
					this.elevation = vals[9];
					this.latlon = vals[10].split("\\*");
					this.freq_clearance = vals[11];
					// A field with "*" holds several values; without one it becomes a one-element
					// array, so callers can always iterate.
					this.freq_atis = vals[12].contains("*") ? vals[12].split("\\*") : new String[]{vals[12]};
					this.freq_aos = vals[13];
					this.freq_ground = vals[14];
					this.freq_tower = vals[15];
					this.longestrwy = vals[16];
					this.runways = vals[17].contains("*") ? vals[17].split("\\*") : new String[]{vals[17]};
					// Fixed at six rows of three; each "|" group replaces one row with its own
					// "*"-split array, and rows past the groups present remain three nulls.
					this.nearbyaps = new String[6][3];
					
					String[] nearbyTemp = vals[20].split("\\|");
					for (int i=0; i<nearbyTemp.length; i++) {
						this.nearbyaps[i] = nearbyTemp[i].split("\\*");
					}
					
					this.nearbyaltaps = new String[6][3];
					
					String[] nearbyAltTemp = vals[21].split("\\|");
					for (int i=0; i<nearbyAltTemp.length; i++) {
						this.nearbyaltaps[i] = nearbyAltTemp[i].split("\\*");
					}
					
					this.hasapd = vals[22].equals("1") ? true : false;
					
					// Remarks are the optional 24th column; a blank or absent column becomes
					// {"N/A"} so getRemarks never returns an empty array after a match.
					if (vals.length == 24) {
						if (vals[23].trim().equals("")) {// <-- No remarks
							this.remarks = new String[]{"N/A"};
						}
						else {// <-- contains remarks
							// Parse remarks
							vals[23] = vals[23].replace("^", ",");
							
							// Commas inside remarks are stored as "^" because a comma ends a
							// column, so they are restored before "|" splits the remarks into
							// separate entries.
							this.remarks = vals[23].contains("|") ? vals[23].split("\\|") : new String[]{vals[23]};
						}
					}
					else {// <-- No remarks
						this.remarks = new String[]{"N/A"};
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds the header of an airport and its list of procedures, filled only by importData;
	 * getters return null before it is called.
	 */
	public class Procedures {
		
		// Procedure vars
		
		private String stateabbrv;
		private String city;
		private String apname;
		private String apid_faa;
		private String apid_iata;
		private ArrayList<String> proctypes;
		private ArrayList<String> procnames;
		private ArrayList<String> filenames;
		
		/**
		 * Returns the abbreviation of the {@code state} this airport belongs to.
		 */
		
		public String getStateAbbrv() {
			return this.stateabbrv;
		}
		
		public String getCity() {
			return this.city;
		}
		
		public String getAptName() {
			return this.apname;
		}
		
		public String getAptID(String idtype) {
			// "FAA" in any case returns the FAA identifier; every other value, including "IATA",
			// returns the IATA one.
			return idtype.equalsIgnoreCase("FAA") ? this.apid_faa : this.apid_iata;
		}
		
		public ArrayList<String> getProcedureTypes() {
			return this.proctypes;
		}
		
		public ArrayList<String> getProcedureNames() {
			return this.procnames;
		}
		
		public ArrayList<String> getFilenames() {
			return this.filenames;
		}
		
		/**
		 * Parses a data string containing all procedures for a given airport.
		 * @param proc_string
		 */
		
		public void importData(String proc_string) {
			
			// Split results
			
			String[] results = proc_string.replace("\r", "").replace("\n", "").split("\\|\\|");
			
			// Line breaks are removed first so records separated by "||" can span lines; e.g.
			// "ST^City^Name^F1^I1^IAP^ILS 09^a.pdf||ST^City^Name^F1^I1^DP^DEP 1^b.pdf" gives types
			// [IAP, DP].
			this.proctypes = new ArrayList<String> (results.length);
			this.procnames = new ArrayList<String> (results.length);
			this.filenames = new ArrayList<String> (results.length);
			
			
			// Local vars
			
			boolean firstChartProcessed = false;
			
			
			for (String row : results) {
				
				String[] vals = row.split("\\^");
				
				// Airport header fields come from the first record only, since every record
				// repeats them.
				if (!firstChartProcessed) {
					this.stateabbrv = vals[0];
					this.city = vals[1];
					this.apname = vals[2];
					this.apid_faa = vals[3];
					this.apid_iata = vals[4];
					firstChartProcessed = true;
					
				}
				
				// One entry is appended to each list per record, so the three lists stay
				// index-aligned: the name and file at index i belong to the type at index i.
				this.proctypes.add(vals[5]);
				this.procnames.add(vals[6]);
				this.filenames.add(vals[7]);
			}
		}
	}
	
	/**
	 * One class serves two roles: the three-argument constructor builds a container whose getFBOs
	 * list holds one entry per matching line, and each entry is built with the one-argument
	 * constructor and carries the per-operator fields.
	 */
	public class FBOInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		// FBO vars
		
		private ArrayList<FBOInfo> fbos;
		private String volume;
		private String id;
		private String name;
		private String logo_filename;
		private String telephone;
		private String freqency;
		private String fuel_filename;
		private String copy;
		private String[] servs_filenames;
		
		// Getters
		
		public ArrayList<FBOInfo> getFBOs() {
			return this.fbos;
		}
		
		public String getId() {
			return this.id;
		}
		
		public String getName() {
			return this.name;
		}
		
		public String getLogoFilename() {
			return this.logo_filename;
		}
		
		public String getTelephone() {
			return this.telephone;
		}
		
		public String getFrequency() {
			return this.freqency;
		}
		
		public String getFuelFilename() {
			return this.fuel_filename;
		}
		
		public String getCopy() {
			return this.copy;
		}
		
		public String[] getServsFilenames() {
			return this.servs_filenames;
		}
		
		public String getImgFilepath() {
			return Source.Dirs.fdg_images(this.volume);
		}
		
		// Constructors
		
		public FBOInfo(String volume) {
			// Only the volume is set here, which getImgFilepath needs; the other fields are filled
			// directly by the container constructor, and getFBOs stays null on an entry.
			this.volume = volume;
		}
		
		public FBOInfo(String volume, String airport_id, final String mode) {
			
			this.fbos = new ArrayList<FBOInfo> ();
			// The list is created before the file is read, so a missing file yields an empty list
			// instead of null.
			String fcontents = getFileContents(new File(Source.Dirs.fdg_data(volume) + airport_id + "_fbo.dat"));
			
			if (fcontents == null) {
				return;
			}
			
			LineNumberReader reader = null;
			
			try {
				reader = new LineNumberReader(new StringReader(fcontents), 8192);
				String result = null;
				
				while ((result = reader.readLine()) != null) {
					// Columns are separated by the two-character "#$"; the -1 limit keeps trailing
					// empty columns so indexes up to 7 exist on a line with all eight columns.
					String[] vals = result.split("#\\$", -1);
					
					// Unlike All, every matching line is kept, so an airport can list several
					// operators in file order.
					if (vals[0].equals(mode)) {
						FBOInfo f = new FBOInfo(volume);
						f.id = vals[0];
						f.name = vals[1];
						f.logo_filename = vals[2];
						f.telephone = vals[3];
						f.freqency = vals[4];
						f.fuel_filename = vals[5];
						f.copy = vals[6];
						// Service entries are "|"-separated, and empty pieces are kept, so "a||b"
						// gives three entries.
						f.servs_filenames = vals[7].split("\\|", -1);
						this.fbos.add(f);
					}
				}
				
				// Shrinks the list's backing array to its final size once reading is finished.
				this.fbos.trimToSize();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
