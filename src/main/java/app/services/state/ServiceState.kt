package app.services.state

/**
 * State of a service row: on, off, or not reachable.
 */
enum class ServiceState {
    ENABLE,
    DISABLE,
    OFFLINE
}
