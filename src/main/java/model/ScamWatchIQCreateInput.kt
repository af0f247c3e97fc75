/*
 * Serializable input holding an account's email and name plus two flags.
 */
package model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so both flags start true and both strings start empty.
 */
@Serializable
data class ScamWatchIqCreateInput(
    val accountEmail: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val scamWatchEnabled: Boolean = true,
    val subscribed: Boolean = true
)
