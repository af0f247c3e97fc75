/*
 * Badge choice for ActionButton; NONE is its only value.
 */
package actionbutton

enum class ButtonBadge {

    NONE
}
