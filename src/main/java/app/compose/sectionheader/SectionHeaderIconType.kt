/*
 * A single-constant enum, so every SectionHeaderIconType value is NONE.
 */
package app.compose.sectionheader

enum class SectionHeaderIconType {

    NONE
}
