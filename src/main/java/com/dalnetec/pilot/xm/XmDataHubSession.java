/*
 * Keeps one cookie-based session open with the XM data hub over HTTP. Public calls only queue
 * messages, and a background HandlerThread runs acquire, renew and release one at a time, so the
 * blocking requests stay off the caller's thread. After acquisition a RENEW message is scheduled
 * every 50 seconds to keep the session alive, and failures clear the cookie. State changes are
 * posted on the default EventBus as XmSessionChangedMessage, with the action stored under
 * SESSION_CHANGED_ACTION_MESSAGE. Init must be called before Instance returns anything.
 */
package com.dalnetec.pilot.xm;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dalnetec.eventbus.IntentMessage;
import com.dalnetec.eventbus.XmSessionChangedMessage;
import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.net.HttpResponse;
import com.dalnetec.net.Server;
import com.dalnetec.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Manages the active/current session with the XM data hub.
 *
 */
public class XmDataHubSession implements Handler.Callback {
    private static final String TAG = XmDataHubSession.class.getSimpleName();

    public static final String SESSION_CHANGED_ACTION_MESSAGE = "com.dalnetec.pilot.xm.SESSION_CHANGED_MESSAGE";
    //Values for XmSessionChangedMessage    
    public static final String AQUIRED = "aquired";
    public static final String RENEWED = "renewed";
    public static final String DISCONNECTED = "disconnected";

    /**
     * Message codes that handleMessage runs on the session thread.
     */
    private static final int BEGIN = 1;
    private static final int RENEW = 2;
    private static final int RELEASE = 3;

    /**
     * Milliseconds (50 s) from a successful acquire or renew to the next renewal.
     */
    private static final long RENEWAL_PERIOD = 50000;

    private final Application context;
    private final Handler handler;
    private final HttpRequestFactory factory;
    private final HttpRequestManager manager;
    private final Server server;

    /**
     * Written only on the handler thread and read from any thread; volatile makes the latest value
     * visible. Null means no session is held.
     */
    private volatile String cookie = null;

    private static XmDataHubSession sInstance = null;

    /**
     * Returns the only instance of this class, or null before Init() is called.
     */
    public static XmDataHubSession Instance() {
        return sInstance;
    }

    /**
     * Creates the single instance and its handler thread; later calls do nothing.
     */
    public static void Init(Application context, Server server, HttpRequestManager manager,
        HttpRequestFactory factory) {
        // Double-checked locking: the outer test skips the lock on later calls, and the inner one
        // stops two racing callers from each starting a thread.
        if (sInstance == null) {
            synchronized (XmDataHubSession.class) {
                if (sInstance == null) {
                    HandlerThread handlerThread = new HandlerThread(
                            TAG + "-HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    sInstance = new XmDataHubSession(context, server, manager, factory,
                            handlerThread.getLooper());
                }
            }
        }
    }

    private XmDataHubSession(
            Application context,
            Server server,
            HttpRequestManager manager,
            HttpRequestFactory factory,
            Looper looper) {

        this.handler = new Handler(looper, this);
        this.manager = manager;
        this.factory = factory;
        this.context = context;
        this.server = server;
    }

    public String getSessionCookie() {
        return cookie;
    }

    /**
     * Returns true if a session cookie is currently held.
     */
    public boolean isEstablished() {
        return cookie != null;
    }

    /** Acquire a session if we don't already have an open one. */
    public void startAsynchronously() {
        Log.d(TAG, "xmDataHub startAsynchronously");
        // The check runs on the caller's thread, so several BEGIN messages can be queued before
        // the first acquisition finishes; handleMessage collapses them.
        if (isEstablished())
            return;
        this.handler.sendEmptyMessage(BEGIN);
    }

