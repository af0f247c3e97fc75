/*
 * Serializable speed-test result record in which every field is nullable and has a zero or empty
 * default.
 */
package model2

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take the defaults below, but an explicit null still decodes as null
 * because every type is nullable.
 */
@Serializable
data class RunSpeedTestResultResponseItem(
    val aveDownloadRate: Double? = 0.0,
    val aveUploadRate: Double? = 0.0,
    val createTime: Long? = 0,
    val ds: Int? = 0,
    val dsLevel: Int? = 0,
    val dsTier: Int? = 0,
    val hitCpuLimit: Int? = 0,
    val id: String? = "",
    val phyLinkRate: Int? = 0,
    val serverHost: String? = "",
    val trigger: String? = "",
    val type: String? = "",
    val us: Int? = 0,
    val usLevel: Int? = 0,
    val usTier: Int? = 0
)
