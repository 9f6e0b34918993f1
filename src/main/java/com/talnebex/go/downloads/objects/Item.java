/*
 * Serializable record of one downloadable item: its type, title, URLs, local path, Garmin
 * identifiers and queue state. Download speed and the remaining-time text are read and written
 * under the object's lock, so one thread can update them while another formats the speed; the
 * other fields are not synchronized. Queue status is held as strings such as "$none" and
 * "$canceled".
 */
package com.talnebex.go.downloads.objects;

import com.talnebex.go.downloads.Source;

import java.io.Serializable;
import java.util.Locale;

@SuppressWarnings("serial")
public class Item implements Serializable {
    private static final long serialVersionUID = 2L;    
    
    protected Source.Type type;
    protected String title;
    private String time;
    /**
     * Size in megabytes, since setTime subtracts downloaded bytes divided by one million from it.
     */
    private float size;   
    
    private String c_url;
    private String f_url;
    
    private String queue_status;
    private int queue_progress;
    /**
     * Bytes per second; values at or below zero suppress the time estimate and display as zero.
     */
    private float download_speed;
    
    public String url;
    private String path;
    
    String garminEdition;
    String garminIdentifier;
    
    private boolean deleteExpired;
    
    public Item() {};
    
    /**
     * Leaves download_speed at 0 rather than -1, and time null.
     */
    public Item(Source.Type type, String title, String url, String path) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.path = path;
        this.queue_status = "$none";
        this.deleteExpired = false;
    }
    
    public String getURL() { return url; }
    public String getPath() { return path; }
    public void setPath(String p) { path = p; }
    public boolean getDeleteExpired() { return deleteExpired; }
    public void setDeleteExpired(boolean b) { deleteExpired = b; }    
    
    /**
     * size must be a decimal string, or Float.parseFloat throws; a null queue status becomes
     * "$none".
     */
    public Item(Source.Type type, String title, String size, String current_url, String future_url, String queue_status) {        
        this.type = type;
        this.title = title;
        this.size = Float.parseFloat(size);
        this.c_url = current_url;
        this.f_url = future_url;
        this.queue_status = (queue_status == null) ? "$none" : queue_status;
        this.queue_progress = 0;
        this.download_speed = -1.0F;        
    }      
    
    public Item(Source.Type type, String title) {
        this.type = type;
        this.title = title;
        size = 0;
        c_url = null;
        f_url = null;
        queue_status = "$none";
        queue_progress = 0;
        download_speed = -1.0F;     
        time = "0";
    }
        
    public void setType(Source.Type type) { this.type = type; }
    public void setTitle(String title) { this.title = title; }
    public void setSize(float size) { this.size = size; }   
    public void setCurrentUrl(String c_url) { this.c_url = c_url; }
    public void setFutureUrl(String f_url) { this.f_url = f_url; }            
    
    public void setQueueStatus(String qs) { queue_status = qs; }
    public void setQueueProgress(int qp) { queue_progress = qp; }           
    public synchronized void setDownloadSpeed(float ds) { download_speed = ds; }
    
    /**
     * FractionDownloaded is used as a byte count. The remaining megabytes are divided by the speed
     * in units of 1,048,576 bytes per second: size 100 with 40,000,000 bytes done leaves 60, and
     * at 2,097,152 B/s that gives 30, so the text is "30 Secs Left". 600 seconds would read "10
     * Mins Left". Without a positive speed the previous text is kept.
     */
    public synchronized void setTime(float FractionDownloaded) 
    {
        if (download_speed <= 0)
            return;
        // remaining megabytes
        float seconds = size - FractionDownloaded / 1E06F;
        // secs left
        seconds /= (download_speed / 1.048576E06F);

        String text = "";

        if (seconds < 60)
            text = "Secs";
        else if (seconds < 60 * 60)
            text = "Mins";
        else
            text = "Hrs";

        if (seconds < 60)
            ;
        else if (seconds < 60 * 60) 
            seconds /= 60;    
        else 
            seconds /= 60 * 60;       

        // Math.round on a float returns an int, so the figure shown is always whole.
        time = String.format("%s %s Left", Integer.toString(Math.round(seconds)), text);
    }
    
    public Source.Type getType() { return type; }
    public String getGarminIdentifier() { return garminIdentifier; }
    public String getGarminEdition() { return garminEdition; }
    public String getTitle() { return title; }
    public float getSize() { return size; }   
    public String getTime() { return time; }
    public String getCurrentUrl() { return c_url; }
    public String getFutureUrl() { return f_url; }
    
    public String getQueueStatus() { return queue_status; }
    public int getQueueProgress() { return queue_progress; }  
    public synchronized float getDownloadSpeed() { return download_speed; }    
    /**
     * Picks the largest unit the speed exceeds, and Locale.US keeps the decimal point a dot:
     * 1,572,864 gives "1.5 MB/s", 2,048 gives "2.0 kB/s", and negative speeds show "0.0 B/s".
     */
    public synchronized String getDownloadSpeedString() {
        
        float speed = download_speed;
        if (speed <= 0)
            speed = 0;

        // bytes per second
        if (speed > 1.048576E06F) {
            return String.format(Locale.US, "%.1f", (speed / 1.048576E06F)) + " MB/s";
        } else if (speed > 1024.0F) {
            return String.format(Locale.US, "%.1f", (speed / 1024.0F)) + " kB/s";
        }
        return String.format(Locale.US,  "%.1f", speed) + " B/s";
    }        
}
