/*
 * As SheetHeader's leading kind, ICON shows a given start icon and NONE hides it.
 */
package header

enum class HeaderLeading {

    ICON,
    NONE
}
