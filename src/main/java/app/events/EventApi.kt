/*
 * Sends notification events through an EventHandler and acknowledges a stored record only after
 * its send succeeds. A record that fails to send stays unacknowledged in the handler's store until
 * checkPending tries it again.
 */
package app.events

import alerts.model.NotificationEventModel

/**
 * Notification events: kept in the store first, then sent; what could not be sent is sent again
 * by [checkPending].
 */
object EventApi {
    suspend fun save(eventHandler: EventHandler, event: NotificationEventModel, type: EventType) {
        eventHandler.save(event, type)
    }

    /**
     * Sends without saving first. A success is acknowledged only when the store already holds a
     * matching record.
     */
    suspend fun send(event: NotificationEventModel, eventHandler: EventHandler) {
        val record = eventHandler.store.findMatchingEvent(event)
        // The lookup runs before the send, so the event is still sent when no record exists; it
        // just leaves nothing to acknowledge.
        if (eventHandler.send(event) && record != null) {
            eventHandler.acknowledge(record)
        }
    }

    /**
     * Saves before sending, so a failed send leaves an unacknowledged record for checkPending.
     */
    suspend fun dispatch(eventHandler: EventHandler, event: NotificationEventModel, type: EventType) {
        val record = eventHandler.save(event, type)
        if (eventHandler.send(event)) {
            eventHandler.acknowledge(record)
        }
    }

    suspend fun checkPending(eventHandler: EventHandler) {
        eventHandler.store.prunePendingEvents()
        for (record in eventHandler.store.getUnacknowledgedEvents()) {
            // A failed send leaves that record unacknowledged, and the loop goes on to the next
            // one.
            if (eventHandler.send(record.notification)) {
                eventHandler.acknowledge(record)
            }
        }
    }
}
