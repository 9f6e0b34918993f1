/*
 * Decides which chart tile packages under the user's maps folder are expired, current or versions
 * of one another, and lists, groups or deletes them. getFileDate reads the date from a file's
 * name. getNameFromFile gives the prefix up to the last dash, and MapFileFilter built from that
 * prefix picks the sibling files treated as versions of one chart. The disk scans walk chart-type
 * folders, then region folders, then files. getItems chooses between that disk scan and the Garmin
 * download service according to the app state's legacy-maps flag.
 */
package com.talnebex.go.downloads.manage;

import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.delete.DeleteItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.maps.overlays.airports.AirportsLayerStatus;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Chart files are named with a date after the last dash, such as 'comprehensive-20131024.tpk'.
 * Expiry and currency come from that date, not from the file's timestamps.
 */
public class MapManager implements TypeManager {

    /**
     * Each path is computed once, when the class is initialized, from the maps folder of a
     * UserDefined built on Static.root. Every entry ends with the separator except naDir, which
     * names the world.tpk file itself.
     */
    public static class MapDirs{

        private static UserDefined userDefined = new UserDefined(Static.root);
        private static String SEP = File.separator;

        public static String
                jetUSDir = userDefined.maps + "Jet" + SEP + "us" + SEP,
                jetCNDir = userDefined.maps + "Jet" + SEP + "canada" + SEP,
                jetCADir = userDefined.maps + "Jet" + SEP + "car" + SEP,
                vicUSDir = userDefined.maps + "Victorlow" + SEP + "us" + SEP,
                vicCNDir = userDefined.maps + "Victorlow" + SEP + "canada" + SEP,
                vicCADir = userDefined.maps + "Victorlow" + SEP + "car" + SEP,
                secUSDir = userDefined.maps + "Sectionals" + SEP + "us" + SEP,
                secCNDir = userDefined.maps + "Sectionals" + SEP + "canada" + SEP,
                tacDir = userDefined.maps + "Tacs" + SEP + "us" + SEP,
                helDir = userDefined.maps + "Helicopter" + SEP + "us" + SEP,
                ifrUSDir = userDefined.maps + "IFR Terminal" + SEP + "US" + SEP,
                ifrCNDir = userDefined.maps + "IFR Terminal" + SEP + "CAN" + SEP,
                naDir = userDefined.maps + "world" + SEP + "world.tpk",
                capDir = userDefined.maps + "Layers" + SEP + "CapGrid" + SEP;
    }

