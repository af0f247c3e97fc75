/*
 * PageHeader passes it as SheetHeader's iconType, where ICON shows the start icon.
 */
package header

enum class HeaderNavigationType {

    ICON
}
