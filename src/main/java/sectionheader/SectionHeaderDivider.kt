/*
 * Divider choice for section headers; NONE is its only value.
 */
package sectionheader

enum class SectionHeaderDivider {

    NONE
}
