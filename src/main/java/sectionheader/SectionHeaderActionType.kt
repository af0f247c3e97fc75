/*
 * Action kind for section headers; BUTTON is its only value.
 */
package sectionheader

enum class SectionHeaderActionType {

    BUTTON
}
