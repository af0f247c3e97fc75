/*
 * Serializable wrapper holding a list of alert keys, which decodes as empty when absent.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.MultipleAlertForDismissAll")
data class MultipleAlertForDismissAll(
    val alertKeys: List<String> = emptyList()
)
