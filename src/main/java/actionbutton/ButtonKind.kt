/*
 * Row kind for ActionButton; BUTTON is its only value.
 */
package actionbutton

enum class ButtonKind {

    BUTTON
}
