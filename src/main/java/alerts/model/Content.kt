/*
 * Groups breached-email records under one alert key; the list starts empty, never null.
 */
package alerts.model

import kotlinx.serialization.Serializable

@Serializable
data class Content(
    var breachedEmails: ArrayList<BreachedEmails> = arrayListOf(),
    var alertKey: String? = ""
)
