package com.dalnetec.pilot.connext;

import android.os.Handler;

import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.pbinterface.ConnextMessageProgressListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Follows the messages this side sends (database and region transfers) and reports them to the
 * handler: MSG_PROGRESS (arg1 percent) and MSG_STATUS (arg1 the Status ordinal), obj the message.
 */
public class ConnextDatabaseTransferProgressListener implements ConnextMessageProgressListener {
    public static final int MSG_PROGRESS = 300;
    public static final int MSG_STATUS = 301;

    private final Handler handler;
    private final Set<ConnextMessage> inProgress = new CopyOnWriteArraySet<ConnextMessage>();

    public ConnextDatabaseTransferProgressListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void connextMessageSetProgress(ConnextMessage message, int progress) {
        if (handler != null) {
            handler.obtainMessage(MSG_PROGRESS, progress, 0, message).sendToTarget();
        }
    }

    @Override
    public void onConnextMessageStatusChanged(ConnextMessage message, ConnextMessage.Status status) {
        if (status == ConnextMessage.Status.INPROGRESS) {
            inProgress.add(message);
        } else {
            inProgress.remove(message);
        }
        if (handler != null) {
            handler.obtainMessage(MSG_STATUS, status.ordinal(), 0, message).sendToTarget();
        }
    }

    /** The link is gone: every transfer still in progress is reported cancelled. */
    public void markAllMessagesCancelled() {
        for (ConnextMessage message : inProgress) {
            onConnextMessageStatusChanged(message, ConnextMessage.Status.CANCELED);
        }
    }
}
