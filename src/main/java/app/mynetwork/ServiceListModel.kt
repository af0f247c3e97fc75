/*
 * Holds one service's display name, internal name and status text.
 */
package app.mynetwork

data class ServiceListModel(
    val serviceDisplayName: String,
    val serviceName: String,
    val status: String,
)
