/*
 * Runs the app's first-time setup screen: a background task checks that external storage is
 * writable and has room, clears the layers directory, calls Initialization.initialSetup and then
 * downloads the data files one after another while the progress views track each file. The
 * merge-number file is fetched first because the airports cycle read from it decides which
 * airports database is downloaded next. On success the task makes a backup, switches to the
 * airports view and shows login. On failure it shows Retry and, if a backup exists, Cancel, which
 * restores that backup. mSetup holds the last started task so onResume can tell whether to start
 * another.
 */
package com.talnebex.go.appInitialization.initial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.downloads.manage.MiscManager;
import com.talnebex.go.util.InetUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InitialLayout extends Fragment {

    private TextView mTitle;
    private TextView mInstructions;
    private TextView mPercent;
    private ProgressBar mProgressBar;
    private Button mRetry;
    private Button mCancel;
    private InitialSetup mSetup; // the setup started last, from onResume or Retry
    /**
     * Used to post progress updates to the UI thread and to show login when setup finishes; other
     * paths post through Static.root instead.
     */
    private Root root;

    public InitialLayout(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mSetup across configuration changes, so onResume after a
        // rotation finds the running task and does not start a second one.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment__intitialization, container, false);

        mTitle = rootView.findViewById(R.id.textDownloadTitle);
        mInstructions = rootView.findViewById(R.id.textSetupInstructions);
        mPercent = rootView.findViewById(R.id.textDownloadPercent);
        mProgressBar = rootView.findViewById(R.id.progressInitialSetup);
        mRetry = rootView.findViewById(R.id.buttonRetry);
        mCancel = rootView.findViewById(R.id.buttonCancel);

        mRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Retry starts a fresh task without checking mSetup; its onPreExecute then
                // replaces mSetup with the new task.
                new InitialLayout.InitialSetup().execute();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel puts back the backed-up data, leaves this screen, then reloads the merge
                // cycle from the restored merge-number file so Static.mergeCycle matches the
                // restored files; a failure to load it is only logged.
                cancelSetup();

                showAirports();

                try {
                    Static.setMergeCycleWithPath(Initialization.Paths.mergeNumberPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup starts when the fragment resumes, unless a setup is running or has finished. A
        // failed setup cancels itself, so it starts again.
        if(mSetup == null || mSetup.isCancelled())
        {
            new InitialLayout.InitialSetup().execute();
        }
    }

    private void showAirports()
    {
        // Switches views by simulating a tap on the airports navigation item, so its own click
        // handler does the navigation.
        Root.navitems.get(Root.NavItemType.AIRPORTS).getItemLayout().performClick();
    }

    private void makeBackup()
    {
        MiscManager manager = new MiscManager();
        manager.makeBackup();
    }

    private void cancelSetup()
    {
        MiscManager manager = new MiscManager();
        manager.restoreFromBackup();
    }

    private boolean checkForBackup()
    {
        MiscManager manager = new MiscManager();
        return manager.isBackupAvailable();
    }

    /**
     * This runs on the background thread. Errors are logged here and rethrown, so the caller stops
     * and reports the failure.
     */
    private void runDownload(String server_url, String local_path, final String name)
    {
        // Declared outside the try so the catch block can delete whichever of the two files exists
        // when a step fails.
        File source_file = null;
        File target_file = null;

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            // Data is written to "<local_path>.download" and renamed only after the whole body is
            // read, so a broken transfer never leaves a partial file at the final path.
            File file = new File(local_path + ".download");

            source_file = file; // Partial download
            target_file = new File(local_path); // Final

            String dir = target_file.getParent() + "/";
            File dirReference = new File(dir);
            // Creates any missing parent directories; createNewFile below would fail without them.
            dirReference.mkdirs();

            if(source_file.exists())
            {
                source_file.delete();
            }
            source_file.createNewFile();

            URL url = new URL(server_url);
            urlConnection = (HttpURLConnection)url.openConnection();
            // Read timeout 10 s, connect timeout 15 s; a timeout throws and goes through the catch
            // cleanup like any other failure.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            urlConnection.connect();

            // Any status other than 200 becomes an IOException, so the partial file is removed and
            // the failure reaches the setup task.
            if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + urlConnection.getResponseCode());
            }

            // getContentLength gives -1 when the server sends no length; the bar then goes
            // indeterminate and the percent text stays at 0%.
            final int fileSize = urlConnection.getContentLength();

            Static.root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPercent.setText("0%");
                    mProgressBar.setIndeterminate(fileSize <= 0);
                    mProgressBar.setMax(fileSize);
                    mProgressBar.setProgress(0);
                }
            });

            inputStream = urlConnection.getInputStream();
            outputStream = new FileOutputStream(source_file.getPath());

            byte[] mBuffer = new byte[2048];
            int percent = 0;
            int downloaded = 0;
            // percent holds the running byte count, not a percentage. With fileSize 1,000,000,
            // after 250,000 bytes prog is 25.0, the text shows "25%" and the bar progress is
            // 250,000 against a max of 1,000,000. One UI update is posted for each read of up to
            // 2048 bytes.
            while((downloaded = inputStream.read(mBuffer)) != -1)
            {
                percent = percent + downloaded;
                outputStream.write(mBuffer, 0, downloaded);
                final double prog = fileSize > 0 ? ((double)percent / fileSize) * 100 : 0;
                final int finalPercent = percent;
                root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTitle.setText("Downloading " + name);
                        mPercent.setText((int)prog + "%");
                        mProgressBar.setProgress(finalPercent);
                    }
                });
            }

            outputStream.flush();
            // Streams are closed before the rename so the file is complete on disk when it moves.
            outputStream.close();
            inputStream.close();

            if(source_file.exists() && target_file.exists())
            {
                // Any older file at the final path is removed first so the rename can replace it.
                target_file.delete();
            }

            source_file.renameTo(target_file);
        }
        catch (Exception e)
        {
            // Cleanup removes the final file too, so a complete copy left from an earlier run is
            // lost when its re-download fails. Wrapping in RuntimeException lets the setup task's
            // catch treat it as a failed setup.
            e.printStackTrace();
            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if(target_file != null && target_file.exists())
            {
                target_file.delete();
            }
            if(source_file != null && source_file.exists())
            {
                source_file.delete();
            }
            throw new RuntimeException(e);
        }
        finally {
            // After the normal path the streams are already closed; closing again here covers the
            // exception path, and errors from it are only logged.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Skips null and logs an IOException instead of throwing, so the rest of the finally cleanup
     * still runs.
     */
    private void closeQuietly(Closeable closeable)
    {
        if(closeable != null)
        {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One setup run: onPreExecute and onPostExecute run on the UI thread, doInBackground on a
     * worker thread, which touches views only through runOnUiThread.
     */
    private class InitialSetup extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the work starts, so onResume sees a running task and
            // does not launch another.
            mSetup = this;

            mTitle.setText("Initial Setup");
            mInstructions.setText("Allow the download to complete before continuing.");
            mProgressBar.setEnabled(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String storagePath = Environment.getExternalStorageDirectory().toString();
            File testFile = new File(storagePath + File.separator + "rwcheck.tmp");

            boolean canWriteToSDCard = false;

            // A leftover test file from an earlier run is removed before the write test.
            if(testFile.exists())
            {
                canWriteToSDCard = testFile.delete();
            }

            FileWriter writer = null;

            try
            {
                writer = new FileWriter(testFile);
                String content = "Test";
                writer.write(content);
                // Set only when the write succeeds; close failures below are logged and do not
                // change the result.
                canWriteToSDCard = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(writer != null)
                {
                    try {
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Storage counts as usable only if the write worked and the test file can be deleted
            // again.
            boolean result = canWriteToSDCard && testFile.delete();
            if(!result)
            {
                Static.root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTitle.setText("SD Card Failed");
                        mInstructions.setText("We cannot write to your device's SD Card.");
                    }
                });
                // After cancel(true) AsyncTask calls onCancelled instead of onPostExecute, so the
                // finished screen, backup and login are skipped; isCancelled() is then true, so
                // the next onResume starts setup again.
                cancel(true);
                return null;
            }

            StatFs stat = new StatFs(storagePath);
            // Free bytes are block size times available blocks, and despite its name megAvailable
            // holds bytes. For example 4096-byte blocks times 19,000 free blocks gives 77,824,000,
            // below 80,000,000, so Out of Storage is shown.
            long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            long megAvailable = bytesAvailable;
            if(megAvailable < 80000000)
            {
                Static.root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTitle.setText("Out of Storage");
                        mInstructions.setText("Our app requires a minimum of 80 MBs to setup.");
                    }
                });
                cancel(true);
                return null;
            }

            // Called from the worker thread, so it posts its view changes to the UI thread;
            // checkForBackup also runs there and decides whether Cancel is offered.
            final Runnable failedRunnable = new Runnable() {
                @Override
                public void run() {
                    Static.root.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTitle.setText("Setup Failed");
                            mInstructions.setText("TalneBex Go has failed initializing.");
                            mRetry.setVisibility(View.VISIBLE);
                            if(checkForBackup())
                            {
                                mCancel.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mCancel.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            };

            final Runnable noConnectionRunnable = new Runnable() {
                @Override
                public void run() {
                    Static.root.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTitle.setText("No Internet Connection");
                            mInstructions.setText("A connection is required to download the essential files.");
                            mRetry.setVisibility(View.VISIBLE);
                            if(checkForBackup())
                            {
                                mCancel.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mCancel.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            };

            try
            {
                File delete_path = new File(Initialization.Paths.layersPath);
                // The layers directory is cleared before initialSetup so the new setup starts with
                // no old layer files.
                deleteDirectory(delete_path);

                Initialization.initialSetup();

                // Connectivity is checked once here; a connection lost later surfaces as an
                // exception and shows Setup Failed instead.
                if(InetUtil.isConnected(Static.root))
                {
                    String mergeNumberDownloadUrl = Initialization.Urls.server + Initialization.Urls.mergeNumberUrl;
                    String mergeNumberPath = Initialization.Paths.mergeNumberPath;
                    runDownload(mergeNumberDownloadUrl, mergeNumberPath, "Essential Files");

                    // Parses the file just downloaded into Static.mergeCycle, which the airports
                    // cycle below is read from.
                    Static.setMergeCycleWithPath(mergeNumberPath);

                    // A cycle value that is not an integer throws NumberFormatException, which
                    // ends setup as Setup Failed.
                    int airportsCycle = Integer.valueOf(Static.mergeCycle.airports_db.cycle);
                    String airportsDownloadUrl = String.format(
                            Initialization.Urls.downloadAirportsUrl,
                            String.valueOf(airportsCycle)
                    );
                    // For cycle 42 the file is airportsDatabasePath + "Airports_42.sqlite" and the
                    // URL comes from the downloadAirportsUrl pattern with "42" filled in.
                    String airportsPath = Initialization.Paths.airportsDatabasePath + String.format(
                            "Airports_%s.sqlite",
                            String.valueOf(airportsCycle)
                    );
                    // Downloads run in order; if one throws, the later ones are skipped while
                    // files already downloaded stay in place.
                    runDownload(airportsDownloadUrl, airportsPath, "Airports Database");

                    String stateOutlineDownloadUrl = Initialization.Urls.stateOutlineUrl;
                    String stateOutlinePath = Initialization.Paths.stateOutlinePath;
                    runDownload(stateOutlineDownloadUrl, stateOutlinePath, "State Outlines");

                    String runwaysXmlUrl = Initialization.Urls.runwaysFileUrl;
                    String runwaysXMLPath = Initialization.Paths.runwaysXMLPath;
                    runDownload(runwaysXmlUrl, runwaysXMLPath, "Runway Centerlines");

                    String worldMapUrl = Initialization.Urls.worldMapUrl;
                    String worldMapPath = Initialization.Paths.worldMapPath;
                    runDownload(worldMapUrl, worldMapPath, "World Map");
                }
                else
                {
                    noConnectionRunnable.run();
                    cancel(true);
                    return null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                failedRunnable.run();
                cancel(true);
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            mProgressBar.setEnabled(false);
            mProgressBar.setVisibility(View.INVISIBLE);
            mRetry.setVisibility(View.INVISIBLE);
            mCancel.setVisibility(View.INVISIBLE);
            mPercent.setText("100%");
            mTitle.setText("Finished");
            mInstructions.setText("TalneBex Go has finished initializing the app and is now ready for use.");

            // The backup is taken from the freshly downloaded files, which later lets Cancel offer
            // a restore after a failed setup.
            makeBackup();

            showAirports();

            root.displayLogin();
        }
    }

    /**
     * Deletes children before the directory itself, since File.delete does not remove a non-empty
     * directory; a path that does not exist is left alone.
     */
    private void deleteDirectory(File file)
    {
        if(file.exists())
        {
            if(file.isDirectory())
            {
                for(File sub_file : file.listFiles())
                {
                    if(sub_file.isDirectory())
                    {
                        deleteDirectory(sub_file);
                    }
                    else
                    {
                        sub_file.delete();
                    }
                }
            }
            file.delete();
        }
    }
}
