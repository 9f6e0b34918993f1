/*
 * Fetches the list of aircraft registered to a user and stores it for the weight-and-balance
 * screen. doInBackground posts the upper-cased username and password as a form to the user-check
 * URL and turns the reply into Profile objects that hold only registration and category.
 * onPostExecute then hands the outcome to the WBLayout if it is still the current fragment: on
 * success it writes the list to file_dest and reloads its grid, otherwise it shows an error toast.
 * The failed field is the only signal passed between the two steps.
 */
package com.talnebex.go.tools.wandb.service;

import android.os.AsyncTask;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.tools.wandb.WBLayout;
import com.talnebex.go.tools.wandb.profile.Profile;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class DownloadUserAircrafts extends AsyncTask<Void, Void, Void> {

    private String username, password, file_dest;
    private ArrayList<Profile> profiles;
    private boolean failed;

    public DownloadUserAircrafts(String username, String password, String file_dest) {

        this.username  = username;
        this.password  = password;
        this.file_dest = file_dest;

        // Creates the destination's parent folder up front so the later object write has a place
        // to go.
        if(!new File(file_dest).getParentFile().exists()) new File(file_dest).getParentFile().mkdirs();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        profiles = new ArrayList<>();
        // failed starts true on each run and turns false only after the whole reply has been
        // parsed, so an exception and an early return both count as failure.
        failed   = true;
    }

    @Override
    protected Void doInBackground(Void... params) {

        BufferedReader reader = null;

        try {

            URL url = new URL(Source.Urls.UserCheck());

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(120000);

            // Both values are upper-cased before encoding; for example "jdoe" and "abc" give
            // WBU=JDOE&WBP=ABC.
            byte[] postData = ("WBU=" + URLEncoder.encode(username.toUpperCase(), "UTF-8") + "&WBP=" + URLEncoder.encode(password.toUpperCase(), "UTF-8")).getBytes(StandardCharsets.UTF_8);
            int postDataLength = postData.length;

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            // Content-Length is the byte count of the encoded form, which equals its character
            // count since URL encoding leaves only ASCII.
            connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                wr.write(postData);
            }

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 512);

            StringWriter sw = new StringWriter();

            char[] cbuf = new char[512];
            int read;

            // Reads until the end of the reply.
            while ((read = reader.read(cbuf)) != -1) {
                sw.write(cbuf, 0, read);
            }

            String result = sw.toString();
            result = result.trim();

            // A reply without both separators is treated as failure without an exception.
            if(!result.contains("|") || !result.contains("^")) return null;

            // Records are split on ^ and fields on |; "N123AB|C172^N456CD|PA28^" gives two
            // profiles, since split drops the trailing empty string. A record without | throws,
            // which leaves failed true and nothing written.
            for(String s : result.split("\\^")) {
                Profile p = new Profile();
                p.setAircraftReg(s.trim().split("\\|")[0]);
                p.setCategory(s.trim().split("\\|")[1]);
                profiles.add(p);
            }

            profiles.trimToSize();
            failed   = false;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // If the user has left the screen the result is dropped: no file is written and no message
        // is shown.
        if(Root.currentfragment[1] instanceof WBLayout) {

            WBLayout wbl = (WBLayout) Root.currentfragment[1];
            wbl.loading.dismiss();

            if (!failed) {

                Libs.writeObjFile(file_dest, profiles);
                wbl.loadGridview();

            } else {

                CTToast.showStatusMessage(Static.root, "Error downloading profiles");
            }
        }
    }
}
