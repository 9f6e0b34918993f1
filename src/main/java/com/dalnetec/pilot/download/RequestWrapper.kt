package com.dalnetec.pilot.download

import android.net.Uri
import android.util.Pair

/**
 * Only uri is in the constructor, so equals, hashCode and copy ignore every field set below.
 */
data class RequestWrapper(
    val uri: Uri
) {
    /**
     * Reading this before setDestinationUri throws; check isInitialized first.
     */
    lateinit var mDestinationUri: Uri
    var mNotificationVisibility = 0
    /**
     * Stays null until the first addRequestHeader call; repeated names are kept in insertion
     * order.
     */
    var mRequestHeaders: MutableList<Pair<String, String>>? = null
    var mTitle: String? = null
    var mAllowedNetworkTypes: Int = -1
    var mAllowedOverRoaming = true
    var mIsVisibleInDownloadsUi = true

    /**
     * Setters return this so calls can be chained.
     */
    fun setAllowedNetworkTypes(flags: Int): RequestWrapper {
        mAllowedNetworkTypes = flags

        return this
    }

    fun setAllowedOverRoaming(allowed: Boolean): RequestWrapper {
        mAllowedOverRoaming = allowed

        return this
    }

    fun setNotificationVisibility(visibility: Int): RequestWrapper {
        mNotificationVisibility = visibility

        return this
    }

    /**
     * Set whether this download should be displayed in the system's Downloads UI. The default
     * value is true.
     */
    fun setVisibleInDownloadsUi(isVisible: Boolean): RequestWrapper {
        mIsVisibleInDownloadsUi = isVisible

        return this
    }

    fun setDestinationUri(uri: Uri): RequestWrapper {
        mDestinationUri = uri

        return this
    }

    fun setTitle(title: String): RequestWrapper {
        mTitle = title

        return this
    }

    /**
     * Add an HTTP header to be included with the download request.  The header will be added to
     * the end of the list.
     * @param header HTTP header name
     * @param value header value
     */
    fun addRequestHeader(header: String, value: String): RequestWrapper {
        // The list is created on first use, so requests without headers keep it null.
        if (mRequestHeaders == null) {
            mRequestHeaders = mutableListOf(Pair(header, value))
        } else {
            mRequestHeaders?.add(Pair(header, value))
        }

        return this
    }

    /**
     * Checks to see if [mDestinationUri] has been set. All other fields are optional and have default values
     */
    fun isInitialized() = ::mDestinationUri.isInitialized
}
