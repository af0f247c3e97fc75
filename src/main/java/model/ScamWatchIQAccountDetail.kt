/*
 * Describes a subscriber account as a kotlinx serializable value, with defaults on every property
 * so decoding tolerates missing fields.
 */
package model

import kotlinx.serialization.Serializable

/**
 * An omitted field and an explicitly blank or false one decode alike.
 */
@Serializable
data class ScamWatchIQAccountDetail (

    val acceptedTermsAndConditions: Boolean = false,
    val acceptedTermsAndConditionsDateTime: String = "",
    val accountEmail: String = "",
    val customerId: String = "",
    val firstName: String = "",
    val fsan: String = "",
    val lastName: String = "",
    val monitoredEmails: List<MonitoredEmail> = emptyList(),
    val scamProEnabled: Boolean = false,
    val scamWatchEnabled : Boolean = false,
    val subscriberId: String = "",
    val subscriptionEnabled: Boolean = false,
    val scamProEntitled: Boolean = false
    )
