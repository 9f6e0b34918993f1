package com.dalnetec.pilot.connext.pbinterface;

import com.dalnetec.pilot.connext.messages.ConnextMessage;

/**
 * Follows the transfer of Connext messages: progress in percent and status changes.
 */
public interface ConnextMessageProgressListener {
    void connextMessageSetProgress(ConnextMessage message, int progress);

    void onConnextMessageStatusChanged(ConnextMessage message, ConnextMessage.Status status);
}
