package app.events

/**
 * What happened to a notification: it reached the device, or the user opened it.
 */
enum class EventType {
    RECEIVED,
    CLICK
}
