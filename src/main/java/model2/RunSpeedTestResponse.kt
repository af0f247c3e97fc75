/*
 * Carries a speed test run result for kotlinx.serialization; absent keys decode to zero or an
 * empty string.
 */
package model2

import kotlinx.serialization.Serializable

/**
 * Explicit JSON nulls stay null rather than taking these defaults.
 */
@Serializable
data class RunSpeedTestResponse(
    val ds: Int? = 0,
    val dsLevel: Int? = 0,
    val dsTier: Int? = 0,
    val dsTierNext: Int? = 0,
    val id: String? = "",
    val orgId: String? = "",
    val serialNumber: String? = "",
    val trigger: String? = "",
    val type: String? = "",
    val us: Int? = 0,
    val usLevel: Int? = 0,
    val usTier: Int? = 0,
    val usTierNext: Int? = 0
)
