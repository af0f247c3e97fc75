/*
 * Holds the section header weights; THICK is the only one.
 */
package app.button

enum class SectionHeaderWeight {

    THICK
}
