/*
 * Downloads files over HTTP on an AsyncTask worker from url/path pairs. Each body is streamed into
 * a ".download" part file, renamed over the target, and unpacked when the path contains ".zip".
 * Before any transfer it checks connectivity through the Static.root activity and stops early when
 * offline. Completion and failure callbacks are posted to the UI thread with runOnUiThread, and
 * they are skipped once that activity is finishing.
 */
package com.talnebex.go.util.downloader;

import android.os.AsyncTask;

import com.talnebex.go.Static;
import com.talnebex.go.util.InetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class SimpleFileDownloader extends AsyncTask<String, Void, Void> {

    /**
     * When true, a failed pair also deletes the target file; the listener constructor leaves it
     * false.
     */
    public boolean isSetup;

    public SimpleFileDownloader(Boolean isSetup) {
        super();

        this.isSetup = isSetup;
    }

    public SimpleFileDownloader(SimpleFileDownloaderCompletion completion) {
        super();

        this.completion = completion;
    }

    @Override
    protected Void doInBackground(String... args) {
        runDownload(args);
        return null;
    }

    /**
     * args must come in url/path pairs; an odd trailing url makes args[i + 1] throw outside the
     * try.
     */
    public void runDownload(final String... args)
    {

        // When offline, one failure naming only the first url is posted, no pair is tried, and no
        // files are touched.
        if ( !InetUtil.isConnected(Static.root) ) {
            if ( this.completion != null && !Static.root.isFinishing() ) Static.root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener field is read when the Runnable runs on the UI thread, not when
                    // it is posted.
                    SimpleFileDownloader.this.completion.downloadFailed(args[0], new Exception("no internet connection"));
                }
            });
            return;
        }

        for(int i = 0; i < args.length; i+=2)
        {
            String urlString = args[i];
            // "a//b" becomes "a/b". The path is final so that the posted Runnable can capture it.
            final String downloadPath = args[i+1].replaceAll("/+", "/");

            File partFile = new File(downloadPath+".download");
            final File targetFile = new File(downloadPath);

            HttpURLConnection urlConnection = null;
            try {
                File directory = new File(targetFile.getParent() + "/");
                directory.mkdirs();

                if ( partFile.exists() ) {
                    partFile.delete();
                }
                partFile.createNewFile();

                URL url = new URL(urlString);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                // Any status other than 200 is thrown as a failure, so the catch below reports it
                // and the later pairs still run.
                if ( urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
                    InputStream inputStream = urlConnection.getInputStream();
                    //copy the contents from website to a local file
                    Thread.interrupted();
                    OutputStream output = new FileOutputStream(partFile.getPath());
                    try {
                        byte[] buffer = new byte[2*1024];
                        int bufferLength = 0;
                        while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                            output.write(buffer, 0, bufferLength);
                        }

                        output.flush();
                    } finally {
                        output.close();
                        inputStream.close();
                    }

                    // The old target is deleted only after the full body is in the part file, so a
                    // failed transfer keeps any earlier copy unless isSetup removes it.
                    if (partFile.exists() && targetFile.exists()) targetFile.delete();
                    partFile.renameTo(targetFile);

                    if ( targetFile.getPath().toLowerCase().contains(".zip") ) {
                        FileInputStream fis = new FileInputStream(downloadPath);
                        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                        try {
                            // Opening and closing the archive as a ZipFile makes a corrupt file
                            // throw here, before any entry is extracted.
                            ZipFile zf = new ZipFile(downloadPath);
                            zf.close();
                            ZipEntry entry = null;
                            String destinationDirectory = targetFile.getParent() + "/";
                            byte[] buffer2 = new byte[1024];
                            // Each entry goes under the zip's directory. An entry that resolves
                            // outside it, such as "../x", makes entryFile throw; entries already
                            // written stay, and the pair is reported as failed.
                            while ((entry = zis.getNextEntry()) != null) {
                                String entryName = entry.getName();
                                if (!entry.isDirectory()) {
                                    File file = entryFile(destinationDirectory, entryName);
                                    File parent = file.getParentFile();
                                    if (parent != null) {
                                        parent.mkdirs();
                                    }
                                    if ( file.exists() ) {
                                        file.delete();
                                    }
                                    file.createNewFile();
                                    FileOutputStream fout = new FileOutputStream(file);
                                    try {
                                        int readLen = 0;
                                        while ((readLen = zis.read(buffer2)) != -1) {
                                            fout.write(buffer2, 0, readLen);
                                        }
                                    } finally {
                                        fout.close();
                                    }
                                    zis.closeEntry();
                                }
                                else  {
                                    entryFile(destinationDirectory, entryName).mkdirs();
                                }
                            }
                        } finally {
                            zis.close();
                        }
                        // the extracted archive is replaced by an empty file of the same name
                        targetFile.delete();
                        targetFile.createNewFile();
                    }
                    // The callback is posted, not run, so it may fire after the loop has moved on
                    // to the next pair.
                    if(this.completion != null && !Static.root.isFinishing()) {
                        Static.root.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SimpleFileDownloader.this.completion.downloadCompleted(urlString, downloadPath);
                            }
                        });
                    }
                }
                else {
                    throw new IOException("HTTP " + urlConnection.getResponseCode());
                }
            }
            catch (final Exception e) {
                // Failures are posted the same way, including non-200 status, zip errors and I/O
                // errors; the exception is final so the Runnable can pass it on.
                if(this.completion != null && !Static.root.isFinishing()) {
                    Static.root.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleFileDownloader.this.completion.downloadFailed(urlString, e);
                        }
                    });
                    if(urlConnection != null) urlConnection.disconnect();
                }

                // With isSetup, a failure also removes any existing target, so no earlier copy
                // survives a failed setup download.
                if ( isSetup && targetFile.exists() ) {
                    targetFile.delete();
                }
                if ( partFile.exists() ) {
                    partFile.delete();
                }
                e.printStackTrace();
            } finally {
                if(urlConnection != null) urlConnection.disconnect();
            }
        }
    }


    /**
     * Canonicalizes both paths and accepts only the base or paths beneath it. With base /d/maps,
     * "a/b.bin" gives /d/maps/a/b.bin, while "../x" gives /d/x and throws.
     */
    private static File entryFile(String destinationDirectory, String entryName) throws IOException {
        File base = new File(destinationDirectory).getCanonicalFile();
        File file = new File(base, entryName).getCanonicalFile();
        if (!file.equals(base) && !file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return file;
    }

    /**
     * Optional listener, read on the UI thread each time a posted callback runs.
     */
    public SimpleFileDownloaderCompletion completion;
}
