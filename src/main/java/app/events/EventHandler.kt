package app.events

import alerts.model.NotificationEventModel
import app.di4.AppInitializer
import app.network.error.Result
import app.notifications.NotificationRepository
import com.bradavo.baseui.helpers.PendingNotificationStore
import com.bradavo.calixapp.IBradavoApplication
import events.EventRecord
import events.SectionIconType
import kotlinx.coroutines.flow.first

/**
 * Keeps notification events in the app's store and sends them to the event API.
 */
class EventHandler(
    private val appContext: IBradavoApplication,
    private val notificationService: NotificationRepository
) {
    val store = PendingNotificationStore(appContext)

    suspend fun save(event: NotificationEventModel, type: EventType): EventRecord {
        val record = store.findMatchingEvent(event)
            ?: EventRecord(id = "${event.notifyId}_${event.action}", notification = event, eventType = type)
        store.upsertEvent(record)
        return record
    }

    /**
     * Sends the event with the Apigee client id and the signed-in user's token; true when the API
     * accepted it.
     */
    suspend fun send(event: NotificationEventModel): Boolean {
        val clientId = appContext.getConfig().getStringConfig("apigee_client_id")
        val token = AppInitializer.instance.deviceRepository.data.first().token
        val result = notificationService.postWithHeaders(clientId, token, event)
        appContext.logger.log("EventAPI data", "Event ${event.action} sent: $result")
        return result is Result.Success<*>
    }

    suspend fun acknowledge(record: EventRecord) {
        store.acknowledgeEvent(record.id, SectionIconType.ACKNOWLEDGED)
    }

    /**
     * The user acted on the alert in the app: its received event needs no further report.
     */
    suspend fun processAlert(alertId: String) {
        store.findReceivedEvent(alertId)?.let { acknowledge(it) }
    }
}
