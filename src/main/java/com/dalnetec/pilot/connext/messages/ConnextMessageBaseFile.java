/*
 * Streams a message body through a file instead of memory. For an incoming message,
 * openOutputStream creates the file and connextWrite appends to it through a buffered stream; a
 * clean close shuts that stream so the bytes reach disk before deserializeMessage reopens the file
 * for the subclass. For an outgoing message, openInputStream opens the source file and connextRead
 * copies it into the caller's buffer chunk by chunk, measuring progress against the length taken
 * at open. The file stays on disk after close, reachable through getFile.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.ConnextMessageFileStore;
import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.types.CxpCloseStatusType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpResultType;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A message whose body is kept in a file: an incoming body is written to a new file of the
 * message file store (fhandle), an outgoing one is read from txFile (or fhandle when no txFile is
 * set).
 */
public abstract class ConnextMessageBaseFile extends ConnextMessage {
    private static final String TAG = ConnextMessageBaseFile.class.getSimpleName();

    protected File fhandle;
    protected File txFile;
    protected InputStream is;
    protected OutputStream os;

    private long txSize;
    private long txDone;

    protected ConnextMessageBaseFile(CxpIdType type) {
        super(type);
    }

    @Override
    protected void openOutputStream() {
        ConnextMessageFileStore store = ConnextProtocol.getMsgFileStore();
        try {
            // Without a message file store, the body goes to a temporary file named after the type
            // with a .cxp suffix.
            fhandle = store != null ? store.newFile(type) : File.createTempFile(type.name(), ".cxp");
            os = new BufferedOutputStream(new FileOutputStream(fhandle));
            setIOResult(CxpResultType.CXP_RSLT_OK);
        } catch (IOException e) {
            Log.w(TAG, "cannot open " + fhandle, e);
            setIOResult(CxpResultType.CXP_RSLT_ERR);
        }
    }

    @Override
    protected void openInputStream() {
        // txFile wins when set; otherwise the received body in fhandle is sent out. Having no file
        // at all is an error before any stream is opened.
        File src = txFile != null ? txFile : fhandle;
        if (src == null) {
            setIOResult(CxpResultType.CXP_RSLT_ERR);
            return;
        }
        try {
            is = new BufferedInputStream(new FileInputStream(src));
            // The length is read once here, and both progress and the end test use this value.
            txSize = src.length();
            txDone = 0;
            setIOResult(CxpResultType.CXP_RSLT_OK);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "nothing to send for " + type, e);
            setIOResult(CxpResultType.CXP_RSLT_ERR);
        }
    }

    @Override
    public CxpResultType connextRead(ByteBuffer bb) {
        if (is == null) {
            return CxpResultType.CXP_RSLT_ERR;
        }
        try {
            byte[] chunk = new byte[bb.remaining()];
            // With no room left in bb, nothing is read and n stays 0.
            int n = chunk.length > 0 ? is.read(chunk) : 0;
            if (n > 0) {
                bb.put(chunk, 0, n);
                txDone += n;
            }
            // Example: a 1000-byte file read into 256-byte buffers gives progress 25, 51, 76 and
            // then 100 with END on the fourth call, when txDone reaches 1000; an empty file gives
            // 100 and END at once.
            progress = txSize > 0 ? (int) (txDone * 100 / txSize) : 100;
            // End of stream (n < 0) also ends the transfer, even when fewer bytes than the length
            // taken at open were sent.
            CxpResultType result = (n < 0 || txDone >= txSize) ? CxpResultType.CXP_RSLT_END : CxpResultType.CXP_RSLT_OK;
            setIOResult(result);
            return result;
        } catch (IOException e) {
            setIOResult(CxpResultType.CXP_RSLT_ERR);
            return CxpResultType.CXP_RSLT_ERR;
        }
    }

    @Override
    public CxpResultType connextWrite(byte[] bytes) {
        if (os == null) {
            return CxpResultType.CXP_RSLT_ERR;
        }
        try {
            os.write(bytes);
            setIOResult(CxpResultType.CXP_RSLT_OK);
            return CxpResultType.CXP_RSLT_OK;
        } catch (IOException e) {
            setIOResult(CxpResultType.CXP_RSLT_ERR);
            return CxpResultType.CXP_RSLT_ERR;
        }
    }

    @Override
    public void connextClose(CxpCloseStatusType cxpClose) {
        // The input side is closed before super.connextClose and the output side after it, because
        // a clean incoming close deserializes first and deserializeMessage closes os itself; the
        // later close covers every other close status.
        try {
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IOException e) {
            Log.d(TAG, "close", e);
        }
        super.connextClose(cxpClose);
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                Log.d(TAG, "close", e);
            }
            os = null;
        }
    }

    /** Closes the received file and deserializes it from getInputStream(). */
    @Override
    public void deserializeMessage() throws IOException {
        // Closing flushes the buffered bytes to the file; without it the reread could miss the
        // tail of the body.
        if (os != null) {
            os.close();
            os = null;
        }
        InputStream in = getInputStream();
        // With no file, nothing is deserialized and no error is raised, so the fields keep their
        // previous values.
        if (in != null) {
            try {
                deserializeMessageFromBuffer(in);
            } finally {
                // The stream is closed even when the subclass throws.
                in.close();
            }
        }
    }

    /** The file holding the received body. */
    public File getFile() {
        return fhandle;
    }

    /** A new stream over the received body, or null when there is none. */
    public InputStream getInputStream() {
        try {
            // Each call opens a new stream that the caller must close; a missing file gives null
            // rather than an exception.
            return fhandle != null ? new BufferedInputStream(new FileInputStream(fhandle)) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
