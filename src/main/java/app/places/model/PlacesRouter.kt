/*
 * Router record for kotlinx serialization; nullable strings default to empty when their keys are
 * absent.
 */
package app.places.model

import kotlinx.serialization.Serializable

@Serializable
data class PlacesRouter(
    var routerId: String? = "",
    var name: String? = "",
    var routerMac: String? = "",
    var status: String? = ""
)
