/*
 * Badge variants; BASIC is the only entry.
 */
package app.icon

enum class StatusBadgeVariant {

    BASIC
}
