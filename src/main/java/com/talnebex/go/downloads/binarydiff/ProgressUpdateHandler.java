package com.talnebex.go.downloads.binarydiff;

/**
 * Told how far patching or checking has come, in percent.
 */
public interface ProgressUpdateHandler {
    void updateProgress(float percent);
}
