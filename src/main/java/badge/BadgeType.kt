/*
 * Badge type values; NONE is the only entry.
 */
package badge

enum class BadgeType {

    NONE
}
