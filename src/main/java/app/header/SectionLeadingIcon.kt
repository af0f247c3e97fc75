/*
 * Leading icon choices for a section header; NONE is the only entry.
 */
package app.header

enum class SectionLeadingIcon {

    NONE
}
