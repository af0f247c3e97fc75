/*
 * Sends one notification event that MyFirebaseMessagingService enqueued. The event is rebuilt from
 * the work input keys the service wrote, logged, and handed to EventApi.send. A failed send asks
 * WorkManager to retry with the backoff set at enqueue time.
 */
package com.jalrizo.smarthome.output.model

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.bradavo.calixapp.IBradavoApplication
import alerts.model.NotificationEventModel
import app.di4.AppInitializer
import app.events.EventApi
import app.events.EventHandler
import app.di5.ServiceLocator
import java.util.concurrent.CancellationException

class NotificationEventWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams) {
    private val logger = AppInitializer.instance.getDeviceRepository()

    /**
     * Built when the worker is constructed, from the notification service that ServiceLocator
     * provides.
     */
    private val eventRepository = EventHandler(
        notificationService = ServiceLocator.getNotificationService(),
        appContext = applicationContext as IBradavoApplication
    )
    override suspend fun doWork(): Result {
        return try {
            // Missing inputs fall back to an empty string, 0 or false, so the event is still
            // built.
            val notificationEvent = NotificationEventModel(
                inputData.getString("EVENT_ID")?: "",
                inputData.getString("EVENT_TYPE")?: "",
                inputData.getString("APP_STATE")?: "",
                inputData.getLong("TIME_STAMP", 0L),
                inputData.getBoolean("IS_PUSH_ENABLED", false)
            )

            // logger
            (applicationContext as IBradavoApplication).getLogger()
                .log("NotificationWorker", "Request: $notificationEvent")
            // Network call for event processor
            EventApi.send(event = notificationEvent, eventHandler = eventRepository)
            Result.success()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            // Any other failure schedules another attempt, subject to the network constraint and
            // the exponential backoff.
            Result.retry()
        }
    }
}
