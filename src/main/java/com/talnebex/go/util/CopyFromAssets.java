package com.talnebex.go.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Copies files shipped in the app's assets into its folders.
 */
public class CopyFromAssets {

    /** Copies asset name into folder dir under the same name. */
    public static boolean copy(Context context, String dir, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Libs.writeFileToDisk(in, new File(dir, name).getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Stores the lines of text asset name as a list object (for Libs.readListFile). */
    public static boolean copyAsListObj(Context context, String dir, String name) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return Libs.writeObjFile(new File(dir, name), (Object) lines);
    }
}
