package cards.person

/**
 * Where a person card shows its status badge.
 */
enum class CardBackground {
    ON_AVATAR,
    WITH_SUBTEXT
}