    /** Release the current session. */
    public void endAsynchronously() {
        Log.d(TAG, "xmDataHub endAsynchronously");
        // RELEASE waits behind any pending work, and queued RENEW messages are dropped so no
        // renewal runs after the release; a renewal with no cookie would otherwise acquire a fresh
        // session.
        this.handler.sendEmptyMessage(RELEASE);
        this.handler.removeMessages(RENEW);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG, "xmDAtaHubSession msg=" + msg.what);
        try {
            switch (msg.what) {
                case BEGIN:
                    // Drops duplicate queued BEGIN messages so several start calls lead to a
                    // single acquisition.
                    this.handler.removeMessages(BEGIN);
                    acquireNewSession();
                    return true;
                case RENEW:
                    renewCurrentSession();
                    return true;
                case RELEASE:
                    releaseCurrentSession();
                    return true;
                default:
                    return false;
            }
        } catch (Exception ex) {
            // An exception from any request ends the session locally; no DISCONNECTED event is
            // posted on this path.
            Log.w(TAG, "Unhandled exception while maintaining session with Baron/XM data hub.", ex);
            this.cookie = null;
            return true;
        }
    }

    private void acquireNewSession() {
        final String HTTP_RESPONSE_WAS_NULL = "response was null";

        Log.d(TAG, "xmDataHub aquireNewSession");


        if (isEstablished()) {
            Log.d(TAG, "xmDataHub release to aquire a new one");
            // If we "base" our request on a stale/invalid session, the request may fail to authenticate.
            this.releaseCurrentSession();
        }

        // Uses the Server passed to Init, while renew and release address XmDataHub.Instance()
        // directly.
        HttpRequest req = this.factory.createRequest(
                "http", this.server.getHost(), this.server.getPort(), "/session/acquire", null);
        // Waits, ignoring interrupts, for the request to finish; the response may be null, which
        // is checked below.
        HttpResponse resp = this.manager.submitRequest(
                req, 5000, new BodyAsByteProcessor()).awaitUninterruptibly().getResponse();
        try {
            if (resp != null && resp.isResponseSuccessful()) {
                String[] cookieHeaders = resp.getHeader("Set-Cookie");
                if (cookieHeaders != null) {
                    for (String cookieHeader : cookieHeaders) {
                        if (cookieHeader == null) {
                            continue;
                        }

                        // Example: the header "dhsession=abc; Path=/" splits into "dhsession=abc"
                        // and " Path=/", and after trimming the first becomes the stored cookie
                        // value.
                        for (String tok : cookieHeader.split(";")) {
                            tok = tok.trim();
                            if (tok.startsWith("dhsession")) {
                                Log.d(TAG, "Scheduled XM session renewal in " + RENEWAL_PERIOD + " ms.");
                                // The cookie is recorded only together with a scheduled renewal;
                                // if scheduling fails the session is logged and left unused.
                                if (this.handler.sendMessageDelayed(this.handler.obtainMessage(RENEW), RENEWAL_PERIOD)) {
                                    Log.d(TAG, "Starting new session with key: " + tok);
                                    this.cookie = tok;
                                    notifySessionStateChanged(AQUIRED);
                                    break;
                                }
                                Log.w(TAG, "Acquired session from Baron/XM data hub but failed to schedule session renewal!");
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            // Runs even if parsing throws, and adds the HTTP status code to the log when a
            // response came back.
            if (this.cookie == null) {
                String response = HTTP_RESPONSE_WAS_NULL;
                if (resp != null) {
                    response = "HTTP " + resp.getStatusCode();
                }
                Log.w(TAG, "XM Failed to acquire session: " + response);
            }
        }
    }

    private void notifySessionStateChanged(String action) {
        Log.d(TAG, "xmDataHub notify change message=" + action);
        IntentMessage sessionIntent = new XmSessionChangedMessage();
        sessionIntent.putExtra(SESSION_CHANGED_ACTION_MESSAGE, action);
        EventBus.getDefault().post(sessionIntent);
    }

    private void renewCurrentSession() {
        Log.d(TAG, "xmDataHub renew");
        // A renewal with no session held falls back to acquiring a new one.
        if (this.cookie == null) {
            Log.d(TAG, "xmDataHub renew - no cookie so aquire new session");
            this.acquireNewSession();
            return;
        }

        HttpRequest req = factory.createRequest(
                "http", XmDataHub.Instance().getHost(),
                XmDataHub.Instance().getPort(), "/session/keep", null);
        HttpResponse resp =
                manager.submitRequest(req, 5000, new BodyAsByteProcessor()).awaitUninterruptibly().getResponse();
        if (resp != null && resp.isResponseSuccessful()){
            Log.d(TAG, "Renewed XM session: " + this.cookie + ". Scheduling another renewal in " + RENEWAL_PERIOD + "ms.");
            // Remove any pending renewal so the job is not queued twice.
            this.handler.removeMessages(RENEW);
            if (!this.handler.sendMessageDelayed(this.handler.obtainMessage(RENEW), RENEWAL_PERIOD)) {
                // The next renewal could not be scheduled, so the session is dropped.
                this.cookie = null;
                notifySessionStateChanged(DISCONNECTED);
            } else {
                notifySessionStateChanged(RENEWED);
            }
        } else {
            Log.w(TAG, "XM Failed to renew session: "
                    + (resp != null ? String.valueOf(resp.getStatusCode()) : "response was null"));
            // A failed keep-alive drops the session without sending a release request, and no new
            // renewal is scheduled here.
            this.cookie = null;
            notifySessionStateChanged(DISCONNECTED);
        }
    }

    private void releaseCurrentSession() {
        Log.d(TAG, "xmDataHub release current session");
        // Cleared before the network call so isEstablished turns false at once; with no cookie
        // held, nothing is sent and no event is posted.
        final String cookie = this.cookie;
        this.cookie = null;
        if (cookie != null) {
            HttpRequest req = factory.createRequest(
                    "http", XmDataHub.Instance().getHost(),
                    XmDataHub.Instance().getPort(), "/session/release", null);
            Log.d(TAG, "Releasing sesssion: " + cookie);

            // Wait for a response, but clearly, we don't
            // care if it's successful.
            manager.submitRequest(req, 5000, new BodyAsByteProcessor()).awaitUninterruptibly().getResponse();
            notifySessionStateChanged(DISCONNECTED);
        }
    }
}
