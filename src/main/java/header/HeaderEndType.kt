/*
 * Passed as SheetHeader's endType, LABEL lets a non-empty endLabel show.
 */
package header

enum class HeaderEndType {

    LABEL
}
