package events

/**
 * Delivery status of a stored notification event.
 */
enum class SectionIconType {
    PENDING,
    ACKNOWLEDGED
}
