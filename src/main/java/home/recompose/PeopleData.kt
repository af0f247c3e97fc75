package home.recompose

import cards.person.PersonBadge
import cards.person.PersonBgColor
import cards.person.PersonStatus

/**
 * Data class equality covers every field, not just id.
 */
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
