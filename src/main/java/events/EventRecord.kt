package events

import alerts.model.NotificationEventModel
import app.events.EventType

/**
 * One notification event kept until the event API has accepted it.
 */
data class EventRecord(
    val id: String,
    val notification: NotificationEventModel,
    val eventType: EventType,
    val status: SectionIconType = SectionIconType.PENDING,
    val createdAt: Long = System.currentTimeMillis()
)
