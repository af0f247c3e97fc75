/*
 * Holds one person's display fields. The three card types are imported under person-specific
 * aliases and used under those names.
 */
package home.recompose

import cards.person.CardBackground as PersonBadge
import cards.person.Endpoints as PersonBgColor
import cards.person.AlertsListResponse as PersonStatus

data class PeopleData (
    val id: String,
    val label: String,
    val bgColor: PersonBgColor,
    val status: PersonStatus,
    val statusText: String,
    val badge: PersonBadge,
    val imageUrl: String,
    val pausedInterval: String
)