    public static class TPKFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // The suffix match is case-sensitive, so a name ending in '.TPK' is rejected.
            return name.endsWith(".tpk");
        }
    }

    /**
     * Shared by every getFileDate call on this instance; it parses the eight-digit text taken from
     * a file name.
     */
    private SimpleDateFormat fileDateParser = new SimpleDateFormat("yyyyMMdd");

    // Calculate number of deleted maps. If any map modification date is
    // not found, we consider it valid.
    public int deleteAllExpired() {
        UserDefined userDefined = new UserDefined(Static.root);
        String mapsDirString = DownloadsXMLManager.mapsStorageKludge(userDefined.maps);
        File mapsDir = new File(mapsDirString);

        int expired = 0;
        // list() returns null when the maps path is missing or is not a directory, so nothing is
        // deleted and 0 is returned.
        if (mapsDir.list() == null) {
            return expired;
        }
        for (File fileOrDirectory : mapsDir.listFiles()) {
            String name = fileOrDirectory.getName();
            // Top-level entries with these names are never scanned for expiry; the same set is
            // excluded in addSubDirectories.
            boolean isMapFolder = !(name.equals("initial.tpk")
                    || name.equals("Routes")
                    || name.equals("Layers")
                    || name.equals("world")
                    || name.equals("MobileMetars")
                    || name.equals("MobileGribWinds")
                    || name.equals("breadcrumbs"));
            if (!isMapFolder || fileOrDirectory.listFiles() == null) {
                continue;
            }
            for (File subDir : fileOrDirectory.listFiles()) {
                if (!subDir.exists() || subDir.listFiles() == null) {
                    continue;
                }
                // Each file at the third level is judged only by the date in its name. A file
                // whose name has no parseable date is kept, and a delete that fails is not
                // counted.
                for (File mapFile : subDir.listFiles()) {
                    if (isFileExpired(mapFile)) {
                        if (mapFile.delete()) {
                            expired++;
                        }
                    }
                }
            }
        }

        return expired;
    }

    @Override
    public boolean hasExpired(Item item) {
        // The airports layer is not judged by a dated file name, so its state comes from
        // AirportsLayerStatus.
        if (item.getTitle().equals("Layers: Airports Layer"))
            return AirportsLayerStatus.isLayerExpired();

        String path = item.getPath();
        // This item's date comes from its name, as in getFileDate; without one, from the digits
        // in the last path piece, as in getdateFromString.
        File file = new File(path);
        Calendar itemDate = getFileDate(file);
        // When the last path piece has no digits, getdateFromString returns today at midnight.
        // When its digits do not parse, it returns the current moment.
        Date date = itemDate != null ? itemDate.getTime() : getdateFromString(path);

        File parent = new File(file.getParent());

        String rawname = file.getName();
        String filename = getNameFromFile(rawname);

        String[] strings = parent.list(new MapFileFilter(filename));
        if (strings == null) {
            return false;
        }

        for (String s : strings) {
            // A File built from the bare name is enough because getFileDate reads only getName().
            // Undated siblings are ignored.
            Calendar cal = getFileDate(new File(s));
            if (cal == null)
                continue;
            Date sDate = cal.getTime();
            long sTime = sDate.getTime();
            long dTime = date.getTime();
            // Returns true as soon as any matching sibling carries an earlier date. For example,
            // item comprehensive-20140101.tpk beside comprehensive-20131024.tpk gives 20140101 >
            // 20131024, so true. A sibling with the same date does not count.
            if (dTime > sTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes every file in the item's folder that MapFileFilter accepts for the item's name
     * prefix, which can include the item itself. Deletion continues past failures, and the result
     * is false if any delete fails or the folder cannot be listed.
     */
    public Boolean deleteAll(Item item) {
        String path = item.getPath();

        File file = new File(path);
        // The path needs a parent component: getParent() returns null otherwise, and new
        // File(null) throws NullPointerException.
        File parent = new File(file.getParent());

        String rawname = file.getName();
        String filename = getNameFromFile(rawname);

        File[] strings = parent.listFiles(new MapFileFilter(filename));
        if (strings == null) {
            return false;
        }

        Boolean rv = true;
        for (File f : strings) {
            Boolean deleted = f.delete();
            System.out.println("\tdelete " + f.getPath() + " = " + deleted);
            if (!deleted) {
                rv = false;
            }
        }

        return rv;
    }

    public boolean isExpired(Item item) {
        String path = item.getPath();
        return isExpired(path);
    }

    public boolean isExpired(String path) {
        File file = new File(path);

        File parent = new File(file.getParent());
        String rawname = file.getName();
        String filename = getNameFromFile(rawname);
        // Only the files matching the prefix are scanned. An unreadable parent gives false.
        String[] strings = parent.list(new MapFileFilter(filename));
        if (strings == null) {
            return false;
        }

        boolean expired = false;
        // A file not expired by the date in its name ends the scan with false. Otherwise any
        // expired file marks the chart expired.
        for (String s : strings) {
            // Example, checked on 2013-11-01: x-20131024.tpk is expired, so the scan goes on;
            // x-20140101.tpk is not, so the method returns false.
            if (isFileExpired(new File(parent, s))) {
                expired = true;
            } else {
                return false;
            }
        }
        // Reaching here with false means the filter matched nothing. Any non-expired file has
        // already returned, so true means every match was expired.
        return expired;
    }

    public boolean isFileExpired(File file) {
        // An empty string sends getdateFromString through getDateFormat's empty-input branch,
        // which yields today truncated to midnight.
        Date today = getdateFromString("");
        Calendar cal = getFileDate(file);
        // A name without a parseable date is never expired.
        if (cal == null) {
            return false;
        }

        Date fileDate = cal.getTime();

        long todayTime = today.getTime();
        long fileTime = fileDate.getTime();
        // Both values are at midnight in the default time zone and the test is strict. A file
        // dated 20131024 therefore stays valid through 24 October and expires from 25 October.
        return (todayTime > fileTime);
    }

    public boolean isCurrent(Item item) {
        if (item.getTitle().equals("Layers: Airports Layer"))
            return AirportsLayerStatus.isLayerCurrent();

        File file = new File(item.getPath());

        Calendar now = Calendar.getInstance();

        Calendar start = getFileDate(file);
        if (start == null) {
            return false;
        }

        // True only while the named date is still ahead of the current moment and the file exists.
        // For example, comprehensive-20131024.tpk is current on 2013-10-23 but not from midnight
        // on 2013-10-24.
        return now.getTime().before(start.getTime()) && file.exists();
    }

    public Date getdateFromString(String path) {
        // Only '/' splits the path. Every digit in the last piece is concatenated, so digits
        // before the dash become part of the date text.
        String[] namePieces = path.split("/");

        String ending = namePieces[namePieces.length - 1];
        String date = ending.replaceAll("[^0-9]", "");
        Date retVal = null;
        try {
            retVal = getDateFormat(date);
        } catch (ParseException e) {
            // An unparseable digit string yields the current moment, not midnight as in the
            // empty-string case.
            retVal = new Date();
        }

        return retVal;
    }

    public Date getDateFormat(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        // Formatting and then parsing drops the time of day, giving today at 00:00 in the default
        // time zone.
        if (s.length() == 0) {
            String fin = simpleDateFormat.format(new Date());
            return simpleDateFormat.parse(fin);
        } else {
            new Date();
            // Malformed text throws ParseException to the caller.
            return simpleDateFormat.parse(s);
        }
    }

    public Calendar getFileDate(File file) {
        // files are named like 'comprehensive-20131024.tpk'
        String name = file.getName();

        // return calendar representation of '20131024'
        Calendar cal = null;
        int dashIndex = name.lastIndexOf("-");
        if (dashIndex != -1) {
            try {
                cal = Calendar.getInstance();
                // The date text runs from after the last dash to the last dot. A missing dot, or a
                // dot before the dash, makes substring throw; that case and a parse failure both
                // end in null.
                Date rawdate =
                    fileDateParser.parse(name.substring(dashIndex + 1, name.lastIndexOf('.')));
                cal.setTime(rawdate);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
            } catch (Exception e) {
                cal = null;
            }
        } else {
            cal = null;
        }

        return cal;
    }

    // Get Maps current/existing on device
    public ArrayList<DeleteItem> getItems() {
        // The legacy flag in the Garmin app state selects the on-disk scan; otherwise
        // GarminXMLDownloadService supplies the list.
        if(GarminStateService.getInstance().appStateInfo.getUseLegacyMaps()){
            return legacyGetItems();
        }else{
            return garminGetItems();
        }
    }

    private ArrayList<DeleteItem> legacyGetItems() {
        ArrayList<DeleteItem> retVal = new ArrayList();
        UserDefined userDefined = new UserDefined(Static.root);
        String mapsDirString = DownloadsXMLManager.mapsStorageKludge(userDefined.maps);
        addSubDirectories(retVal, new File(mapsDirString));
        // Sorts by display name with String.compareTo, so ordering is case-sensitive and uppercase
        // letters sort before lowercase.
        Collections.sort(retVal, new Comparator() {
            public int compare(Object o1, Object o2) {
                DeleteItem deleteItem = (DeleteItem) o1;
                DeleteItem deleteItem1 = (DeleteItem) o2;
                return deleteItem.getName().compareTo(deleteItem1.getName());
            }
        });
        return retVal;
    }

    private ArrayList<DeleteItem> garminGetItems() {
        return GarminXMLDownloadService.getInstance().getAllDownloadedMaps();
    }

    private void addSubDirectories(ArrayList<DeleteItem> arraylist, File file) {
        // A null or unlistable root adds nothing.
        if (file == null || file.listFiles() == null)
            return;
        java.io.File afile[] = file.listFiles();
        int i = afile.length;
        for (int j = 0; j < i; j++) {
            File subFolder = afile[j];
            String name = subFolder.getName();
            boolean isMapFolder = !(name.equals("initial.tpk")
                    || name.equals("Routes")
                    || name.equals("Layers")
                    || name.equals("world")
                    || name.equals("MobileMetars")
                    || name.equals("MobileGribWinds")
                    || name.equals("breadcrumbs"));

            if (!isMapFolder)
                continue;
            if (subFolder.listFiles() == null)
                continue;
            for (File mapsVersionFolder : subFolder.listFiles()) {
                if (mapsVersionFolder.listFiles() == null)
                    continue;
                for (File m : mapsVersionFolder.listFiles()) {
                    // Display name: chart type - region folder - file name prefix
                    String fileName = m.getName();
                    // The split on 'maps/' ignores case, and the last part keeps the chart type.
                    // For example, parent '/sd/Maps/Sectionals', folder 'us' and file
                    // 'comprehensive-20131024.tpk' give 'Sectionals - us - comprehensive'. A path
                    // without 'maps/' keeps its whole text.
                    String[] parts = mapsVersionFolder.getParent().split("(?i)maps/");
                    if (parts.length == 0)
                        continue;
                    // Names containing .diff or .tmp are skipped so they never appear as deletable
                    // charts.
                    if (fileName.contains(".diff"))
                        continue;
                    if (fileName.contains(".tmp"))
                        continue;

                    // split("-")[0] keeps the text before the first dash, while getNameFromFile
                    // cuts at the last dash.
                    String displayName = parts[parts.length - 1] + " - " + mapsVersionFolder.getName() + " - " + fileName.split("-")[0];
                    arraylist.add(new DeleteItem(displayName, m, isFileExpired(m), Source.Type.MAP));
                }
            }
        }

    }

    public String getNameFromFile(String filename) {
        // Keeps everything up to and including the last dash, so 'comprehensive-20131024.tpk'
        // gives 'comprehensive-'. A name without a dash gives the empty string, since lastIndexOf
        // returns -1.
        int hyphen = filename.lastIndexOf("-");
        return filename.substring(0, hyphen + 1);
    }

    public void deletefiles(File file) {
        // Entries are removed first because File.delete fails on a non-empty directory; the nested
        // call empties and removes each subdirectory. Delete results are ignored.
        if (file.isDirectory()) {
            File[] entries = file.listFiles();
            if (entries.length == 0) {
                file.delete();
            } else {
                for (File entry : entries) {
                    if (entry.isFile()) {
                        entry.delete();
                    } else {
                        deletefiles(entry);
                    }
                }
                file.delete();
            }
        } else if (file.isFile()) {
            file.delete();
        }
    }


    // Get expired map files of the Sectionals, Tacs, Victorlow and Jet charts from disk
    public ArrayList<DeleteItem> getItemsForExpressUpdates() {
        ArrayList<DeleteItem> retVal = new ArrayList();
        UserDefined userDefined = new UserDefined(Static.root);
        String mapsDirString = DownloadsXMLManager.mapsStorageKludge(userDefined.maps);
        File mapsDir = new File(mapsDirString);

        if (mapsDir.listFiles() == null) {
            // An unlistable maps folder yields an empty list.
            return new ArrayList<>();
        }
        for (File mapsType : mapsDir.listFiles()) {
            // Type folder names are matched without regard to case.
            if (!mapsType.getName().equalsIgnoreCase("Sectionals") && !mapsType.getName().equalsIgnoreCase("Tacs")
                    &&
                    !(mapsType.getName().equalsIgnoreCase("Victorlow") || mapsType.getName().equalsIgnoreCase("Jet"))) {
                continue;
            }

            if (mapsType.listFiles().length <= 0)
                continue;
            for (File mapsRegionFolder : mapsType.listFiles()) {
                if (mapsRegionFolder.listFiles() == null)
                    continue;
                for (File groupSubFolder : mapsRegionFolder.listFiles()) {
                    String groupSubFolderName = groupSubFolder.getName();
                    if (groupSubFolderName.contains(".diff"))
                        continue;
                    if (groupSubFolderName.contains(".tmp"))
                        continue;

                    // An entry is kept only when it is past the date in its name, so the expired
                    // flag given to DeleteItem is always true. Its display name is the bare entry
                    // name.
                    boolean expired = isFileExpired(groupSubFolder);
                    if (!expired) {
                        continue;
                    }

                    String displayName = groupSubFolderName;
                    retVal.add(new DeleteItem(displayName, groupSubFolder, true, Source.Type.MAP));
                }
            }
        }

        return retVal;
    }

    // Find all map versions available
    @Override
    public ArrayList<DeleteItem> getAllVersions(Item item) {
        // Collects every sibling that MapFileFilter accepts for the item's prefix, including the
        // item itself when it matches.
        ArrayList<DeleteItem> arraylist = new ArrayList<DeleteItem>();
        String getName = item.getPath();
        File file = new File(getName);
        File parent = new File(file.getParent());

        String rawname = file.getName();
        String filename = getNameFromFile(rawname);
        File[] strings = parent.listFiles(new MapFileFilter(filename));
        if (strings == null) {
            return arraylist;
        }

        Calendar cal = Calendar.getInstance();

        for (File m : strings) {
            // Display name: chart type - region folder - file name prefix
            String fileName = m.getName();
            // The name is built from the grandparent path and the parent folder. All versions
            // therefore share one display name, such as 'Sectionals - us - comprehensive', and
            // differ only by file and expired flag.
            String[] parts = parent.getParent().split("(?i)maps/");
            if (parts.length == 0)
                continue;
            if (fileName.contains(".diff"))
                continue;
            if (fileName.contains(".tmp"))
                continue;

            String displayName = parts[parts.length - 1] + " - " + parent.getName() + " - " + fileName.split("-")[0];
            arraylist.add(new DeleteItem(displayName, m, isFileExpired(m), Source.Type.MAP));
        }

        return arraylist;
    }

}
