/*
 * A fixed set of three constants, with no members or behavior of their own.
 */
package ui.navbar.labelled

enum class Badge {

    NONE,
    SMALL,
    DOT
}
