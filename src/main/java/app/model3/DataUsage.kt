/*
 * Serializable download and upload strings, both nullable and defaulting to empty strings.
 */
package app.model3

import kotlinx.serialization.Serializable

@Serializable
data class DataUsage(var download: String? = "",var upload: String? = "")
{
    companion object
}
