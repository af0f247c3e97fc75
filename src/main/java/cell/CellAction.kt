/*
 * Whether a DefaultButton cell puts its description on a button.
 */
package cell

enum class CellAction {

    BUTTON,
    NONE
}
