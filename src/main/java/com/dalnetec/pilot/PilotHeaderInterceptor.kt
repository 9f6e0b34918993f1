/*
 * OkHttp interceptor that rebuilds each outgoing request with its User-Agent replaced by the tag,
 * a space and the application's custom header string, then passes it on down the chain.
 */
package com.dalnetec.pilot

import okhttp3.Interceptor
import okhttp3.Response

object PilotHeaderInterceptor : Interceptor {
    private val userAgentHeaderTag = "OkHttp";

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder();
        // Removing first leaves one User-Agent value, because addHeader appends rather than
        // replaces.
        val shortenedUserAgent = requestBuilder.removeHeader("User-Agent");
        val application = PilotApplication.getInstance();
        val appendedUserAgent = shortenedUserAgent.addHeader("User-Agent", "$userAgentHeaderTag ${application.customUAHeader}");
        val newRequest = appendedUserAgent.build();

        return chain.proceed(newRequest);
    }

}
