/*
 * Handles a tap on a push notification by reading its extras, recording the click when a category
 * is present, choosing the next screen and closing itself. The click is reported twice: right away
 * through EventApi in a coroutine not tied to this activity, and as a WorkManager job that waits
 * for a network connection. The next screen is the home page by default, or the alerts page when
 * the notification names a class. navigateNext may switch it to the landing page when the stored
 * ISCLOSED flag was set.
 */
package com.jalrizo.smarthome.ui.loginregconfig

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import com.jalrizo.smarthome.output.model.NotificationEventWorker
import app.endpoint.NotificationExtras
import app.endpoint.NotificationExtras.ISCLOSED
import app.endpoint.NotificationExtras.LANDING_PAGE
import app.endpoint.NotificationExtras.NOTIFICATION
import app.endpoint.NotificationExtras.NOTIFICATION_TARGET
import app.endpoint.ServerConfig
import app.di4.AppInitializer
import app.events.EventApi
import app.events.EventHandler
import app.events.EventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import alerts.model.NotificationEventModel
import app.di5.ServiceLocator
import app.api.endpoint.PrefsStore
import java.util.concurrent.TimeUnit

class SplashForNotification : AppCompatActivity() {

    /**
     * Holds the class name from the extras. When non-null it selects the alerts page, and it is
     * always forwarded as the LANDING_PAGE extra, even when null.
     */
    private var landingPage: String? = null
    private var isForeground: Boolean = false
    /**
     * Holds an intent action, not a class name; navigateNext builds the Intent from it.
     */
    private var nextScreenClass: String = "com.bradavo.home.HOME_PAGE"
    private var notifiedId: String = ""
    private var category: String = ""
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    private val appConfig: PrefsStore = AppInitializer.instance.deviceRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        landingPage = intent.getStringExtra(NotificationExtras.INTENT_CLASS_NAME)
        val notificationTarget = intent.getStringExtra(NOTIFICATION_TARGET)

        // A missing notifiedId becomes the text "null"; a missing category becomes an empty string.
        notifiedId = intent.getStringExtra("notifiedId").toString()
        category = intent.getStringExtra("category").orEmpty()

        intent.getStringExtra("url")

        // Process-wide state, read while this activity is still being created, and sent as
        // FOREGROUND or BACKGROUND in both click reports.
        isForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

        // Overwritten on every tap, with null when the extra is missing, so readers see only the
        // latest target.
        NotificationExtras.notificationTarget = notificationTarget

        if (category.isNotEmpty()) {
            enqueueEventWorker("NOTIFICATION_CLICKED")
        }

        nextScreenClass = "com.bradavo.home.HOME_PAGE"
        if (landingPage != null) {
            nextScreenClass = "com.bradavo.alertsui.ALERTS_PAGE"
        }

        (application as IBradavoApplication).logger.log("fcm","landingPage $landingPage")
        (application as IBradavoApplication).logger.log("fcm","nextScreenClass $nextScreenClass")
        navigateNext()
    }

    private fun navigateNext() {
        lifecycleScope.launch {
           // Stored on every tap, whatever screen follows.
           ServerConfig.writeString(this@SplashForNotification,NOTIFICATION,"notification")
            if(ServerConfig.readBoolean(baseContext, ISCLOSED))
            {
                // Cleared at once so only the first tap after the flag is set runs the token
                // checks.
                ServerConfig.writeBoolean(applicationContext, ISCLOSED, false)
                val isTmoDevice = (application as IBradavoApplication).keyValueStore
                    .getBoolean("TOUCH_ID_ENABLE_STATUS")
                // Example: every case gives the landing page except touch-id off with a valid
                // token, which keeps the home or alerts choice. With touch-id off the &&
                // short-circuits, and the repository is read in the else-if instead.
                if (isTmoDevice && AppInitializer.instance.deviceRepository.data.first().hasValidToken()) {
                    nextScreenClass = "com.bradavo.authui.LANDING_PAGE"
                }
                else if(!AppInitializer.instance.deviceRepository.data.first().hasValidToken()){
                    nextScreenClass = "com.bradavo.authui.LANDING_PAGE"
                }
            }

            val intent = Intent(nextScreenClass).apply {
                setPackage(packageName)
                putExtra(LANDING_PAGE, landingPage)
            }

            if(nextScreenClass=="com.bradavo.authui.LANDING_PAGE"){
                intent.putExtra(NOTIFICATION, "notification")
            }

            startActivity(intent)
            // Below API 34 the older overridePendingTransition call applies the same animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                overrideActivityTransition(
                    OVERRIDE_TRANSITION_OPEN,
                    R.anim.slide_in,
                    R.anim.fade_out
                ) // API 34+
            else
                overridePendingTransition(R.anim.slide_in, R.anim.fade_out)

            finish()
        }
    }

    /**
     * Reports one click two ways. eventId becomes EVENT_TYPE in the work data, while the direct
     * report always uses the NOTIFICATION_CLICKED action.
     */
    private fun enqueueEventWorker(eventId: String) {
        val notificationPreference =
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        val appState = if (isForeground) "FOREGROUND" else "BACKGROUND"
        // Timestamps are whole seconds, so 12,345 ms becomes 12 by integer division.
        val data = workDataOf(
            "EVENT_ID" to notifiedId,
            "APP_STATE" to appState,
            "IS_PUSH_ENABLED" to notificationPreference,
            "EVENT_TYPE" to eventId,
            "TIME_STAMP" to System.currentTimeMillis() / 1000
        )

        // This scope belongs to no lifecycle, so the dispatch can keep running after finish().
        CoroutineScope(Dispatchers.IO).launch {
            val repository = ServiceLocator.notificationRepository
            val eventChannelSave = EventHandler(
                applicationContext as IBradavoApplication,
                repository
            )

            (applicationContext as IBradavoApplication).logger
                .log("EventAPI data", "EventAPI Clicked save method called")
            val notificationData = NotificationEventModel(
                notifyId = notifiedId,
                action = "NOTIFICATION_CLICKED",
                appState = appState,
                timestamp = System.currentTimeMillis() / 1000,
                permissionEnabled = notificationPreference
            )
            EventApi.dispatch(eventChannelSave, notificationData, EventType.CLICK)
        }
        (application as IBradavoApplication).logger.log("notificationEvent splash ", "From splash to work manager: $data")
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // If the worker asks to retry, WorkManager waits 10 s and doubles the delay each time: 10,
        // 20, then 40 s.
        val workRequest = OneTimeWorkRequest.Builder(NotificationEventWorker::class.java)
            .setInputData(data)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
            .build()
        // This is not unique work, so each tap with a category enqueues its own job.
        WorkManager.getInstance(this).enqueue(workRequest)
    }
    /**
     * Returns the value set in onCreate, or the empty string before onCreate has run.
     */
    fun getNotifiedId(): String {
        return notifiedId
    }


}
