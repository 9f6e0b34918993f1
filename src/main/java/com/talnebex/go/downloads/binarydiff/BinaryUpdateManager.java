/*
 * Rebuilds a file from a source file and a bsdiff-format patch, then checks it against an expected
 * MD5. applyPatch reads both files whole, has patch() produce the new bytes in memory, writes them
 * to a temporary file beside the target and renames that into place, deleting the patch only after
 * the rename succeeds. patch() reads the 32-byte header with offtin, opens the three bzip2 blocks
 * with block() and walks control triples until the new size is filled. verifyPatch hashes the
 * written target, so it belongs after applyPatch.
 */
package com.talnebex.go.downloads.binarydiff;

import com.talnebex.go.util.MD5;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Applies binary patches in the bsdiff format ("BSDIFF40": a header with the sizes of three
 * bzip2-compressed blocks - control triples, byte differences, extra bytes - and the new size)
 * and checks the result.
 */
public class BinaryUpdateManager {
    static final String MAGIC = "BSDIFF40";
    private static final int HEADER = 32;

    /**
     * Made on first call to getInstance, which is synchronized so only one instance is ever
     * created.
     */
    private static BinaryUpdateManager instance;

    public static synchronized BinaryUpdateManager getInstance() {
        if (instance == null) {
            instance = new BinaryUpdateManager();
        }
        return instance;
    }

    /**
     * Writes the target from the source and the patch; the patch is deleted after success.
     * Returns false (and leaves no target) when the patch can't be applied.
     */
    public boolean applyPatch(MergeItem item, ProgressUpdateHandler handler) {
        // Writing to a sibling file first keeps partly written bytes from ever appearing under the
        // target's name.
        File tmp = new File(item.getTarget().getPath() + ".patching");
        try {
            byte[] old = Files.readAllBytes(item.getSource().toPath());
            byte[] patch = Files.readAllBytes(item.getPatch().toPath());
            byte[] result = patch(old, patch, handler);
            File parent = item.getTarget().getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(result);
            }
            // An existing target is removed first because File.renameTo may fail when the
            // destination exists.
            if (item.getTarget().exists() && !item.getTarget().delete()) {
                throw new IOException("cannot replace " + item.getTarget());
            }
            if (!tmp.renameTo(item.getTarget())) {
                throw new IOException("cannot write " + item.getTarget());
            }
            // The patch is removed only once the target is in place; a failed delete is not
            // reported.
            item.getPatch().delete();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Any failure removes the temporary file so no partial output is left behind.
            tmp.delete();
            return false;
        }
    }

    /** True when the target's MD5 is the expected one (or none is expected). */
    public boolean verifyPatch(MergeItem item, ProgressUpdateHandler handler) {
        try {
            // A null expected hash skips the check; the expected text is trimmed and compared
            // ignoring case.
            boolean ok = item.getMd5() == null
                    || MD5.hashFile(item.getTarget()).equalsIgnoreCase(item.getMd5().trim());
            if (handler != null) handler.updateProgress(100f);
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The new file's bytes from the old bytes and a bsdiff patch. */
    static byte[] patch(byte[] old, byte[] patch, ProgressUpdateHandler handler) throws IOException {
        if (patch.length < HEADER || !MAGIC.equals(new String(patch, 0, 8, StandardCharsets.US_ASCII))) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        // The result is an int-indexed array, so sizes past Integer.MAX_VALUE or negative (sign
        // bit set) are rejected; the extra block is whatever follows the diff block.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt bsdiff header");
        }
        byte[] result = new byte[(int) newSize];
        try (DataInputStream ctrl = block(patch, HEADER, ctrlLen);
             DataInputStream diff = block(patch, HEADER + ctrlLen, diffLen);
             DataInputStream extra = block(patch, HEADER + ctrlLen + diffLen, patch.length - HEADER - ctrlLen - diffLen)) {
            // Each control entry holds three offtin numbers: bytes to add from the diff block,
            // bytes to copy from the extra block, and how far to move in the old file.
            byte[] triple = new byte[24];
            int newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                long add = offtin(triple, 0);
                long copy = offtin(triple, 8);
                long seek = offtin(triple, 16);
                // Both reads below must end within the result.
                if (add < 0 || copy < 0 || newPos + add + copy > newSize) {
                    throw new IOException("corrupt bsdiff control block");
                }
                diff.readFully(result, newPos, (int) add);
                // Diff bytes are added to the old bytes with byte wrap-around, e.g. diff 0x02 plus
                // old 0xFF gives 0x01; positions outside the old file add nothing.
                for (int i = 0; i < add; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        result[newPos + i] += old[(int) o];
                    }
                }
                newPos += add;
                oldPos += add;
                extra.readFully(result, newPos, (int) copy);
                newPos += copy;
                // The seek may be negative, moving the old position backwards.
                oldPos += seek;
                // Percentage of the new file written, e.g. 512 of 2048 bytes gives 25.
                if (handler != null) handler.updateProgress(100f * newPos / Math.max(1, newSize));
            }
        }
        return result;
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        InputStream raw = new ByteArrayInputStream(patch, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(raw));
    }

    /** A bsdiff number: 8 bytes little-endian, the top bit of the last byte is the sign. */
    static long offtin(byte[] buf, int at) {
        // Example: bytes 05 00 00 00 00 00 00 80 give magnitude 5 and, with the sign bit set, -5.
        long y = buf[at + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[at + i] & 0xFF);
        }
        return (buf[at + 7] & 0x80) != 0 ? -y : y;
    }
}
