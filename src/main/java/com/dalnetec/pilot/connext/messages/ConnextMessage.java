package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.pbinterface.ConnextMessageProgressListener;
import com.dalnetec.pilot.connext.types.CxpCloseStatusType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpIoType;
import com.dalnetec.pilot.connext.types.CxpResultType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Connext message. The protocol opens it for WRITE (the other side sends it to us: the bytes
 * arrive through connextWrite and are deserialized on a clean close) or for READ (we send it: its
 * bytes are taken through connextRead until CXP_RSLT_END).
 */
public abstract class ConnextMessage {

    public enum Status {
        INPROGRESS,
        SUCCESS,
        FAILED,
        CANCELED,
        ERROR
    }

    protected final CxpIdType type;
    /** Transfer progress in percent. */
    public int progress;

    private final List<ConnextMessageProgressListener> listeners = new CopyOnWriteArrayList<ConnextMessageProgressListener>();
    private long cxpState;
    private CxpIoType ioType;
    private CxpResultType ioResult = CxpResultType.CXP_RSLT_OK;
    private CxpCloseStatusType closeStatus;
    private long messageReceivedTime;

    protected ConnextMessage(CxpIdType type) {
        this.type = type;
    }

    public CxpIdType getType() {
        return type;
    }

    /** Ties the message to the protocol state it is transferred on. */
    public void bindTo(long cxpState) {
        this.cxpState = cxpState;
    }

    public long getCxpState() {
        return cxpState;
    }

    public CxpIoType getIOType() {
        return ioType;
    }

    public CxpResultType getIOResult() {
        return ioResult;
    }

    protected void setIOResult(CxpResultType ioResult) {
        this.ioResult = ioResult;
    }

    public CxpCloseStatusType getCloseStatus() {
        return closeStatus;
    }

    protected void setCloseStatus(CxpCloseStatusType closeStatus) {
        this.closeStatus = closeStatus;
    }

    /** When the last incoming copy of this message was deserialized (epoch ms), 0 before. */
    public long getMessageReceivedTime() {
        return messageReceivedTime;
    }

    /**
     * Starts a transfer; returns the CxpResultType value of the open.
     */
    public int connextOpen(CxpIoType ioType) {
        this.ioType = ioType;
        this.closeStatus = null;
        this.progress = 0;
        setIOResult(CxpResultType.CXP_RSLT_OK);
        if (ioType == CxpIoType.CXP_IO_WRITE) {
            openOutputStream();
        } else {
            openInputStream();
        }
        return getIOResult().getValue();
    }

    /** Fills bb from its position with the next bytes to send. */
    public abstract CxpResultType connextRead(ByteBuffer bb);

    /** Takes the next bytes received. */
    public abstract CxpResultType connextWrite(byte[] bytes);

    /**
     * Ends a transfer. An incoming message closed OK is deserialized here.
     */
    public void connextClose(CxpCloseStatusType cxpClose) {
        setCloseStatus(cxpClose);
        if (ioType == CxpIoType.CXP_IO_WRITE && cxpClose == CxpCloseStatusType.CXP_CLOSE_OK) {
            try {
                deserializeMessage();
                messageReceivedTime = System.currentTimeMillis();
                setIOResult(CxpResultType.CXP_RSLT_END);
            } catch (IOException e) {
                setIOResult(CxpResultType.CXP_RSLT_ERR);
                setCloseStatus(CxpCloseStatusType.CXP_CLOSE_ERR);
            }
        }
    }

    /** Prepares to take incoming bytes (WRITE). */
    protected abstract void openOutputStream();

    /** Prepares the bytes to send (READ). */
    protected abstract void openInputStream();

    /** Turns the bytes received into this message's fields. */
    public abstract void deserializeMessage() throws IOException;

    protected abstract void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException;

    public void addListener(ConnextMessageProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnextMessageProgressListener listener) {
        listeners.remove(listener);
    }

    /** A task that tells the listeners of a status change (for posting to a handler). */
    public Runnable notifyStatusChanged(final Status status) {
        return new Runnable() {
            @Override
            public void run() {
                for (ConnextMessageProgressListener l : listeners) {
                    l.onConnextMessageStatusChanged(ConnextMessage.this, status);
                }
            }
        };
    }

    /** A task that tells the listeners of the progress (for posting to a handler). */
    public Runnable notifySetProgress(final int progress) {
        return new Runnable() {
            @Override
            public void run() {
                for (ConnextMessageProgressListener l : listeners) {
                    l.connextMessageSetProgress(ConnextMessage.this, progress);
                }
            }
        };
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + "]";
    }
}
