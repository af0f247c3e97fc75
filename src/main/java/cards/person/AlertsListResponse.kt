package cards.person

/**
 * Presence shown on a person card.
 */
enum class AlertsListResponse {
    ONLINE,
    OFFLINE,
    AWAY,
    PAUSED
}
