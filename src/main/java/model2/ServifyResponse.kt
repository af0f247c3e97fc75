/*
 * Holds a user's plan record decoded by kotlinx.serialization: identifiers, plan codes and
 * description, purchase and coverage-end dates kept as plain strings, a postal address and two
 * Long created/updated values. Every field is nullable and falls back to an empty string or 0L
 * when its key is absent. Only the plan description and the two plan dates have getters; equality,
 * hashing and the text form cover all fifteen fields.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.ServifyResponse")
class ServifyResponse(
    private val userId: String? = "",
    private val email: String? = "",
    private val orgId: String? = "",
    private val invoiceNo: String? = "",
    private val soldPlanCode: String? = "",
    private val planCode: String? = "",
    private val planDesc: String? = "",
    private val planPurchaseDate: String? = "",
    private val planCoverageEndDate: String? = "",
    private val address: String? = "",
    private val city: String? = "",
    private val state: String? = "",
    private val postal: String? = "",
    private val created: Long? = 0L,
    private val updated: Long? = 0L
) {

    /**
     * Returns the date string exactly as decoded; no parsing or format check happens here.
     */
    fun getPlanCoverageEndDate(): String? {
        return planCoverageEndDate
    }

    fun getPlanDesc(): String? {
        return planDesc
    }

    fun getPlanPurchaseDate(): String? {
        return  planPurchaseDate
    }

    /**
     * Compares every field with ==, so null matches only null and an empty string never equals
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServifyResponse) return false

        if (userId != other.userId) return false
        if (email != other.email) return false
        if (orgId != other.orgId) return false
        if (invoiceNo != other.invoiceNo) return false
        if (soldPlanCode != other.soldPlanCode) return false
        if (planCode != other.planCode) return false
        if (planDesc != other.planDesc) return false
        if (planPurchaseDate != other.planPurchaseDate) return false
        if (planCoverageEndDate != other.planCoverageEndDate) return false
        if (address != other.address) return false
        if (city != other.city) return false
        if (state != other.state) return false
        if (postal != other.postal) return false
        if (created != other.created) return false
        if (updated != other.updated) return false

        return true
    }

    /**
     * Null fields add 0; because an empty string and 0L also hash to 0, a default instance and an
     * all-null one both hash to 0 even though equals tells them apart.
     */
    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (orgId?.hashCode() ?: 0)
        result = 31 * result + (invoiceNo?.hashCode() ?: 0)
        result = 31 * result + (soldPlanCode?.hashCode() ?: 0)
        result = 31 * result + (planCode?.hashCode() ?: 0)
        result = 31 * result + (planDesc?.hashCode() ?: 0)
        result = 31 * result + (planPurchaseDate?.hashCode() ?: 0)
        result = 31 * result + (planCoverageEndDate?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (postal?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together, so large values still change the
        // result.
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + (updated?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServifyResponse(userId=$userId, email=$email, orgId=$orgId, invoiceNo=$invoiceNo, soldPlanCode=$soldPlanCode, planCode=$planCode, planDesc=$planDesc, planPurchaseDate=$planPurchaseDate, planCoverageEndDate=$planCoverageEndDate, address=$address, city=$city, state=$state, postal=$postal, created=$created, updated=$updated)"
    }
}
