package com.dalnetec.pilot.subscriptions.model;

import java.util.ArrayList;
import java.util.List;

/** The region list of the downloads server (JSON). */
public class RegionList {
    public List<DownloadRegion> regions = new ArrayList<>();
}
