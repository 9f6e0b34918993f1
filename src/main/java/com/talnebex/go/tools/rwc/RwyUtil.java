package com.talnebex.go.tools.rwc;

import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CopyFromAssets;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class RwyUtil {


	/**
	 * Parses a "|"-separated list of runway entries; each entry is a two-digit
	 * number followed by a second number.
	 */
	public static ArrayList<Runways> parseRunways( String runways ) {

		String[] rwys;
		
		if( runways.contains("|") ) {
			String separator = "[|]";	
			rwys = runways.split( separator );
		}else {
			rwys = new String[] { runways };
		}
		
		int len = rwys.length;
		ArrayList<Runways> a = new ArrayList<Runways>( rwys.length );
		
		for( int i = 0; i < len; ++i ) {
			String t = rwys[i];
			// The first two characters are the first number and the rest is the second, e.g.
			// "09123" gives 9 and 123. An entry shorter than two characters, or one with
			// non-digits, throws. An empty string also throws, because it becomes a single empty
			// entry.
			a.add( new Runways(Integer.parseInt(t.substring(0, 2)), Integer.parseInt(t.substring(2))) );
		}
		
		return a;
		
	}
	
	
    /**
     * Setup the necessary Runway index files 
     */
    public static void setupDatFile( UserDefined userdef ) {
    	
    	File f = new File( userdef.tools + "rwys.dat" );
    	if( !f.exists() ) {
    		CopyFromAssets.copyAsListObj( Static.root, f.getParent(), "rwys.dat" ); 
    	}else {
    		ArrayList<String> elem = Libs.readListFile( userdef.tools + "rwys.dat" );
    		if( elem == null ) {
    			f.delete();
    			CopyFromAssets.copyAsListObj( Static.root, f.getParent(), "rwys.dat" ); 
    		}
    	}
    	
    	File rwymap1 = new File( userdef.tools + "rwymap1" ); 
    	File rwymap2 = new File( userdef.tools + "rwymap2" ); 
    	
    	// Both index files are rebuilt if either is missing. Existing ones are never refreshed,
    	// even when rwys.dat is replaced.
    	if( !rwymap1.exists() || !rwymap2.exists() ) {
    		ArrayList<String> elems = Libs.readListFile( userdef.tools + "rwys.dat" );
    		
	    	if( elems == null ) {
	    		return;
	    	}
	    	
	    	// remove the first line if its there
			if( elems.get(0).contains("volume")) {
				elems.remove( 0 );
				elems.trimToSize();
			}
	    	
	    	ArrayList<String> rwy = new ArrayList<String>( elems.size() );
	        ArrayList<String> rwyIndex = new ArrayList<String>( elems.size() );		    	
	    	
	    	for( String line : elems ) {
			    // Every line needs at least one comma, or tokens[1] throws. Column 0 goes to
			    // rwymap1 and column 1 to rwymap2 in the same order, so the same position in each
			    // refers to the same line.
			    String[] tokens = line.split("[,]");
			    rwy.add( tokens[0] );
			    rwyIndex.add( tokens[1] );
	    	}
	    	
	    	// create serialize index objects for use
	    	Libs.writeObjFile( rwymap1, rwy );
	    	Libs.writeObjFile( rwymap2 , rwyIndex );
    	}
    } 
	
    
    /**
     * Returns the position of the given airport code in the runway index, or -1.
     */
    public static int getRunwayIndex( UserDefined userdef, String runway ) {

    	setupDatFile( userdef );
    	
    	String rw;
    	
    	try {
    		
    		rw = runway.trim().toUpperCase();
    		
    		// Return early if string is empty or too short.
    		if( rw.equals("") || rw.length() < 3 ) {
    			return -1;
    		}
    		
    	}catch( NullPointerException e ) {
    		
    		e.printStackTrace();
    		return -1;
    	}
    	
    	// if three-letter airport code add the "K" as required by the index file
    	if( rw.length() == 3 ) {
    		// For example, " abc" becomes "ABC" and then "KABC". Codes of four or more characters
    		// are looked up as they are.
    		rw = "K" + rw;
    	}
    	
    	ArrayList<String> elems = Libs.readListFile( (new File(userdef.tools + "rwymap1").getAbsolutePath()) );
    	
    	if( elems == null ) {
    		return -1;
    	}
    	
    	// return the index position
    	return elems.indexOf( rw );
    } // end getRunwayIndex()
    
	
}// end RwyUtil
