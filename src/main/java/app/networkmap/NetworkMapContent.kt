package app.networkmap

/**
 * What a network map card shows at its end: nothing, the device count badges, the connection
 * icon, or both.
 */
enum class NetworkMapContent {
    NONE,
    COUNT,
    CONNECTION,
    BOTH
}
