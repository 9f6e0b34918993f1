/*
 * Reads and writes app files in three forms: Java-serialized objects, UTF-8 text and raw byte
 * streams from downloads. The writers create missing parent folders first and report success as a
 * boolean, printing IOExceptions instead of throwing them. Object readers return null when a file
 * is absent, unreadable or holds another type; the typed helpers return an empty collection or
 * false instead. The typed serialize/deserialize pairs all go through writeObject and readObjFile,
 * so each reads what its partner wrote.
 */
package com.talnebex.go.util;

import com.talnebex.go.Source;
import com.talnebex.go.maps.navaid.CustomWaypoint;
import com.talnebex.go.routes.model.Route;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * File helpers: objects are kept with Java serialization, text (a String) is written as UTF-8.
 * Writers return whether the file was written; readers return null when it can't be read.
 */
public class Libs {

    /**
     * Lives in Source.Dirs.bin and is used by both serializeRoute and deserializeRoute, so the
     * saved route is one file, overwritten on each save.
     */
    private static final String ROUTE_FILE = "current_route.ser";

    /** Hides a folder from the media scanner. */
    public static void createNoMediaFile(String dir) {
        File folder = new File(dir);
        // An existing .nomedia file is left as it is, because createNewFile only creates a missing
        // file.
        folder.mkdirs();
        try {
            new File(folder, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- serialized objects

    public static Object readObjFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // Any Exception, including ClassNotFoundException or an InvalidClassException after a
        // class's serialVersionUID changes, ends in null rather than reaching the caller.
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object readObjFile(String path) {
        return readObjFile(new File(path));
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> readListFile(String path) {
        Object o = readObjFile(path);
        // A file holding anything other than an ArrayList, or nothing readable, gives null; the
        // element types are not checked.
        return o instanceof ArrayList ? (ArrayList<String>) o : null;
    }

    /**
     * Parent folders are created first so that a path under a new folder still writes; an existing
     * file is overwritten.
     */
    private static boolean writeObject(File file, Object obj) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeObjFile(File file, Object obj) {
        return writeObject(file, obj);
    }

    public static boolean writeObjFile(String path, Object obj) {
        return writeObject(new File(path), obj);
    }

    /** Text is written as it is, for readStringFile. */
    public static boolean writeObjFile(File file, String text) {
        return writeStringToFile(file, text);
    }

    public static boolean writeObjFile(String path, String text) {
        return writeStringToFile(new File(path), text);
    }

    public static boolean serializeArrayList(ArrayList<Object> list, File file) {
        return writeObject(file, list);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Object> deserializeArrayList(File file) {
        Object o = readObjFile(file);
        // A missing or mistyped file gives an empty list rather than null, so callers can iterate
        // straight away.
        return o instanceof ArrayList ? (ArrayList<Object>) o : new ArrayList<>();
    }

    public static boolean serializeBoolean(boolean value, File file) {
        return writeObject(file, value);
    }

    public static boolean deserializeBoolean(File file) {
        Object o = readObjFile(file);
        // A missing file reads as false, the same as a stored false.
        return o instanceof Boolean && (Boolean) o;
    }

    public static boolean serializeObject(HashMap<String, Object> map, File file) {
        return writeObject(file, map);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> deserializeObject(File file) {
        Object o = readObjFile(file);
        return o instanceof HashMap ? (HashMap<String, Object>) o : new HashMap<>();
    }

    /** The user's custom waypoints; an empty list when there are none or the file is unreadable. */
    @SuppressWarnings("unchecked")
    public static ArrayList<CustomWaypoint> deserializeCustomWaypoints(File file) {
        ArrayList<CustomWaypoint> result = new ArrayList<>();
        Object o = readObjFile(file);
        // Items that are not CustomWaypoint are skipped instead of failing the whole list, so a
        // stored list of three with one foreign entry yields two waypoints.
        if (o instanceof ArrayList) {
            for (Object item : (ArrayList<Object>) o) {
                if (item instanceof CustomWaypoint) {
                    result.add((CustomWaypoint) item);
                }
            }
        }
        return result;
    }

    public static boolean serializeCustomWaypoints(ArrayList<CustomWaypoint> waypoints, File file) {
        return writeObject(file, waypoints);
    }

    /** Keeps the route on the map across starts. */
    public static boolean serializeRoute(Route route) {
        return writeObject(new File(Source.Dirs.bin, ROUTE_FILE), route);
    }

    public static Route deserializeRoute() {
        Object o = readObjFile(new File(Source.Dirs.bin, ROUTE_FILE));
        // Null when no route was saved or the file holds another type.
        return o instanceof Route ? (Route) o : null;
    }

    // ---- text

    public static boolean writeStringToFile(File file, String text) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike readStringFile, this lets failures reach the caller. The whole file is read into
     * memory before decoding, so a multi-byte character split across 8192-byte chunks still
     * decodes correctly.
     */
    public static String stringFromFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static String readStringFile(File file) {
        try {
            return stringFromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // ---- downloads

    public static boolean writeFileToDisk(ResponseBody body, String path) {
        if (body == null) {
            return false;
        }
        // try-with-resources closes the body's stream here once the copy ends.
        try (InputStream in = body.byteStream()) {
            return writeFileToDisk(in, path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 8192-byte chunks; the caller owns in and must close it.
     */
    public static boolean writeFileToDisk(InputStream in, String path) {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy removes the partial file, so a half-written download is not left at
            // path.
            file.delete();
            return false;
        }
    }
}
