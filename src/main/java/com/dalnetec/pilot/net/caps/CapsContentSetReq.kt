/*
 * Fetches and parses a content set entirely in its constructor. The auth token is appended to the
 * content URL, a blocking GET goes out through the shared OkHttp client, and the ContentSet object
 * in the JSON reply yields an expire time and a list of descriptors. A 403 reply queues a
 * content-auth refresh on the CAPS manager and throws instead of parsing. Each Content entry
 * becomes a descriptor chosen by its format.
 */
package com.dalnetec.pilot.net.caps

import com.dalnetec.pilot.PilotApplication
import com.dalnetec.util.Log
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection

class CapsContentSetReq @Throws(JSONException::class, IOException::class, IllegalArgumentException::class)
constructor(contentUrl: String, contentAuthToken: String) {

    companion object {
        private const val TAG =  "CAPSManager"
        private const val DEBUG = false

        private const val KEY_CONTENT_SET = "ContentSet"
        private const val KEY_CONTENT_TYPE = "contentType"
        private const val KEY_CONTENT_DOMAIN = "contentDomain"
        private const val KEY_FORMAT = "format"
        private const val KEY_URL_BASE = "urlBase"
        private const val KEY_EXPIRE_TIME = "expireTime"
        private const val KEY_CONTENT_DESCRIPTOR = "ContentDescriptor"
        private const val KEY_CONTENT = "Content"
    }

    /**
     * Filled only in init, in the order of the Content array; entries whose descriptor constructor
     * threw are absent.
     */
    @JvmField
    val mContentDescriptors = mutableListOf<CAPSContentDescriptor>()
    val client: OkHttpClient = PilotApplication.getOkHttpClient()

    @JvmField
    val mExpireTime: Int



    init {
        // A contentUrl that HttpUrl.parse cannot read gives null here, which ends in the
        // IllegalStateException; the token is added as one more query parameter.
        val url = HttpUrl.parse(contentUrl)?.newBuilder()?.addQueryParameter("contentAuthToken", contentAuthToken)?.build()
                ?: throw IllegalStateException("CapsContentSetReq: Illegal contentUrl" + contentUrl)

        val request = Request.Builder().url(url).build()
        // execute() blocks the calling thread for the whole round trip, so constructing this
        // object blocks its caller.
        val response = client.newCall(request).execute()

        // if we got a bad auth/profile response, then try and update it, and throw an error
        if(response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            PilotApplication.getCAPSManager().queueContentAuthRetrieval()
            // The response is closed before throwing so its connection is released; on the success
            // path string() consumes the body.
            response.close()
            throw IllegalStateException("CapsContentSetReq: content auth rejected")
        }

        val body: String  = response.body()?.string() ?: throw IllegalStateException("CapsContentSetReq: no response body from $url")

        val jsonOuterObject = JSONObject(body)

        val jsonInnerObject = jsonOuterObject.getJSONObject(KEY_CONTENT_SET)
        // A missing or non-integer expireTime throws JSONException and aborts the constructor.
        mExpireTime = jsonInnerObject.getInt(KEY_EXPIRE_TIME)
        val arrContent = jsonInnerObject.getJSONArray(KEY_CONTENT)

        for (j in 0 until arrContent.length()) {
            // Missing wrapper, descriptor, urlBase or descriptor string keys are read outside the
            // try, so they abort the whole constructor rather than skipping the entry.
            val contentWrapper = arrContent.getJSONObject(j)
            val jsonDescriptor = contentWrapper.getJSONObject(KEY_CONTENT_DESCRIPTOR)
            val urlBase = contentWrapper.getString(KEY_URL_BASE)
            val type = jsonDescriptor.getString(KEY_CONTENT_TYPE)
            val domain = jsonDescriptor.getString(KEY_CONTENT_DOMAIN)
            val format = jsonDescriptor.getString(KEY_FORMAT)

            try {
                // Example: format "Image" yields a CAPSImageContentDescriptor, and any format
                // other than "StormCell" or "Image" falls back to the base CAPSContentDescriptor.
                val contentDescriptor = when (format) {
                    "StormCell" -> CAPSStormCellContentDescriptor(jsonDescriptor, urlBase, contentAuthToken)
                    "Image" -> CAPSImageContentDescriptor(jsonDescriptor, urlBase, contentAuthToken)
                    else -> CAPSContentDescriptor(jsonDescriptor, urlBase, contentAuthToken)
                }
                mContentDescriptors.add(contentDescriptor)
            } catch ( e:Exception) {
                // Only a failure inside a descriptor constructor lands here; the entry is logged
                // and skipped and the loop continues.
                Log.e(TAG, "Error creating content descriptor from $type, $domain, $format, $urlBase")
            }
        }
    }
}
