package com.dalnetec.pilot.net;

import com.dalnetec.net.DefaultHttpsRequestFactory;
import com.dalnetec.pilot.PilotApplication;

/** Https requests to the edge services, carrying the common parameters (code, msid, version). */
public class EdgeRequestFactory extends DefaultHttpsRequestFactory {
    public EdgeRequestFactory() {
        PilotApplication.getInstance().setCommonHttpsParameters(this);
    }
}
