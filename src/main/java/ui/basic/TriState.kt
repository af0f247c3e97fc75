/*
 * A fixed set of three constants, with no members or behavior of their own.
 */
package ui.basic

enum class TriState {

    CHECKED,
    UNCHECKED,
    INDETERMINATE
}
