/*
 * Passed as SheetHeader's startType, ICON lets a given start icon show.
 */
package header

enum class HeaderStartType {

    ICON
}
