package com.dalnetec.pilot.net.caps

import org.json.JSONObject

/** One content item of a CAPS content set: type, domain and format, and where to read it. */
open class CAPSContentDescriptor(json: JSONObject, @JvmField val urlBase: String, @JvmField val contentAuthToken: String) {
    @JvmField val contentType: String = json.getString("contentType")
    @JvmField val contentDomain: String = json.getString("contentDomain")
    @JvmField val format: String = json.getString("format")
}

/** Storm cell content (format "StormCell"). */
class CAPSStormCellContentDescriptor(json: JSONObject, urlBase: String, contentAuthToken: String) :
    CAPSContentDescriptor(json, urlBase, contentAuthToken)

/** Image (tile) content (format "Image"). */
class CAPSImageContentDescriptor(json: JSONObject, urlBase: String, contentAuthToken: String) :
    CAPSContentDescriptor(json, urlBase, contentAuthToken)
