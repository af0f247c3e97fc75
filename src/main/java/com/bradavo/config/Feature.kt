/*
 * One feature flag, with its id, description and enabled state.
 */
package com.bradavo.config

data class Feature(
    val description: String,
    val enabled: Boolean,
    val id: String
)
