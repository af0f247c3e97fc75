/*
 * A single constant, NONE, with no members or behavior of its own.
 */
package ui.navbar.labelled

enum class TabBadge {

    NONE
}
