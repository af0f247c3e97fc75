/*
 * Holds one router's id, name, MAC and status, each of them nullable.
 */
package app.model2

data class PlacesRouter(
    val routerId: String?,
    val name: String?,
    val routerMac: String?,
    val status: String?
)
