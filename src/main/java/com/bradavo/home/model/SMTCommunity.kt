package com.bradavo.home.model

import kotlinx.serialization.Serializable

/**
 * A Smart Town community the subscriber can roam to.
 */
@Serializable
data class SMTCommunity(
    val micrositeId: String = "",
    val communityName: String = "",
    val elevenSubId: String? = null,
)
