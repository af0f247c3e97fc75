/*
 * Holds a service's display name, internal name, status and priority.
 */
package app.network.ui

class ServiceInfo(
    val serviceDisplayName: String,
    val serviceName: String,
    val status: String,
    val priority: Int
)
