/*
 * Holds an error type and description, both mutable and empty when absent from the decoded input.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class CommonResponse(
    var errorType: String = "",
    var errorDesc: String = ""
)
