/*
 * Icon choice for section headers; NONE is its only value.
 */
package sectionheader

enum class HeaderIconType {

    NONE
}
