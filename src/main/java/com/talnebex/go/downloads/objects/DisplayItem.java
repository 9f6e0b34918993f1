/*
 * Pairs a download-list entry with its local Item for display, plus a previous byte length set by
 * callers and optional cached file statistics from the DownloadManager singleton. Statistics are
 * fetched only by the two-argument constructor or resetFileStats, and only when both references
 * are set; otherwise they stay null.
 */
package com.talnebex.go.downloads.objects;

import com.talnebex.go.Static;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.downloadsXML.DownloadFile;

public class DisplayItem {
    
    protected DownloadFile file;
    protected Item item;
    private DownloadManager.FileStats fileStats;
    private long previousByteLen;
    
    public DisplayItem(DownloadFile df, Item ii, long previousByteLen) {
        this.file = df;
        this.item = ii;
        this.previousByteLen = previousByteLen;
    }
    
    public DisplayItem(DownloadFile df) {
        this.file = df;
    }
    
    public DisplayItem(Item ai) {
        this.item = ai;
    }
    
    public DisplayItem(DownloadFile df, Item ii) {
        this.file = df;
        this.item = ii;
        this.previousByteLen = 0;
        resetFileStats();
    }
    
    // If the location or item is changed, use this to refresh it 
    public void resetFileStats() { 
        if(file != null && item != null) {
           fileStats = DownloadManager.getInstance(Static.root).getFileStats(file, item);
        }
    }
    
    public DisplayItem() {}
    
    /**
     * Copies only the file and item references; statistics and the previous byte length are not
     * carried over.
     */
    public DisplayItem(DisplayItem di) {
        this.file = di.getDownloadFile();
        this.item = di.getItem();       
    }
    
    public DownloadManager.FileStats getFileStats() { return fileStats; }
    public DownloadFile getDownloadFile() { return file; }
    public Item getItem() { return item; }   
    public long getPreviousByteLen() { return previousByteLen; }
    public void setPreviousByteLen(long l) { previousByteLen = l; }
    
    /**
     * Needs an item to be set; resets its progress to 0 and sets the "$canceled" status string.
     */
    public void markCancelled() {
        getItem().setQueueProgress(0);
        getItem().setQueueStatus("$canceled");
    }
}
