/*
 * Represents one chart procedure read from a cursor row, and loads its georeferences from
 * DataSource as soon as it is built. The country, US or Canada, is derived from the filename
 * pattern and selects which procedure cycle from Static's merge cycle is used. From that cycle it
 * builds the local path for the current and the next cycle, and the server URL. It also searches
 * older cycle directories for a copy kept from an earlier cycle, and downloads the file on the
 * calling thread or on the thread pool.
 */
package com.talnebex.go.airports.structs;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;

import com.talnebex.go.DataSource;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;

import java.io.File;
import java.util.List;

public class Procedure {
    public int key;
    public String name;
    public String type;
    public String filename;
	public List<Georeference> georeference;

    public Procedure(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        for (int i=0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase("procedure_key")) {
                this.key = cursor.getInt(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("procedure_name")) {
                this.name = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("procedure_type")) {
                this.type = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("procedure_filename")) {
                this.filename = cursor.getString(i);
                continue;
            }
        }

        // Runs after the column loop because the query is keyed by this.key.
        getGeoreference();
	}

    public String country(boolean full) {
        // Only a filename starting with "C" that has "_" at index 4 counts as Canadian, so
        // "C123_x" is Canadian and anything else is "us". A name that starts with "C" but is
        // shorter than five characters throws here.
        if (filename.substring(0,1).equalsIgnoreCase("C") && filename.substring(4,5).equalsIgnoreCase("_")) {
            // Starts with a "C" and has a "_" at index 4
            return full ? "Canada" : "CN";
        } else {
            // Lowercase and unaffected by the full flag; only the Canadian result has a short and
            // a long form.
            return "us";
        }
    }

    /**
     * False whenever the current-cycle file exists. Otherwise it is true when some past-cycle
     * directory holds flat/filename, and that directory's name parses to a nonzero cycle below the
     * current one: with current 12, a directory "11" holding the file returns true.
     */
    public boolean isExpired() {
        UserDefined dirs = new UserDefined(Static.root);
        if (file().exists()) return false;

        File[] files = dirs.getPastProcedures(country(false));
        Integer current;

        if (country(false).equalsIgnoreCase("us")) {
            current = Static.intFromString(Static.getMergeCycle().us_procedure.cycle);
        } else {
            current = Static.intFromString(Static.getMergeCycle().can_procedure.cycle);
        }

        for (int i=0; i < files.length; i++) {
            File possbileProcedure = new File(files[i].getPath() + "/flat/" + filename);
            // The grandparent of past/flat/filename is the past-cycle directory itself, so this
            // parses that directory's name as the cycle.
            Integer pastCycle = Static.intFromString(possbileProcedure.getParentFile().getParentFile().getName());
            if (pastCycle != 0 && possbileProcedure.exists() && pastCycle < current) return true;
        }

        return false;
    }

    public File file() {
        return new File(filePath());
    }

    public File futureFile() {
        UserDefined dirs = new UserDefined(Static.root);
        String nextCycle = country(false).equalsIgnoreCase("us") ? Static.getMergeCycle().us_procedure.next : Static.getMergeCycle().can_procedure.next;
        String directory = String.format("%sProcedures/%s/%s/flat/", dirs.root_app, country(false), nextCycle);
        // Creates the next-cycle directory as a side effect, even when the method then returns
        // null.
        new File(directory).mkdirs();
        String filePath = String.format("%s/%s", directory, filename);
        // Null when the next cycle equals the current one, because both paths are built the same
        // way and then match.
        if (filePath.equalsIgnoreCase(filePath())) return null;
        else return new File(filePath);
    }

    public File expiredFile() {
        if (isExpired() == true) {
            UserDefined dirs = new UserDefined(Static.root);
            File[] files = dirs.getPastProcedures(country(false));
            Integer current;

            if (country(false).equalsIgnoreCase("us")) {
                current = Static.intFromString(Static.getMergeCycle().us_procedure.cycle);
            } else {
                current = Static.intFromString(Static.getMergeCycle().can_procedure.cycle);
            }

            // Returns the first older-cycle copy in the order getPastProcedures lists them. Unlike
            // isExpired, it does not skip a parsed cycle of 0.
            for (int i=0; i < files.length; i++) {
                Integer pastCycle = Static.intFromString(files[i].getName());
                if (pastCycle < current) {
                    File possibleProcedure = new File(files[i].getPath() + "/flat/" + filename);
                    if (possibleProcedure.exists()) return possibleProcedure;
                }
            }

            return file();
        } else {
            return file();
        }
    }

    private boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }

        // True only when the state is MEDIA_MOUNTED; a read-only mount yields false.
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public String filePath() {
		try {
			UserDefined dirs = new UserDefined(Static.root);
			String cycle = country(false).equalsIgnoreCase("us") ? Static.getMergeCycle().us_procedure.cycle : Static.getMergeCycle().can_procedure.cycle;
			// The result looks like root_app + "Procedures/us/<cycle>/flat/", or "CN" in place of
			// "us" for Canadian procedures, and the directory is created on each call.
			String directory = String.format("%sProcedures/%s/%s/flat/", dirs.root_app, country(false), cycle);
			new File(directory).mkdirs();
			return String.format("%s/%s", directory, filename);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			// A missing merge cycle gives the empty string, so callers receive "" rather than an
			// exception.
			return "";
		}
    }

    public String serverUrl() {
		try {
			// Uses the long country form, so Canadian procedures are requested under "Canada" but
			// stored locally under "CN". Any failure gives the empty string.
			String cycle = country(true).equalsIgnoreCase("us") ? Static.getMergeCycle().us_procedure.cycle : Static.getMergeCycle().can_procedure.cycle;
			return String.format("%sProcedures/%s/%s/flat/%s", Initialization.Urls.server, country(true), cycle, filename);
		} catch (Exception e) {
			return "";
		}
    }

    public void download(boolean background) {
        download(background, null);
    }

    public void download(boolean background, SimpleFileDownloaderCompletion completion) {
        SimpleFileDownloader dl = new SimpleFileDownloader(false);
        dl.completion = completion;
        // Background mode runs on AsyncTask's shared thread pool; otherwise runDownload blocks the
        // calling thread. The completion may be null.
        if (background) {
            dl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUrl(), filePath());
        } else {
            dl.runDownload(serverUrl(), filePath());
        }
    }

    public void getGeoreference() {
        georeference = DataSource.georeferencesForProcedure(key);
    }
}
