/*
 * As SheetHeader's trailing kind, ICON shows a given end icon and NONE hides it.
 */
package header

enum class HeaderTrailing {

    NONE,
    ICON
}
