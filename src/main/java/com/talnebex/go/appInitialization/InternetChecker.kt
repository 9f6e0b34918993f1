/*
 * Probes connectivity off the main thread by opening a TCP socket to a host and port that can be
 * overridden through system properties. The task starts itself from init, so constructing it is
 * enough, and onPostExecute hands the result to the callback on the main thread.
 */
package com.talnebex.go.appInitialization

import android.os.AsyncTask
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class InternetChecker(private val callback: (hasInternet: Boolean) -> Unit): AsyncTask<Void, Void, Boolean>() {
    init {
        execute()
    }

    override fun doInBackground(vararg voids: Void?): Boolean {
        return try {
            val sock = Socket()
            val sockaddr = InetSocketAddress(System.getProperty("talnebex.probe.host", "8.8.8.8"),
                    Integer.getInteger("talnebex.probe.port", 53))

            // Waits at most 1500 ms; a timeout or refused connection throws an IOException, which
            // maps to false.
            sock.connect(sockaddr, 1500)
            sock.close()

            true
        } catch (e: IOException) {
            false
        }
    }

    override fun onPostExecute(hasInternet: Boolean) {
        callback(hasInternet)
    }
}
