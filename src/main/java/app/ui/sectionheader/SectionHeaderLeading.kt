/*
 * Single-value enum; NONE is a section header's only leading option.
 */
package app.ui.sectionheader

enum class SectionHeaderLeading {

    NONE
}
