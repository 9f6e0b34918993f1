/*
 * Runs a Volley GET and turns the body into one object of clazz with Gson. On success the result
 * goes to listener; otherwise a ParseError goes down Volley's error path.
 */
package com.talnebex.go.appInitialization.garmin

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.nio.charset.Charset

/**
 * A Volley GET whose JSON reply is read by Gson into an object of the given class.
 */
class GsonGetRequest<T>(
        url: String,
        private val clazz: Class<T>,
        private val headers: Map<String, String>?,
        private val listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
) : Request<T>(Method.GET, url, errorListener) {

    private val gson = Gson()

    /**
     * A null headers map falls back to Volley's default headers; a given map is copied into a
     * mutable one.
     */
    override fun getHeaders(): MutableMap<String, String> =
            headers?.toMutableMap() ?: super.getHeaders()

    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
        val json = String(response.data, charset)
        val parsed = gson.fromJson(json, clazz)
        // Gson returns null for a body such as 'null' or an empty string. That case becomes a
        // ParseError, so listener never receives null.
        if (parsed == null) Response.error(ParseError())
        else Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: JsonSyntaxException) {
        Response.error(ParseError(e))
    }
}
