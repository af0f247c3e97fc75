/*
 * Top bar action kind; a non-null value lets TopNavBar show its menu trigger.
 */
package topbar

enum class ActionType {

    ICON
}
