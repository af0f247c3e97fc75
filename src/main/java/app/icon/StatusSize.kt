/*
 * Badge sizes; TINY makes StatusBadge draw a smaller pill with smaller text.
 */
package app.icon

enum class StatusSize {

    TINY
}
