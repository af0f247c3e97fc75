/*
 * Holds a community's terms text, branding colours and access settings, decoded with
 * kotlinx.serialization under the fixed serial name given below.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so every field must be present in the input or decoding fails.
 */
@Serializable @SerialName("com.bradavo.home.model.SmartTownTermsResponse")
data class SmartTownTermsResponse(
    val id: String,
    val orgId: Long,
    val communityName: String,
    val communityDesc: String,
    val brandingType: String,
    val terms: String,
    val primaryColor: String,
    val secondaryColor: String,
    val communityType: String,
    val restrictionLevel: String,
    val userType: String,
    val status: String,
    val isPredefinedCommunity: Boolean,
)
