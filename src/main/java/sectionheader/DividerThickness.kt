/*
 * Divider thickness for section headers; THIN is its only value.
 */
package sectionheader

enum class DividerThickness {

    THIN
}
