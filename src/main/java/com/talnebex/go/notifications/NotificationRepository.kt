/*
 * Links push notifications to the Root activity and to the server-side subscription.
 * parseNotificationData opens the screen matching a payload's type when the payload is meant for
 * the active user. The subscribe and unsubscribe methods gather the username, token, app version
 * code and Wi-Fi MAC address into six form fields. They post these through NotificationApi. Calls
 * go through a cached instance tied to one Root, and each server post runs asynchronously with
 * only its outcome logged.
 */
package com.talnebex.go.notifications

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log

import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.util.retrofit.ApiUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationRepository(private val mRoot: Root) {

    private val GCM_SENDER_ID: String = "YOUR_GCM_SENDER_ID"
    private val FCM_SENDER_ID: String = "YOUR_FCM_SENDER_ID"
    private var mTokenId: String? = null

    companion object {
        private  var mInstance: NotificationRepository? = null
        /**
         * Lazy singleton: a new instance is made whenever a different Root is passed.
         */
        fun getInstance(root: Root): NotificationRepository {
            // The !== check compares by reference, so passing any other Root object replaces the
            // cached instance.
            if (mInstance == null || mInstance!!.mRoot !== root) {
                mInstance = NotificationRepository(root)
            }
            return mInstance as NotificationRepository
        }
    }

    /**
     * Expects a JSON object with "type" and "UserId" strings, such as
     * {"type":"WB","UserId":"user1"}; a missing key makes the reads below fail, and an unknown
     * type does nothing.
     */
    fun parseNotificationData(jsonString: String) {
        val parser = JsonParser()
        val json: JsonObject = parser.parse(jsonString).asJsonObject
        val type: String = json["type"].asString
        val user: String = json["UserId"].asString

        when {
            // The user match ignores case, so "User1" matches an active username of "user1";
            // payloads for other users are ignored.
            user.equals(Static.active_username(), true) -> {
               when {
                   // NavLog simulates a tap on the NAVLOGS_WX navigation item so that item's own
                   // click handling runs.
                   type.equals("NavLog", true) -> {
                       //open to navlogs
                       Root.navitems[Root.NavItemType.NAVLOGS_WX]!!.itemLayout.performClick()
                   }
                   type.equals("WB", true) -> {
                       // The backslash keeps the dollar sign literal, so the fragment key is the
                       // string $wandb rather than a template.
                       mRoot.loadToolsFragment("\$wandb", Bundle())
                   }
                   type.equals("Checklist", true) -> {
                       mRoot.switchTopChecklistFragment()
                   }
               };
            }
        }
    }

    fun unsubscribeForServerNotifications(username: String, tokenId: String) {
        // The username PILOT, in any letter case, is never subscribed or unsubscribed.
        if (!username.equals("PILOT", true))
            toggleServerNotifications(username, tokenId, "UNSUBSCRIBE")
    }

    fun subscribeForServerNotifications(username: String, tokenId: String) {
        if (!username.equals("PILOT", true))
            toggleServerNotifications(username, tokenId, "SUBSCRIBE")
    }

    /**
     * Blank usernames are skipped; otherwise the values are packed in the order serverPost reads
     * them.
     */
    private fun toggleServerNotifications ( username: String, tokenId: String, method: String) {
        if (username.isNotBlank()) {
            val wm: WifiManager =
                    mRoot.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager

            val info: WifiInfo = wm.connectionInfo
            val code: String = getAppVersion(mRoot).toString()
            val mac: String = info.macAddress
            val metod: String = method
            val dev: String = "ANDROID"
            // The order must match the subscribe parameters (METHOD, Device, USERID, TOKEN,
            // VERSION, MACADDRESS); swapping entries sends values under the wrong field names.
            val array = arrayOf( metod, dev, username, tokenId, code, mac)
            serverPost(array)
        }
    }

    /**
     * enqueue runs the request off the calling thread; the callback only logs, with no retry and
     * no result passed back.
     */
    private fun serverPost(params: Array<String>) {
        ApiUtils.getNotifService()
            .subscribe(params[0], params[1], params[2], params[3], params[4], params[5])
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Unsuccessful responses are ignored without logging.
                    if (response.isSuccessful) {
                        val respString: String = response.body()!!.string()
                        // Only the first four characters are logged, so a body "1234abcd" logs
                        // 1234, and shorter bodies are logged whole.
                        val code: String = respString.take(4)
                        Log.d("NOTIFICATION", "Subscribed for Notifications: $code")
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    private fun sharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(Source.Pref.TALNEBEX_GO, Context.MODE_PRIVATE)
    }

    /**
     * Returns this package's versionCode; a NameNotFoundException is rethrown as a
     * RuntimeException.
     */
    private fun getAppVersion(context: Context): Int {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: $e")
        }
    }
}
