/*
 * Serializable value holding three identifier strings and a community name, all required.
 */
package com.bradavo.home.model

import kotlinx.serialization.Serializable

@Serializable
data class SMDUNetwork(
    val micrositeId: String,
    val elevenSubId: String,
    val communityName: String,
    val mduOrgId: String,
)
