package status

/**
 * Online state shown next to an item; NONE shows nothing.
 */
enum class ConnectionStatus {
    ONLINE,
    OFFLINE,
    NONE
}
