/*
 * A fixed set of six constants, with no members or behavior of their own.
 */
package ui.basic

enum class BottomMenuItem {

    HOME,
    PEOPLE,
    PLACES,
    THINGS,
    SETTINGS,
    NETWORK
}
