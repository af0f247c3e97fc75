/*
 * Carries an error type and error description decoded by kotlinx.serialization, with equality,
 * hashing and text form built from both; a missing key decodes to an empty string.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.CommonResponse")
class CommonResponse(private var errorType: String = "",
                     private var errorDesc: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonResponse) return false

        if (errorType != other.errorType) return false
        if (errorDesc != other.errorDesc) return false

        return true
    }

    /**
     * Mixes both hashes with multiplier 31, so two responses that are equal always give the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = errorType.hashCode()
        result = 31 * result + errorDesc.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommonResponse(errorType=$errorType, errorDesc=$errorDesc)"
    }
}
