/*
 * Serializable pair of people and place flags; each decodes to false when absent.
 */
package app.model3

import kotlinx.serialization.Serializable

@Serializable
data class DeviceBelongingResponse(var people: Boolean=false,var place: Boolean=false) {
    companion object}
