package app.events

/**
 * What happened to a notification: it arrived or it was tapped.
 */
enum class EventType {
    RECEIVED,
    CLICK
}
