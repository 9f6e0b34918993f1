/*
 * Manages downloaded procedure packages for two regions, US and Canada, by comparing edition
 * numbers with the cycles from Static.getMergeCycle(). Editions come from a download URL's second
 * and third '/'-separated segments or from an item path's edition folder. A sibling edition is
 * reached by replacing that edition text in a path with a shifted number: one step for US, two for
 * Canada. Status checks look for those sibling files on disk or in a download list. The deletion
 * methods remove one procedure zip with its dat index and the unzipped files it lists under a
 * "flat" folder, or remove whole edition folders below a cycle.
 */
package com.talnebex.go.downloads.manage;

import com.talnebex.go.Static;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.delete.DeleteItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloads.update.DownloadStatus;
import com.talnebex.go.downloads.update.UpdateService;
import com.talnebex.go.downloadsXML.DownloadFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProcedureManager implements TypeManager {
    /**
     * Delegates the status of an already downloaded procedure zip to
     * UpdateService.ProcedureStatus.zipFileStatus with the same two arguments.
     */
    public DownloadStatus downloadedProcedureStatus(DownloadFile df, Item ai) {
        return UpdateService.ProcedureStatus.zipFileStatus(df, ai);
    }

    /**
     * Returns true when the file for the earlier edition of the same item still exists on disk; a
     * null download file or URL never counts as expired.
     */
    public boolean isExpired(DownloadFile df, Item ai) {
        if (df == null || df.getURL() == null) return false;
        
        // Get the edition from the URL
        String type = new String();
        String edition = new String();
        
        // A URL such as "/US/7/x.zip" splits into "", "US", "7", "x.zip", so segment 1 is the type
        // and segment 2 the edition; with three or fewer segments both stay empty.
        String[] splitURL = df.getURL().split("/");
        if(splitURL.length > 3) {
            type = splitURL[1];
            edition = splitURL[2];
        }        
        
       // getProcedureEdition yields -1 when no merge cycle is set or its cycle text is not an
       // integer.
       int currentEdition = getProcedureEdition(type); 
       // The earlier edition is the current cycle minus one for US and minus two for Canada, so
       // with US cycle 7 the path ".../US/7/x.zip" is checked as ".../US/6/x.zip". String.replace
       // swaps every occurrence of the edition text in the path, not only the folder name.
       if(type.equalsIgnoreCase("US")) currentEdition-=1;
       else if(type.equalsIgnoreCase("Canada")) currentEdition-=2;      
 
        // Get the item path then change the edition to the previous edition
        // Finally check if the file exists
        File file = new File(ai.getPath().replace(edition, "" + currentEdition));
        
        // It is expired if the previous edition file is still present
        return file.exists();
    }

    /**
     * Future means the URL's edition number is above the current cycle for its type. A URL too
     * short to parse keeps edition 0 and an empty type, which getProcedureEdition resolves to the
     * Canada cycle. df must not be null here.
     */
    public boolean isFuture(DownloadFile df) {    
        if(df.getURL() == null) return false;
        
        // Get the edition from the URL
        String type = new String();
        String edition = new String();
        
        int intEdition = 0;
        
        String[] splitURL = df.getURL().split("/");
        if(splitURL.length > 3) {
            type = splitURL[1];
            intEdition = Static.parseInteger(splitURL[2]);            
        }        
        
        int currentEdition = getProcedureEdition(type);    
        
        return intEdition > currentEdition;
    }

    /**
     * Parses the URL the same way as isFuture, but returns true only when the URL's edition equals
     * the current cycle for its type.
     */
    public boolean isCurrent(DownloadFile df) {
        if(df.getURL() == null) return false;
        
        // Get the edition from the URL
        String type = new String();
        String edition = new String();
        
        int intEdition = 0;
        
        String[] splitURL = df.getURL().split("/");
        if(splitURL.length > 3) {
            type = splitURL[1];
            intEdition = Static.parseInteger(splitURL[2]);            
        }        

        int currentEdition = getProcedureEdition(type);    
        
        return intEdition == currentEdition;
    }
    
    
    /**
     * Only can is parsed: its URL gives the type and edition, the edition is raised by one for US
     * or two for Canada, and that number replaces the edition text in can's location. The result
     * is looked up with usa.findFile, so usa only serves as the list searched; with type US,
     * ".../US/7/x.zip" is looked up as ".../US/8/x.zip".
     */
    public boolean hasFuture(DownloadFile usa, DownloadFile can) {
        DownloadFile pro = can;
        String DFlocation;
        DownloadFile c = null;
        // Get the edition from the URL
        String type = new String();
        String edition = new String();

        int intEdition = 0;
        String[] splitURL = pro.getURL().split("/");
        if (splitURL.length > 3) {
            type = splitURL[1];
            edition = splitURL[2];
            // A non-numeric edition is only logged and leaves 0, so the lookup uses edition 1 or 2
            // in place of that text.
            try {
                intEdition = Integer.parseInt(edition);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (type.equalsIgnoreCase("US"))
            intEdition += 1;
        else if (type.equalsIgnoreCase("Canada"))
            intEdition += 2;

        // Get the location then change the edition to the future edition
        // Finally look it up in the download list
        DFlocation = pro.getLocation().replace(edition, "" + intEdition);
        c = usa.findFile(DFlocation);

        // There is a future edition if it is listed
        return c != null;
    }

    /**
     * Same shift as hasFuture, but checked on disk: usa's URL gives the type and edition, and true
     * means the item path rewritten to the stepped-up edition exists, which the code treats as the
     * item having expired.
     */
    public boolean hasFutureDownloaded(DownloadFile usa, Item ai) {
        // Get the edition from the URL
        String type = new String();
        String edition = new String();

        int intEdition = 0;
        String[] splitURL = usa.getURL().split("/");
        if (splitURL.length > 3) {
            type = splitURL[1];
            edition = splitURL[2];
            try {
                intEdition = Integer.parseInt(edition);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (type.equalsIgnoreCase("US"))
            intEdition += 1;
        else if (type.equalsIgnoreCase("Canada"))
            intEdition += 2;

        // Get the item path then change the edition to the future edition
        // Finally check if the file exists
        File file = new File(ai.getPath().replace(edition, "" + intEdition));

        // Return the file exists, because it is expired if the future edition has been downloaded
        return file.exists();
    }
    
    /**
     * Always false for procedures; expiry is decided by the edition-based methods instead.
     */
    @Override
    public boolean hasExpired(Item ai) {
        return false;
    }
    
    /**
     * The path's second-to-last segment is the edition and its third-to-last the type, so the path
     * needs at least three segments. Any type other than "US" steps back two editions, so
     * ".../CN/9/x.zip" becomes ".../CN/7/x.zip".
     */
    public void deleteExpired(Item ai) {       
        String path = ai.getPath();
        String parts[] = path.split("/");
        int i = parts.length;
        String current = parts[i-2];
        int intEdition = Static.parseInteger(current);
        if (parts[i - 2 - 1].equals("US")) 
            intEdition--;
        else 
            intEdition-=2;
        
        // The item itself is rewritten to the earlier edition's path before that path is deleted,
        // so the caller's Item no longer points at the edition it held.
        ai.setPath(path.replace(current, "" + intEdition));
        this.deleteProcedure(ai.getPath());
    }

    /**
     * Deletes what one procedure zip unpacked. Its dat index sits in the sibling "flat" folder and
     * lists entries separated by "||". Each entry has fields separated by "^", and its last field
     * is a file name inside that folder.
     */
    public void deleteProcedure(String zipPath) {
        String folderPath = zipPath.substring(0, (zipPath.lastIndexOf("/")));
        File folder = new File(folderPath); 
        File datFile = new File(getDatPath(zipPath));
        
            // readDatFile returns an empty string when the dat file is missing or unreadable,
            // which splits into a single empty entry.
            String line = readDatFile(datFile);
            String[] chartArray = line.split("\\|\\|");

            if (chartArray != null)
                for (int i = 0; i < chartArray.length; i++) {
                    String[] infoArray = chartArray[i].split("\\^");
                    String path = infoArray[infoArray.length - 1];

                    if (path == null)
                        break;
                    
                    // Remove the unzipped file
                    new File(folderPath + "/flat/" + path).delete();
            }

            // Remove the zip and dat file
            datFile.delete();
            // The dat index is deleted only after its entries have been read and removed, and the
            // zip goes last.
            new File(zipPath).delete();
        
            // Remove the folder if its empty, no other files have been unzipped here
        new File(folder + "/flat").delete();
    }

    /**
     * Keeps the previous cycle: each threshold is the cycle minus one. In a type folder holding
     * more than two edition folders, every edition whose name, read as a float and truncated, is
     * below the threshold is deleted recursively; with US cycle 7, folders 5, 6 and 7 lose only 5.
     * Does nothing without a loaded merge cycle or when the folder cannot be listed.
     */
    public void removeOldProcedures() {
        
      //  check the us and canada folders and look for old files to delete
        if (Static.getMergeCycle() == null)
            return;

        UserDefined ud = new UserDefined(Static.root);
        
        int us = Integer.parseInt(Static.getMergeCycle().us_procedure.cycle)-1;
        int can = Integer.parseInt(Static.getMergeCycle().can_procedure.cycle) -1;

        String dirs[] = new File(ud.tppNew).list();
        if (dirs == null)
            return;

        for (int i = 0; i < dirs.length; i++) {       
            int current;
            // Only a folder named "us" (any case) uses the US threshold; every other folder,
            // whatever its name, uses the Canada one.
            if (dirs[i].equalsIgnoreCase("us")) {                
                current = us;                 
            } else {                
                current = can;
            }

            File state = new File(ud.tppNew + dirs[i]);
            String editions[] = state.list();

            // If there are no more than 2 folders remove nothing
            if (editions != null && editions.length > 2)
                for (int j = 0; j < editions.length; j++) {
                    // for each old procedure delete it
                    if ((int) Static.parseFloat(editions[j]) < current) {
                        File old = new File(state + File.separator + editions[j]);
                        // Delete all chart files for a certain type                
                        DownloadManager.getInstance(Static.root).deleteRecursive(old);
                    }
                }
        }
    }
    
    /**
     * For "a/b/x.zip" this returns "a/b/flat/x.dat"; every "zip" in the file name is replaced, not
     * only the extension.
     */
    private String getDatPath(String zipPath) {
        // Strip the ZIP path name, giving you the DAT
        int ix = zipPath.lastIndexOf("/");
        String name = zipPath.substring(ix+1).replace("zip", "dat");
        
        return zipPath.substring(0, ix) + "/flat/" + name;
    }
    
    /**
     * Joins all lines with no separator, so the "||" and "^" delimiters must lie within single
     * lines; any read failure is logged and whatever has been built so far, or the empty string,
     * is returned.
     */
    private String readDatFile(File datFile) {

        String line = "";
        try {
            InputStream inputStream = new FileInputStream(datFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString = "";
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            line = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }    
        return line;
    }
    
    /**
     * Case-insensitive "US" selects the US procedure cycle; any other type, including an empty
     * one, selects the Canada cycle.
     */
    public int getProcedureEdition(String type) {
        try {
            if(type.equalsIgnoreCase("US")) return Integer.parseInt(Static.getMergeCycle().us_procedure.cycle);
            else return Integer.parseInt(Static.getMergeCycle().can_procedure.cycle);
        } catch (NumberFormatException e) {
            e.printStackTrace();            
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    // Function used to delete expired Procedures before downloading new ones
    public void deleteAllExpired() {    
        
        UserDefined ud = new UserDefined(Static.root);
        
        int us = 0;
        int can = 0;
        
        // Unlike removeOldProcedures, the threshold here is the current cycle itself, so the
        // previous cycle is deleted too. A missing merge cycle is silently ignored, but
        // non-numeric cycle text throws NumberFormatException to the caller.
        try {
            us = Integer.parseInt(Static.getMergeCycle().us_procedure.cycle);
            can = Integer.parseInt(Static.getMergeCycle().can_procedure.cycle);

            // Remove old US and Canada Procedure folders
            deleteExpiredDirectories(new File(ud.tppNew + "/US"), us);
            // The Canada folder here is named "CN", whereas removeOldProcedures treats every
            // folder not named "us" as Canada.
            deleteExpiredDirectories(new File(ud.tppNew + "/CN"), can);
        } catch (NullPointerException e) {
        }

    }
    
    /**
     * Folder names that are not integers are skipped, and a directory that cannot be listed
     * deletes nothing.
     */
    private void deleteExpiredDirectories(File directory, int edition) {
        String editionPaths[] = directory.list();
        if (editionPaths != null)
            for (int i = 0; i < editionPaths.length; i++) {
                int editionNumber;
                try {
                    editionNumber = Integer.parseInt(editionPaths[i]);
                    if (editionNumber < edition) {
                        // Delete the old directory and all its files if it exists
                        // (Has a lower edition than the new edition to download)
                        DownloadManager.getInstance(Static.root).deleteRecursive(new File(directory.getPath() + "/" + editionPaths[i]));
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
    }

    
    /**
     * Lists each edition folder beside the item's own that holds a file of the same name, labelled
     * against the current cycle. The type is the third-to-last path segment: "us" or "caribbean"
     * selects the US cycle, and anything else the Canada cycle.
     */
    @Override
    public ArrayList<DeleteItem> getAllVersions(Item ai) {
        
        ArrayList<DeleteItem> dis = new ArrayList<DeleteItem>();
        UserDefined ud = new UserDefined(Static.root);
        String path = ai.getPath();
        String[] splitArray = path.split("/");
        String filename = splitArray[splitArray.length - 1];
        String edition = splitArray[splitArray.length - 2];
        String type = splitArray[splitArray.length - 3];
        int newCycle;
        if (type.equalsIgnoreCase("us") || type.equalsIgnoreCase("caribbean"))
            newCycle = Integer.parseInt(Static.getMergeCycle().us_procedure.cycle);
        else
            newCycle = Integer.parseInt(Static.getMergeCycle().can_procedure.cycle);

        // Stripping "/edition/filename" leaves the type folder whose children are the edition
        // folders; for ".../US/7/abc.zip" that is ".../US".
        String filecache = ai.getPath().replace("/" + edition + "/" + filename, "");
        File slc = new File(filecache);

        // Any exception, such as a non-numeric child folder name or a folder that cannot be
        // listed, ends the scan and returns the items gathered so far.
        try {
            for (File child : slc.listFiles()) {
                boolean isEdition = false;
                String desc = "";
                File slcchild = new File(child.getPath() + "/" + filename);
                
                // Only expired editions get a true flag in their DeleteItem; with cycle 7, child
                // "6" is described as "abc- Expired -6".
                if (slcchild.exists()) {
                    int thisCycle = Integer.parseInt(child.getName());
                    if (thisCycle == newCycle) {
                        desc = "Current";
                        isEdition = false;
                    } else if (thisCycle < newCycle) {
                        desc = "Expired";
                        isEdition = true;
                    } else if (thisCycle > newCycle) {
                        desc = "Future";
                        isEdition = false;
                    }
                    String countString = filename.replace(".zip", "");
                    desc = String.format("%s- %s -%s", countString, desc, child.getName());
                    DeleteItem di = new DeleteItem(desc, slcchild, isEdition, Source.Type.MAP);
                    dis.add(di);
                }             
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        return dis;
    }
}
