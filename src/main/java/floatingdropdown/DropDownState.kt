/*
 * States of a floating drop down; DISABLE and SKELETON keep it closed.
 */
package floatingdropdown

enum class DropDownState {

    ENABLE,
    HOVER,
    FOCUS,
    FILLED,
    ERROR,
    DISABLE,
    SKELETON
}
