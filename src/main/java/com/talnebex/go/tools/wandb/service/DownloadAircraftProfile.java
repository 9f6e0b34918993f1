/*
 * Downloads an aircraft's weight-and-balance package for the active user, unpacks it, parses it
 * into the given Profile and then fetches the aircraft's image. getAircraftProfiles enqueues the
 * zip request, and its callback writes the zip and calls unZipFile. unZipFile's background task
 * extracts the entries beside the zip and calls parseFiles; its main-thread step then requests the
 * image named by the parsed main data. The failure branches clear the profile's downloading flag
 * through downloadEnded, while the image callback's success branch clears it itself after
 * recording the download. All paths are built from the user-defined W&B folder, the lower-cased
 * username and the registration.
 */
package com.talnebex.go.tools.wandb.service;

import android.os.AsyncTask;

import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.tools.wandb.adapters.GridAdapter;
import com.talnebex.go.tools.wandb.profile.Parser;
import com.talnebex.go.tools.wandb.profile.Profile;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.retrofit.ApiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadAircraftProfile {

    private Root root;
    /**
     * Filled by parseFiles, in the order main, limits, fuel.
     */
    private Parser[] parsers;
    private GridAdapter gridadapter;
    private Profile profile;
    private UserDefined userdef;
    private WBApi mService;
    /**
     * username is stored lower case for file paths and sent upper case in requests; ac_reg is the
     * profile's registration, used both in the request and as the extraction folder name.
     */
    private String username, ac_reg;
    private final String SEP = File.separator;

    public DownloadAircraftProfile(Root root, GridAdapter gridadapter, Profile profile) {

        this.root        = root;
        this.gridadapter = gridadapter;
        this.profile     = profile;
        username         = Static.active_username().toLowerCase();
        ac_reg           = profile.getAircraftReg();
        userdef          = new UserDefined(root);
        mService         = ApiUtils.getWBService();
    }

    /**
     * Starts the download and returns at once; the rest runs in the Retrofit callbacks. This class
     * never sets the downloading flag, it only clears it.
     */
    public void getAircraftProfiles() {

        mService.getAircraftProfiles(username.toUpperCase(), ac_reg, "END").enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The zip goes into the user's folder, for example userdef.wandb +
                // "jdoe/N123AB.zip", and unZipFile extracts into that same parent folder.
                File file = new File(userdef.wandb + username + SEP + ac_reg + ".zip");

                // Extraction starts only when the body was written to disk. On failure the
                // profile's downloading flag is cleared.
                if(Libs.writeFileToDisk(response.body(), file.getAbsolutePath())) {

                    unZipFile(file);
                } else {
                    downloadEnded();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                downloadEnded();
            }
        });
    }

    /** Clears the profile's downloading flag and redraws the grid, if there is one. */
    private void downloadEnded() {
        profile.setDownloading(false);
        if(gridadapter != null) gridadapter.notifyDataSetChanged();
    }

    /**
     * Extracts the zip on the thread pool into its own folder, renaming main.dat, limits.dat and
     * fuel.dat to the names parseFiles reads, then parses; the image request follows on the main
     * thread.
     */
    private void unZipFile(File zip_file) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ZipInputStream zis = null;
                FileOutputStream fos = null;

                try {

                    zis = new ZipInputStream(new FileInputStream(zip_file));

                    ZipEntry ze = zis.getNextEntry();
                    File directory = zip_file.getParentFile();

                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    while (ze != null) {

                        String filename = ze.getName();

                        // Entries named exactly WBTEMP or .NOMEDIA, in any case, are not
                        // extracted.
                        if(filename.equalsIgnoreCase("WBTEMP") || filename.equalsIgnoreCase(".NOMEDIA")) {

                            ze = zis.getNextEntry();
                            continue;
                        }

                        // The path ends up lower case, except the registration, which keeps its
                        // case. Example with ac_reg "N123AB": "WBTEMP/MAIN.DAT" becomes
                        // "wbtemp/main.dat", then "N123AB/main.dat".
                        String new_filename = filename.toLowerCase().replace("wbtemp" + SEP, ac_reg + SEP);

                        File file = new File(zip_file.getParent() + SEP + new_filename);

                        // The three data files lose their extension, so "N123AB/main.dat" is
                        // written as "N123AB/main"; endsWith also matches longer names such as
                        // "xfuel.dat".
                        if(file.getName().endsWith("fuel.dat"))
                            file = new File(file.getParent() + SEP + "fuel");

                        if(file.getName().endsWith("limits.dat"))
                            file = new File(file.getParent() + SEP + "limits");

                        if(file.getName().endsWith("main.dat"))
                            file = new File(file.getParent() + SEP + "main");

                        // Skip entries that would land outside the target directory
                        if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + SEP)) {

                            ze = zis.getNextEntry();
                            continue;
                        }

                        // Parent folders are created for every entry that passes the check,
                        // including directory entries.
                        File fmd = new File( file.getParent() );
                        fmd.mkdirs();

                        // A directory entry only gets its parent folder here; the folder itself is
                        // created when a file inside it is written.
                        if (!ze.isDirectory()) {

                            fos = new FileOutputStream(file);

                            byte[] buffer = new byte[512];
                            int len;

                            // read returns -1 at the end of the current entry, not of the archive,
                            // so each file gets only its own bytes.
                            while ((len = zis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }

                            fos.flush();
                            // fos is closed after each entry, so the finally block only has an
                            // open stream to close when an exception stops a write part-way.
                            fos.close();
                        }

                        ze = zis.getNextEntry();
                    }

                } catch (Exception e) {
                    // Any error ends extraction but not the task: files written so far stay and
                    // parsing still runs.
                    e.printStackTrace();
                } finally {
                    if (zis != null) {
                        try {
                            zis.closeEntry();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (zis != null) {
                        try {
                            zis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Parsing runs even after a failed extraction, reading whatever main, limits and
                // fuel files the registration folder holds.
                parseFiles();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Without a parsed main file no image is requested; the downloading flag is
                // cleared here instead.
                if(profile.getMain() == null) {
                    downloadEnded();
                    return;
                }

                // The image file name is the parsed main data's ACPerformance value plus ".jpg".
                mService.getAircraftImage(profile.getMain().getACPerformance() + ".jpg").enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // The image is saved without an extension as "image" in the registration
                        // folder, whose folders are created when the file does not yet exist.
                        final File file = new File(userdef.wandb + username + SEP + ac_reg + SEP + "image");

                        if(!file.exists()) file.getParentFile().mkdirs();

                        // The flow continues whatever this write returns.
                        Libs.writeFileToDisk(response.body(), file.getAbsolutePath());

                        // The flag is cleared here rather than through downloadEnded so the grid
                        // is refreshed once, after the downloaded state below is set.
                        profile.setDownloading(false);

                        File zip = new File(userdef.wandb + username + SEP + ac_reg + ".zip");
                        // The zip is removed only on this path; on the failure paths it is left on
                        // disk.
                        if(zip.exists()) zip.delete();

                        File upd = new File(userdef.wandb + username + SEP + ac_reg);
                        if(upd.exists()) {

                            File md = new File( upd.getAbsoluteFile() + File.separator + "main");
                            // The profile counts as downloaded only when the extracted main file
                            // holds more than one byte.
                            if(md.exists() && md.length() > 1) {
                                profile.setDownloaded(true);
                            }
                        }

                        if(gridadapter != null) gridadapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // When the image request fails the zip stays and the profile is not marked
                        // downloaded, even if parsing succeeded.
                        downloadEnded();
                    }
                });
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the three renamed files, parses each into its part of the profile and caches the three
     * results in one file.
     */
    private void parseFiles() {

        File[] files = {
                new File(userdef.wandb + username + SEP + ac_reg + SEP + "main"),
                new File(userdef.wandb + username + SEP + ac_reg + SEP + "limits"),
                new File(userdef.wandb + username + SEP + ac_reg + SEP + "fuel")
        };

        // A missing or unreadable file reaches its Parser as null text.
        parsers = new Parser[] {
            new Parser(Parser.DATA_TYPE.MAIN,   getFileContents(files[0].getAbsolutePath()), ac_reg),
            new Parser(Parser.DATA_TYPE.LIMITS, getFileContents(files[1].getAbsolutePath()), ac_reg),
            new Parser(Parser.DATA_TYPE.FUEL,   getFileContents(files[2].getAbsolutePath()), ac_reg)
        };

        try {

            // The parsers are run one after another in the order main, limits, fuel, each joined
            // before the next begins.
            parsers[0].run();
            parsers[0].join();

            parsers[1].run();
            parsers[1].join();

            parsers[2].run();
            parsers[2].join();

            // Each result is read from the parser built for its data type: index 0 main, 1 limits,
            // 2 fuel.
            profile.setMain(parsers[0].getMain());
            profile.setLimits(parsers[1].getLimits());
            profile.setFuel(parsers[2].getFuel());

            Object[] objects = new Object[] {
                    profile.getMain(),
                    profile.getLimits(),
                    profile.getFuel()
            };

            // The file "parsed" holds an Object array of main, limits and fuel in that order, so
            // its layout depends on this order.
            final File file = new File(userdef.wandb + username + SEP + ac_reg + SEP + "parsed");

            if(!file.getParentFile().exists()) file.getParentFile().mkdirs();

            Libs.writeObjFile(file, objects);

        } catch (InterruptedException e) {

            // An interrupted join skips setting the profile and writing the cache file.
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file as text, read in 8192-char chunks with FileReader's default charset;
     * gives null when the file is missing or any read step throws.
     */
    private static String getFileContents(final String file_name) {

        StringWriter sw = null;
        BufferedReader reader = null;
        boolean failed = false;

        try {

            File file = new File(file_name);

            if (!file.exists()) return null;

            reader = new BufferedReader(new FileReader(file), 8192);
            sw = new StringWriter();

            int read;
            char[] cbuf;
            cbuf = new char[8192];

            while ((read = reader.read(cbuf)) != -1)
                sw.write(cbuf, 0, read);

        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {

            if (reader != null) {

                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return (!failed) ? sw.toString() : null;
    }
}
