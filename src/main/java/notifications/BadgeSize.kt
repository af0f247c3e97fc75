/*
 * Badge sizes that NotificationBadge accepts; the person top bar uses SMALL.
 */
package notifications

enum class BadgeSize {

    SMALL,
    MEDIUM,
    TINY,
    LARGE,
    EXTRA_SMALL
}
