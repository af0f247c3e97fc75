/*
 * Holds an error as a serializable pair of type and description strings, both empty by default,
 * and exposes them under second names through getters with no state of their own.
 */
package app.network.error

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is set explicitly, so the serialized type name does not follow this class's
 * package.
 */
@Serializable
@SerialName("com.bradavo.network.BaseError")
class BaseError(
    val errorType: String = "",
    val errorDesc: String = ""
) {
    // Some callers read the two fields under these names.
    val code: String
        get() = errorType

    val message: String
        get() = errorDesc

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BaseError) return false

        if (this.errorType != other.errorType) return false
        if (this.errorDesc != other.errorDesc) return false
        return true
    }

    override fun hashCode(): Int {
        // Equal instances always hash alike, because both the hash and equals use only errorType
        // and errorDesc.
        return errorType.hashCode() * 31 + errorDesc.hashCode()
    }

    override fun toString(): String {
        return "BaseError(errorType=$errorType, errorDesc=$errorDesc)"
    }
}
