/*
 * Receives Firebase Cloud Messaging pushes and acts on the data map according to its "type" field.
 * NavLog messages look up a matching nav log, download it through a reactive chain and store the
 * result. WB and Checklist messages start an aircraft profile or checklist download. Each path
 * leads to sendNotification, which for NavLog happens only once the download completes.
 * sendNotification posts a notification that reopens Root with the payload, then rings or vibrates
 * according to the ringer mode. The private TALNEBEX_GO preferences hold the on/off switch, the
 * running notification id and the refreshed registration token.
 */
package com.talnebex.go.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Vibrator
import android.util.Log

import androidx.core.app.NotificationCompat

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.checklists.service.ChecklistManager
import com.talnebex.go.navlogs.NavLogRepository
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.tools.wandb.profile.Profile
import com.talnebex.go.tools.wandb.service.DownloadAircraftProfile
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FirebaseListenerService : FirebaseMessagingService() {
    override fun onMessageReceived(
        remoteMessage: RemoteMessage
    ) {
        // The base implementation runs first; after that only the data map of the message is read,
        // never its notification part.
        super.onMessageReceived(remoteMessage)
        handleData(remoteMessage.data)
    }

    /**
     * Converts the string map to a JsonObject by serialising it with Gson and parsing it back, so
     * {type=WB, Tail=N123} becomes {"type":"WB","Tail":"N123"} with every value a JSON string.
     */
    private fun handleData(message: Map<String, String>) {
        val parser = JsonParser()
        val json = parser.parse(Gson().toJson(message)).asJsonObject
        when {
            // Messages with no "type" key match neither branch and are dropped without a
            // notification.
            json == null || json.isJsonNull -> { return }
            json.has("type") -> {
                val type = json["type"].asString
                // USE_NOTIFICATIONS defaults to true when unset; when it is false the message is
                // dropped before any download starts, so switching notifications off also stops
                // these downloads.
                if (!prefs(this).getBoolean(Source.Pref.USE_NOTIFICATIONS, true)) return
                when {
                    // Type matching ignores case, so "navlog" and "NAVLOG" both match; any other
                    // type value is ignored and no notification is posted.
                    type.equals("NavLog", true) -> { getNavlogList(json) }
                    type.equals("WB", true) -> {
                        val tailNum = json["Tail"].asString
                        val prof = Profile()
                        prof.aircraftReg = tailNum
                        // The Profile carries only the tail number; sendNotification runs once
                        // getAircraftProfiles returns.
                        DownloadAircraftProfile(Static.root, null, prof).getAircraftProfiles()
                        sendNotification(json.toString())
                    }
                    type.equals("Checklist", true) -> {
                        // ChecklistManager is built with null here, and the notification carries
                        // the full message JSON as its payload.
                        ChecklistManager(null).downloadChecklistFiles()
                        sendNotification(json.toString())
                    }
                }
            }
        }
    }

    private fun getNavlogList(data: JsonObject) {
        var disposable: CompositeDisposable = CompositeDisposable()
        // The lookup name is NavInput with a fixed prefix, so NavInput "ABC" becomes
        // "MULTINAVCOLOR ABC".
        val navName: String = "MULTINAVCOLOR " + data["NavInput"].asString

        // Without a Static.root the repository can't be reached, so nothing is downloaded and no
        // notification is posted.
        if (Static.root == null) return

        disposable.add(
            NavLogRepository.getInstance(Static.root)
                .createNavlogListObservable()
                .flatMap { navlogs ->
                    var navlog = NavLog()
                    // The loop doesn't stop at the first hit, so when several entries match
                    // case-insensitively the last one wins; if none match, an empty NavLog() is
                    // downloaded instead.
                    for (nav in navlogs) {
                        if (nav.navInput.equals(navName, true)) {
                            navlog = nav
                        }
                    }
                    // flatMap swaps the list stream for the download stream of the chosen log.
                    return@flatMap NavLogRepository.getInstance(Static.root)
                        .createDownloadNavlogObservable(navlog)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs once the chain ends by completion, error or disposal, releasing the
                    // subscription held in the composite.
                    disposable.dispose()
                    disposable.clear()
                }
                .subscribe(
                    { prefs(this@FirebaseListenerService).edit()
                        .putString(Source.Pref.PERSIST_NAVLOGS_PREV_OFFLINE, it)
                        .apply() },
                    {
                        // On error only the stack trace is printed, and no notification is posted.
                        it.printStackTrace()
                    },
                    {
                        // Each emitted string was saved under PERSIST_NAVLOGS_PREV_OFFLINE, later
                        // ones overwriting earlier ones; only completion posts the single
                        // notification.
                        sendNotification(data.toString())
                    }
                )
        )
    }

    /**
     * Posts a notification whose tap opens Root with the payload string in the "push-notification"
     * extra, then plays the alert.
     */
    private fun sendNotification(data: String) {
        val context = this
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(context, Root::class.java)
        intent.putExtra("push-notification", data)
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK with it
        // makes Root start in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The counter reads 0 when unset, so the first notification gets id 1 and the next gets 2.
        // Using the id as both the PendingIntent request code and the notification id keeps each
        // notification and its extra separate instead of replacing the previous one.
        val id = prefs(context).getInt("Notification_Last_ID", 0) + 1
        prefs(context).edit().putInt("Notification_Last_ID", id).apply()
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code before
        // this one is created.
        val pi = PendingIntent.getActivity(context, id, intent,
            PendingIntent.FLAG_CANCEL_CURRENT)
        // The builder and the channel below share the id "channelId"; on Android O and later a
        // notification only shows if its channel exists.
        val b = NotificationCompat.Builder(context, "channelId")
        b.setSmallIcon(R.drawable.white_icon)
            .setContentTitle("TalneBex Go")
        val bigStyle = NotificationCompat.BigTextStyle()
        // The text shown is fixed; the payload travels only in the intent extra.
        bigStyle.bigText("New Notification for TalneBex Go")
        b.setStyle(bigStyle)
        b.setContentText("TalneBex Go Notification")
        b.setContentIntent(pi)
            .setAutoCancel(true)
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "channelId", "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel that already exists doesn't reset it, so this runs before every
            // notify.
            manager.createNotificationChannel(channel)
        }
        manager.notify(id, b.build())
        handleAlertAction()
    }

    /**
     * Checks USE_NOTIFICATIONS again, then alerts by ringer mode: nothing in silent mode, the
     * default notification sound in normal mode and a 500 ms vibration in vibrate mode.
     */
    private fun handleAlertAction() {
        if (prefs(this).getBoolean(Source.Pref.USE_NOTIFICATIONS,
                true)) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> {
                }
                AudioManager.RINGER_MODE_NORMAL -> {
                    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val ringtone = RingtoneManager.getRingtone(applicationContext, uri)
                    // play is called only when getRingtone returns a ringtone.
                    ringtone?.play()
                }
                AudioManager.RINGER_MODE_VIBRATE -> {
                    val v = (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    // The single-duration vibrate call is deprecated from API 26, hence the
                    // suppression.
                    @Suppress("DEPRECATION")
                    v.vibrate(500)
                }
            }
        }
    }


    /**
     * The same private TALNEBEX_GO file is used by NotificationRepository.
     */
    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(Source.Pref.TALNEBEX_GO, Context.MODE_PRIVATE)
    }

    /**
     * FCM calls this with each new registration token; the token is logged and stored under
     * "registration_id", and this method doesn't send it to the server.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        with (prefs(this).edit()) {
            putString("registration_id", token)
            apply()
        }
    }
}
