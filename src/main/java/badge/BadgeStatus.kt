/*
 * Badge status values; SUCCESS is the only entry.
 */
package badge

enum class BadgeStatus {

    SUCCESS
}
