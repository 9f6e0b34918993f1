/*
 * Wraps a Garmin downloadable bundle as a display entry. Its Item gets a title made of the bundle
 * name plus edition, a size, the remote URL, and a local path from GarminXMLDownloadService. The
 * wrapper also records when Garmin processing started: startGarminProcessing sets the flag,
 * nothing here clears it, and the start time stays 0 until then.
 */
package com.talnebex.go.downloads.objects;

import com.dalnetec.pilot.download.DownloadableBundle;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.garminData.GarminXMLDownloadService;

public class GarminDisplayItem extends DisplayItem {

    public DownloadableBundle bundle;
    public String name;
    public String url;    
    private boolean startedGarminProcessing = false;
    private long garminStartTime;

    public GarminDisplayItem(DownloadableBundle bd) {
        bundle = bd;
        name = bundle.getName() + " " + bundle.getEdition();
        item = createGarminItem(bundle, name);
        item.url = bundle.getRemoteUri().toString();
        item.setPath(GarminXMLDownloadService.createLocalPath(bundle));
    }

    /**
     * Divides the server size by 1,000,000 to store megabytes, which is the unit Item.setTime
     * assumes for size.
     */
    private static Item createGarminItem(DownloadableBundle bd, String name) {
        Item ai = new Item();
        ai.setQueueStatus("$none");
        // Size in megabytes
        ai.setSize(bd.getSizeOnServer() / 1000000L);
        ai.type = Source.Type.GARMIN_IDENTIFIER;
        ai.title = name;
        ai.garminIdentifier = bd.getIdentifier();
        ai.garminEdition = bd.getEdition();
        return ai;
    }

    /**
     * A lighter variant that carries only status, type, identifier and edition, with no title,
     * size, URL or path.
     */
    public static Item createGarminItem(DownloadableBundle bd) {
        Item ai = new Item();
        ai.setQueueStatus("$none");
        ai.type = Source.Type.GARMIN_IDENTIFIER;
        ai.garminIdentifier = bd.getIdentifier();
        ai.garminEdition = bd.getEdition();
        return ai;
    }

    public void startGarminProcessing() {
        startedGarminProcessing = true;
        garminStartTime = System.currentTimeMillis();
    }

    public long garminStartTime() {
        return garminStartTime;
    }

    public boolean hasStartedGarminProcessing() {
        return startedGarminProcessing;
    }
}
