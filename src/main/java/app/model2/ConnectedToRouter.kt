/*
 * Immutable record; `interface` needs backticks because interface is a Kotlin keyword.
 */
package app.model2

data class ConnectedToRouter(
    val `interface`: String,
    val routerId: String,
    val routerMac: String
)
