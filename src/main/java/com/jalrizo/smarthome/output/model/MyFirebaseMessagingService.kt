/*
 * Turns each push message that carries data into a system notification and reports that it
 * arrived. onMessageReceived clears and refills the shared per-message fields from the data map,
 * then calls showNotification, which reads those fields to build the tap intent, the optional
 * image, the channel and any group summary, so the fields must be filled before it runs. For
 * messages with a category, it also passes a RECEIVED event to EventApi.save on a background
 * coroutine. It then enqueues NotificationEventWorker with the same values to send the event once
 * a network is connected. downloadBitmap fetches the image in the calling thread and yields null
 * on any failure.
 */
package com.jalrizo.smarthome.output.model

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bradavo.calixapp.IBradavoApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalrizo.smarthome.R
import com.jalrizo.smarthome.ui.loginregconfig.SplashForNotification
import app.endpoint.NotificationExtras
import app.di5.ServiceLocator
import alerts.model.NotificationEventModel
import app.di4.AppInitializer
import app.events.EventApi
import app.events.EventHandler
import app.events.EventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Cancelled in onDestroy, so any work launched in this scope ends with the service.
     */
    private var serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var imageUrl = ""
    private var title = ""
    private var message = ""
    private var url = ""
    private var alertType = ""
    private var profileId = ""
    private var notifId = ""
    private var category = ""
    private var tag = ""
    private var pendingAction = ""
    /**
     * Built from the message's data map; the string fields below are read from it and stay set
     * until the next message overwrites or clears them.
     */
    private var payload: JSONObject? = null
    private var notificationImage: Bitmap? = null
    private var inForeground: Boolean = false
    private var className: String? = null

    private val logger = AppInitializer.instance.getDeviceRepository()

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
    }

    private fun showNotification() {
        val pushNotificationManager = applicationContext
            .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The current time in milliseconds; it serves as the group key, the PendingIntent request
        // code and the notification id.
        val m = Date().time
        Log.d("fcm", "" + m)
        if (alertType.equals("parentControl", ignoreCase = true)) {
            className = "com.jalrizo.smarthome.v5.V5Alerts"
        } else if (alertType.equals("security", ignoreCase = true)) {
            className = "com.jalrizo.smarthome.v5.V5Alerts"
        } else {
            className = "com.jalrizo.smarthome.v5.V5Alerts"
        }
        // The tap opens SplashForNotification, which receives the id, category, target class name,
        // profile id and URL as extras.
        val intent = Intent(this, SplashForNotification::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("notifiedId", notifId)
        intent.putExtra("category", category)
        Log.d("fcm", "className $className")
        intent.putExtra(NotificationExtras.INTENT_CLASS_NAME, className)
        intent.putExtra(NotificationExtras.INTENT_PROFILE_ID, profileId)
        // An empty or invalid URL becomes an empty "url" extra, so the extra is present for every
        // notification.
        if (!url.equals("", ignoreCase = true) && URLUtil.isValidUrl(url)) {
            intent.putExtra("url", url)
        } else {
            intent.putExtra("url", "")
        }
        // Runs only when the message named an image; if the download fails, the notification is
        // shown without one.
        if (!imageUrl.equals("", ignoreCase = true)) {
            notificationImage = downloadBitmap(imageUrl)
        }
        val soundUri = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat
            .Builder(applicationContext, "channel-01")
            .setSmallIcon(R.drawable.oeclogoft)
            .setContentTitle(title)
            .setSound(soundUri)
            .setGroup(
                if (category.length > 0) {
                    // With a category, each notification gets its own group keyed by its
                    // timestamp, paired with the summary built below; without one, all share the
                    // "Channel Name" group.
                    m.toString()
                } else {
                    "Channel Name"
                }
            )
            .setAutoCancel(true)
            .setContentText(message)
        if (notificationImage != null) {
            notificationBuilder.setLargeIcon(notificationImage)
            notificationBuilder
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(notificationImage)
                )
        }
        // Posting needs a channel on Android 8 and later. Creating a channel whose id already
        // exists does not reset the importance the user has set.
        val channel = NotificationChannel(
            "channel-01", "Channel Name",
            NotificationManager.IMPORTANCE_HIGH
        )
        pushNotificationManager.createNotificationChannel(channel)
        val stackBuilder = TaskStackBuilder.create(applicationContext)
        stackBuilder.addNextIntent(intent)
        // Int truncation keeps the low 32 bits, e.g. m = 1700000000000 gives -807049216. Distinct
        // request codes stop FLAG_UPDATE_CURRENT from overwriting an earlier notification's
        // extras.
        val requestID = m.toInt()
        val flags: Int
        // Android 12 and later require an explicit mutability flag on a PendingIntent.
        flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = stackBuilder.getPendingIntent(requestID, flags)
        notificationBuilder.setContentIntent(pendingIntent)
        var childGroupSummaryBuilder: NotificationCompat.Builder? = null
        // The summary uses the same group key as the notification above, so the system shows that
        // notification as a child of its own summary.
        if (category.length > 0) {
            childGroupSummaryBuilder = NotificationCompat.Builder(
                applicationContext, "channel-01"
            )
                .setSmallIcon(R.drawable.oeclogoft)
                .setGroup(m.toString())
                .setGroupSummary(true)
        }
        pushNotificationManager.notify(m.toInt(), notificationBuilder.build())
        // The summary takes id m+1 so it does not replace the notification posted with id m.
        if (category.length > 0) pushNotificationManager.notify(
            m.toInt() + 1,
            childGroupSummaryBuilder!!.build()
        )
    }

    /**
     * Messages with an empty data map are ignored. A JSONException from parsing or reading is
     * caught and printed, and no notification is posted.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val data = remoteMessage.data
            // Clears the previous message's values first, because the fields are shared across
            // messages.
            if (!data.isEmpty()) {
                imageUrl = ""
                title = ""
                message = ""
                url = ""
                notifId = ""
                category = ""
                notificationImage = null
                payload = JSONObject(data)
                (application as IBradavoApplication).getLogger().log("fcm", payload.toString())
                // isNull is true both for a missing key and for a JSON null, so absent values keep
                // the cleared default.
                if (!payload!!.isNull("title")) title = payload!!.getString("title")
                if (!payload!!.isNull("message")) message = payload!!.getString("message")
                imageUrl = if (!payload!!.isNull("image")) payload!!.getString("image")
                else ""
                url = if (!payload!!.isNull("url")) payload!!.getString("url")
                else ""
                alertType = if (!payload!!.isNull("alertType")) payload!!.getString("alertType")
                else ""
                if (!payload!!.isNull("profileId")) {
                    profileId = payload!!.getString("profileId")
                }
                if (!payload!!.isNull("notif_id")) {
                    notifId = payload!!.getString("notif_id")
                }
                if (!payload!!.isNull("category")) {
                    category = payload!!.getString("category")
                }
                showNotification()
                (application as IBradavoApplication).getLogger().log("onMessageReceived", "Yes $title")
                // STARTED or later means some activity of the app is visible, which is reported as
                // FOREGROUND.
                inForeground = ProcessLifecycleOwner.get()
                    .lifecycle
                    .currentState.isAtLeast(Lifecycle.State.STARTED)

                // Only messages with a category are reported as events.
                if (category.length > 0) {
                    val notificationManager = NotificationManagerCompat.from(this)
                    val areNotificationsEnabled =
                        notificationManager.areNotificationsEnabled()   //push status
                    val app_state = if (inForeground) "FOREGROUND" else "BACKGROUND"

                    // Workdata
                    val workData = Data.Builder()
                        .putString("EVENT_ID", notifId)
                        .putString("APP_STATE", app_state)
                        .putBoolean("IS_PUSH_ENABLED", areNotificationsEnabled)
                        .putString("EVENT_TYPE", "RECEIVED")
                        .putLong("TIME_STAMP", System.currentTimeMillis()/1000)
                        .build()

                    // Copied so the coroutine keeps this message's id even if a later message
                    // resets notifId first.
                    val eventNotifId = notifId
                    CoroutineScope(Dispatchers.IO).launch {
                        val eventRepository = ServiceLocator.getNotificationService()
                        val eventHandler = EventHandler(
                            notificationService = eventRepository,
                            appContext = applicationContext as IBradavoApplication
                        )
                        (applicationContext as IBradavoApplication).getLogger().log("EventAPI data", "EventAPI Received save method called")
                        val notificationEventObserver =
                            NotificationEventModel(eventNotifId, "RECEIVED", app_state, System.currentTimeMillis()/1000, areNotificationsEnabled)
                        EventApi.save(eventHandler, notificationEventObserver, EventType.RECEIVED)
                    }

                    // Enqueue notification work start
                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                    // Sends the event only while a network is connected; each retry waits
                    // exponentially longer, starting at 10 seconds and doubling (10 s, 20 s, 40
                    // s).
                    val retryWorkRequest = OneTimeWorkRequest.Builder(NotificationEventWorker::class.java)
                        .setInputData(workData)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                        .build()
                    WorkManager.getInstance(this).enqueue(retryWorkRequest)
                    // Enqueue notification work end
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // To download bitmap
    fun downloadBitmap(url: String): Bitmap? {
        try {
            val connection =
                URL(url).openConnection() as HttpURLConnection
            try {
                connection.setDoInput(true)
                connection.connect()
                // use closes the stream. decodeStream returns null for data it cannot decode.
                return connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Any failure, including a malformed URL or an I/O error, is printed and yields null.
            e.printStackTrace()
        }
        return null
    }
}
