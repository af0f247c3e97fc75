/*
 * Navigation kind; TopNavBar passes it to SheetHeader as the icon type.
 */
package topbar

enum class NavigationType {

    ICON
}
