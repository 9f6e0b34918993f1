/*
 * Resolves where downloadable items come from and where they are stored on the device, using a
 * tree read once from the downloads XML file at construction. The constructor reads the file into
 * one string and hands it to XMLParser, then keeps the resulting tree in root. Every lookup then
 * walks that tree through findFile. Procedure roots are the names of the children of the
 * "Procedures" entry. The location methods combine a storage root, chosen by the external-storage
 * preference, with folder names taken from the entry, its type or its id.
 */
package com.talnebex.go.downloadsXML;

import android.os.Environment;

import com.talnebex.go.SDCardBroadcast;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.downloads.Source;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadsXMLManager {

    public DownloadsXMLManager()
    {
        root = parse();
    }

    /**
     * Parsed download tree; null when XMLParser reported an error, in which case getProcedureRoots
     * returns an empty array.
     */
    private DownloadFile root;

    /**
     * Returns the first procedure root whose name contains both the location and the decimal
     * number as substrings, else the first root containing the location, else null. For example,
     * location "CN" with number 12 searches for names containing "Canada" and "12". Because
     * matching is by substring, a number of 1 also matches a name containing "12".
     */
    public String getCurrentProcedureRoot(String location, int number)
    {
        if(location.equals("CN"))
            location = "Canada";
        String number_s = number + "";
        String procedureroot = null;
        for(String root : getProcedureRoots())
        {
            if(root.contains(location) && root.contains(number_s))
            {
                procedureroot = root;
                break;
            }
        }
        // No root matched both parts, so fall back to the first root listed for this location.
        if(procedureroot == null)
            for(String root : getProcedureRoots())//fallback to the first root for this location
                if(root.contains(location))
                    return root;
        return procedureroot;
    }
    
    /**
     * Returns true once a second procedure root containing the location is found, meaning more
     * than one entry is listed for it. "CN" is widened to "Canada" the same way as in
     * getCurrentProcedureRoot.
     */
    public boolean hasFutureProceduresAvailable(String location)
    {
    	if(location.equals("CN"))
    		location = "Canada";
    	int i = 0;
    	boolean isFutureRelease = false;
    	for(String root : getProcedureRoots())
    	{
    		if(root.contains(location))
    			i++;
    		if(i > 1)
    		{
    			isFutureRelease = true;
    			break;
    		}	
    	}
    	return isFutureRelease;
    }
    
    /**
     * Lists the names of the direct children of the "Procedures" entry in tree order, or an empty
     * array when the tree or that entry is absent.
     */
    public String[] getProcedureRoots()
    {
         if (root == null)
             return new String[0];
 
         ArrayList<String> roots = new ArrayList<String>();
 
         if (root.findFile("Procedures") == null) 
        	 return roots.toArray(new String[0]);
 
         DownloadFile rootFile = root.findFile("Procedures");
         if (root == null || rootFile == null)
             return roots.toArray(new String[0]);
         for (DownloadFile file : rootFile.getChildren())
             roots.add(file.getName());
         return roots.toArray(new String[roots.size()]);
    }

    /**
     * Reads the whole downloads XML file line by line and parses it. Lines are joined with no
     * separators, so line breaks inside text content are lost. If reading fails, the stack trace
     * is printed and parsing still goes ahead with whatever text string holds at that point.
     */
    private DownloadFile parse()
    {
        String string = "";
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(Initialization.Paths.downloadsXMLPath));
            StringBuilder stringBuilder = new StringBuilder();

            while((string = reader.readLine()) != null)
                stringBuilder.append(string);
            string = stringBuilder.toString();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(reader != null)
                    reader.close();
            }
            catch(IOException ignored) {}
        }
        return parse(string);
    }

    private DownloadFile parse(String xml)
    {
        // Encodes the text with the platform default charset and hands it to XMLParser as an
        // in-memory stream.
        return new XMLParser().parse(new ByteArrayInputStream(xml.getBytes()));
    }

    /**
     * Joins the fixed server base with the entry's relative URL; returns null when no entry has
     * the id.
     */
    public String getDownloadURL(String id)
    {
        DownloadFile file = root.findFile(id);
        return file != null ? getRootURL() + file.getURL() : null;
    }

    public String getFileLocation(Source.Type type)
    {
        return getFileLocation(type, root.findFile(TypeTranslator.translatePath(type)));
    }

    /**
     * Maps a download entry to an absolute path on the device, or "" for a null entry. Procedure
     * types go under Procedures/country/edition with the entry's file name. Map files keep their
     * relative URL but pass through mapsStorageKludge. The airport database, FBO icons and airport
     * diagrams always sit under the fltplanmobile folder of external storage, regardless of the
     * storage preference. Every other type uses the relative URL under the storage root.
     */
    public String getFileLocation(Source.Type type, DownloadFile file)
    {
    	if(file == null)
    		return "";
        if(Source.isIAP(type))
        {
            String country = getProcedureCountry(file);
            String edition = getProcedureEdition(file);
            return getStorageRoot() + "/Procedures/" + country + "/" + edition + "/" + file.getFileName();
        }
        else if (type == Source.Type.MAP)
        		return mapsStorageKludge(getStorageRoot() + File.separator + file.getURL());
        
        else if(Source.isAFD(type) || Source.isCFS(type))
    		return getStorageRoot() + "/" + file.getURL();
        else if(type == Source.Type.AIRPORT_DATABASE)
        {
        	return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/Databases/" + file.getFileName();
        }
        else if(type == Source.Type.FBO_ICONS || type == Source.Type.AIRPORT_DIAGRAMS)
        	return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/FDG/" + file.getFileName();
        		
        return getStorageRoot() + "/" + file.getURL();
    }

    /**
     * Builds a path from an id string instead of an entry. The file name is the text after the
     * last slash of the download URL, or empty when the id is unknown. The order of tests matters,
     * because ids starting with "Maps-Layers" also start with "Maps".
     */
    public String getFileLocation(String id)
    {
        String downloadURL = getDownloadURL(id);
        if(downloadURL == null)
            downloadURL = "";
        String fileName = downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
        String path = getStorageRoot() + "/";
        if(id.startsWith("Maps-Layers"))
        {
            path += "Maps/Layers/";
            // Skips the 11-character prefix and its separator, so "Maps-Layers-Airports Layer"
            // yields "Airports Layer", which is stored as "AirportsLayer".
            String layer = id.substring(12);
            path += (layer.equals("Airports Layer") ? "AirportsLayer" : layer) + "/";
        }
        else if(id.startsWith("Maps"))//TODO awful hardcoding here
        {
            path += "Maps/";
            // Skips "Maps" and its separator and turns each dash into a folder level, so
            // "Maps-A-B" becomes "Maps/A/B/".
            path += id.substring(5).replace("-", "/");
            path += "/";
        }
        else if(id.equals("Misc-Airports Database"))
        	path += "Databases/";
        return path + fileName;
    }

    public DownloadFile getRoot()
    {
        return root;
    }

    public String getRootURL()
    {
        return "http://mobileresource.example/";
    }

    /**
     * Returns the URL segment between the last two slashes, so "x/y/2201/file.pdf" gives "2201".
     * With only one slash, left is -1 and the text before that slash is returned.
     */
    public String getProcedureEdition(DownloadFile file)
    {
        String url = file.getURL();
        int right = url.lastIndexOf("/"), left = url.lastIndexOf("/", right - 1);
        return url.substring(left + 1, right);
    }

    /**
     * Takes the text after the first dash of the entry's location, cuts it at its first space and
     * turns it into an uppercase country code. Canada becomes CN and Caribbean is filed under US,
     * so "Procedures-Canada East" yields "CN". The location must contain a dash, or the split
     * leaves no second element.
     */
    public String getProcedureCountry(DownloadFile file)
    {
        String string = file.getLocation().split("-")[1];
        int index = string.indexOf(' ');
        string = string.substring(0, index == -1 ? string.length() : index);
        if(string.equalsIgnoreCase("Canada"))
            string = "CN";
        else if(string.equalsIgnoreCase("Caribbean"))
            string = "US";
        return string.toUpperCase();
    }
    
    /**
     * When the external-storage preference is set, the first case-insensitive "MAPS" in the path
     * is replaced by "MAPS/MAPS", adding one folder level. Otherwise the path is returned
     * unchanged.
     */
    public static String mapsStorageKludge(String in)
    {   
            if(Static.root.getter.getBoolean(com.talnebex.go.Source.Pref.STORAGE_LOCATION_IS_EXT, false))
        	in = in.replaceFirst("(?i)MAPS", "MAPS/MAPS");
        
        return in;
    }
    
    /**
     * Chooses between the app's external files folder, reached through SDCardBroadcast, and the
     * fltplanmobile folder of external storage. The storage preference decides, and it defaults to
     * false.
     */
    public static String getStorageRoot()
    {
        boolean external = Static.root.getter.getBoolean(com.talnebex.go.Source.Pref.STORAGE_LOCATION_IS_EXT, false);
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile";
        
        if (external) {
        	return SDCardBroadcast.getExternalFileDir(Static.root).getAbsolutePath();
        	
        } else
        	return internal;
    }
}
