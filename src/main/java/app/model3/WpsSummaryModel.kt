/*
 * Carries a start value and a nullable status for serialization, and exposes only the start value
 * through a getter. Equality, hashing and the text form all cover both fields.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.WpsSummaryModel")
class WpsSummaryModel(
    private var started: Long = 0,
    private var status: String? = ""
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WpsSummaryModel) return false

        if (started != other.started) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = started.hashCode()
        // A null status adds 0 to the mix. Equals still compares the status itself, so instances
        // that hash alike can differ.
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    fun getStarted(): Long {
        return started
    }

    override fun toString(): String {
        return "WpsSummaryModel(started=$started, status=$status)"
    }


}
