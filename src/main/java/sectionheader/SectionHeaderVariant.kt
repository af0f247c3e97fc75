/*
 * Style variant for section headers; DEFAULT is its only value.
 */
package sectionheader

enum class SectionHeaderVariant {

    DEFAULT
}
