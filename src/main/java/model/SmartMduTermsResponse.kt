/*
 * Serializable record of a community's terms text, branding and restriction settings.
 */
package model

import kotlinx.serialization.Serializable

/**
 * Only logo has a default, so decoding fails whenever any other field's key is missing.
 */
@Serializable
data class SmartMduTermsResponse(
    val id: String,
    val orgId: Long,
    val communityName: String,
    val communityDesc: String,
    val logo: String? = null,
    val terms: String,
    val primaryColor: String,
    val restrictionLevel: String,
    val mduOrgId: String,
    val mduProfile: String,
    val status: String,
)
