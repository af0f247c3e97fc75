/*
 * Serializable pair of download and upload values kept as text, each empty when missing from
 * decoded input.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.model.DataUsage")
data class DataUsage(
    val download: String = "",
    val upload: String = ""
)
