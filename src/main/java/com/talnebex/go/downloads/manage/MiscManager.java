/*
 * Decides whether the airports database and the FBO and APD zip packages are current or superseded
 * by comparing version numbers in file names. It also keeps a single-copy backup of the airports
 * SQLite database together with merge_numbers.json. Every path is rebuilt on each call from the
 * external storage root under 'fltplanmobile', so no state is held between calls. The airports
 * checks compare against the cycle from Static.getMergeCycle(), while FBO and APD compare against
 * the number in the expected file's own name. makeBackup fills the 'backup' folder that
 * isBackupAvailable checks and restoreFromBackup copies back.
 */
package com.talnebex.go.downloads.manage;

import android.os.Environment;

import com.talnebex.go.Static;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class MiscManager {
    public MiscManager() {
    }

    public boolean isAirportsExpired() {
        String dbs = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/Databases";
        File dbsDir = new File(dbs);

        // A missing Databases folder and an unloaded merge cycle both give 'not expired'.
        if (dbsDir.list() == null) {
            return false;
        }

        if (Static.getMergeCycle() == null) {
            return false;
        }
        // parseInt throws NumberFormatException if the stored cycle text is not an integer.
        int cycle = Integer.parseInt(Static.getMergeCycle().airports_db.cycle);
        boolean expired = false;
        String[] dbFiles = dbsDir.list();
        // Every file in the folder is checked, using the number Static.intFromString gives for its
        // name. An older number marks expired, but an exact match returns false at once. With
        // cycle 2104, files at 2103 and 2104 give false, only 2103 gives true, and only 2105 gives
        // false.
        for (int i = 0; i < dbFiles.length; i++) {
            String dbFile = dbFiles[i];
            int dbCycle = Static.intFromString(dbFile);
            if (dbCycle < cycle)
                expired = true;
            else if (dbCycle == cycle)
                return false;
        }

        return expired;
    }

    public boolean isAirportsCurrent() {
        String dbs = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/Databases";
        File dbsDir = new File(dbs);

        // The same early exits as isAirportsExpired give 'not current' here.
        if (dbsDir.list() == null) {
            return false;
        }

        if (Static.getMergeCycle() == null) {
            return false;
        }
        // True only when some file's cycle equals the required one.
        int cycle = Integer.parseInt(Static.getMergeCycle().airports_db.cycle);
        String[] dbFiles = dbsDir.list();
        for (int i = 0; i < dbFiles.length; i++) {
            String dbFile = dbFiles[i];
            int dbCycle = Static.intFromString(dbFile);
            if (dbCycle == cycle)
                return true;
        }

        return false;
    }

    /**
     * The only test is whether the exact file exists; no version is compared.
     */
    public boolean isFBOCurrent(String path) {
        File file = new File(path);
        return file.exists();
    }

    public boolean isFBOExpired(String path) {
        File file = new File(path);
        // An existing expected file is never expired.
        if (file.exists()) {
            return false;
        }

        File parent = new File(file.getParent());

        String filename = "Basic_";
        // MiscFileFilter lowercases both sides, so 'Basic_' matches any zip whose name contains
        // 'basic_'.
        String[] strings = parent.list(new MiscFileFilter(filename));
        if (strings == null) {
            return false;
        }

        // The expected file's version is read from its full path; the siblings' versions come from
        // their bare names.
        int thisVersion = getFileVersion(path);

        boolean expired = false;
        // Expecting Basic_12.zip with only Basic_11.zip present gives true. A sibling with an
        // unreadable version counts as -1, which is older than any valid version. An equal version
        // ends the scan with false.
        for (String s : strings) {
            int version = getFileVersion(s);
            if (version < thisVersion)
                expired = true;
            else if (version == thisVersion)
                return false;
        }

        return expired;
    }

    public boolean isAPDCurrent(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Same logic as isFBOExpired, with the token 'APD_' and the same version rules.
     */
    public boolean isAPDExpired(String path) {
        File file = new File(path);
        if (file.exists()) {
            return false;
        }

        File parent = new File(file.getParent());

        String filename = "APD_";
        String[] strings = parent.list(new MiscFileFilter(filename));
        if (strings == null) {
            return false;
        }

        int thisVersion = getFileVersion(path);

        boolean expired = false;
        for (String s : strings) {
            int version = getFileVersion(s);
            if (version < thisVersion)
                expired = true;
            else if (version == thisVersion)
                return false;
        }

        return expired;
    }

    // Files are named like 'xxx_123.ext'
    // pull '123' out of file path string
    private int getFileVersion(String path) {
        // 'Basic_12.zip' gives 12, 'Basic.zip' gives -1 because it has no underscore, and
        // 'APD_x.zip' gives -1 because the text is not numeric.
        int start = path.lastIndexOf('_');
        int end = path.lastIndexOf('.');
        if (start == -1 || end == -1) {
            return -1;
        } else {
            try {
                return Integer.parseInt(path.substring(start + 1, end));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /**
     * True only when the backup folder holds both an Airports_*.sqlite file and
     * merge_numbers.json. Any exception reads as no backup.
     */
    public boolean isBackupAvailable() {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/backup/";
            File backupDir = new File(path);
            File[] existingFiles = backupDir.listFiles(new AirportsDBFilter());
            File storedMergeFile = new File(path + "merge_numbers.json");
            if (existingFiles != null && existingFiles.length > 0 && storedMergeFile.exists())
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void makeBackup() {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/";
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/Databases";
            String backupPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/backup/";
            File currentDir = new File(path);
            File backupDir = new File(backupPath);
            // mkdir creates one level only, so the fltplanmobile folder must already exist.
            if (!backupDir.exists())
                backupDir.mkdir();
            String existingBackPackFile = null;
            // Only the first match is compared with the current database's name.
            File[] existingFiles = backupDir.listFiles(new AirportsDBFilter());
            if (existingFiles != null && existingFiles.length > 0)
                existingBackPackFile = existingFiles[0].getName();
            File[] currentFiles = currentDir.listFiles(new AirportsDBFilter());
            if (currentFiles != null && currentFiles.length > 0) {

                File currentFile = currentFiles[0];
                //BackupFile has to be different from current one
                if (existingBackPackFile == null || !existingBackPackFile.equals(currentFile.getName())) {
                    //clean old back up
                    for (File oldFile : backupDir.listFiles())
                        oldFile.delete();
                    // The backup folder was just emptied, merge_numbers.json included, which is
                    // why that file is copied again further down.
                    File backupFile = new File(backupPath + currentFile.getName());
                    if (currentFile.exists()) {
                        copyFile(currentFile, backupFile);
                    }
                }
            }

            //copy merge_numbers.json
            File currentMergeFile = new File(filePath + "merge_numbers.json");
            File backupMergeFile = new File(backupPath + "merge_numbers.json");
            // This copy runs on every call, even when the database backup was left unchanged. An
            // IOException from the database copy skips this step, because one catch covers the
            // whole method.
            if (currentMergeFile.exists())
                copyFile(currentMergeFile, backupMergeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreFromBackup() {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/";
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/Databases/";
            String backupPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/backup/";
            File backupDir = new File(backupPath);
            File backUpFile = new File(backupPath + "merge_numbers.json");
            File targetFile = new File(filePath + "merge_numbers.json");
            // merge_numbers.json is restored before the database, so a failure while copying the
            // database still leaves the restored numbers in place.
            if (backUpFile.exists())
                copyFile(backUpFile, targetFile);
            //copy airports database
            File[] existingFiles = backupDir.listFiles(new AirportsDBFilter());
            if (existingFiles.length > 0) {
                File existingFile = existingFiles[0];
                // The restored copy keeps the name of the backup file.
                File targetAirportsFile = new File(path + existingFile.getName());
                // Databases already in the folder stay in place; the backup copy is only added or
                // overwritten.
                if (existingFile.exists())
                    copyFile(existingFile, targetAirportsFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * IO errors are printed and thrown to the caller, and dst may be left partial.
     */
    private void copyFile(File src, File dst) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(src));
            outputStream = new BufferedOutputStream(new FileOutputStream(dst));
            // Uses a 32 KB buffer. read returns -1 at end of stream, which ends the loop.
            byte[] buf = new byte[1024 * 32];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Closing the buffered output flushes its final partial buffer, so dst is complete
            // only after this close.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches the token as a case-insensitive substring plus a '.zip' suffix; token 'APD_' accepts
     * 'old_apd_3.ZIP'.
     */
    class MiscFileFilter implements FilenameFilter {
        private String token;
        public MiscFileFilter(String s) {
            token = s.toLowerCase();
        }
        public boolean accept(File dir, String name) {
            String testing = name.toLowerCase();
            return testing.contains(token) && testing.endsWith(".zip");
        }
    }

    class AirportsDBFilter implements FilenameFilter {
        public AirportsDBFilter() {
        }

        public boolean accept(File dir, String name) {
            if (name == null)
                return false;
            // The match is case-sensitive on both the 'Airports_' prefix and the '.sqlite' suffix.
            return name.startsWith("Airports_") && name.endsWith(".sqlite");
        }
    }
}
