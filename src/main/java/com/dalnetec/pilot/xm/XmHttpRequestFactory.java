/*
 * Builds HTTP requests as the base factory does. When a data hub session holding a cookie has been
 * set, it adds that cookie token as the Cookie header; otherwise it logs a warning and returns the
 * request without one.
 */
package com.dalnetec.pilot.xm;

import com.dalnetec.net.DefaultHttpRequestFactory;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.util.Log;

public class XmHttpRequestFactory extends DefaultHttpRequestFactory {
    private static final String TAG = XmHttpRequestFactory.class.getSimpleName();
    private XmDataHubSession dataHubSession;

    public void setDataHubSession(XmDataHubSession session) {
        this.dataHubSession = session;
    }

    @Override
    public HttpRequest createRequest(
            String scheme, String host, int port, String path, String query) {

        HttpRequest rv = super.createRequest(scheme, host, port, path, query);
        if (this.dataHubSession == null || this.dataHubSession.getSessionCookie() == null) {
            Log.w(TAG, "Using the XM HTTP factory without a valid data hub session!");
        } else {
            rv.setHeader("Cookie", this.dataHubSession.getSessionCookie());
        }
        return rv;
    }
}
