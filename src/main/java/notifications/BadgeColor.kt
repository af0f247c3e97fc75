/*
 * Fill colours that NotificationBadge accepts through its color argument.
 */
package notifications

enum class BadgeColor {

    BRAND,
    GREEN,
    ORANGE,
    RED,
    GREY,
    OUTLINE
}
