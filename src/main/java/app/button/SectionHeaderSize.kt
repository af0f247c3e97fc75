/*
 * Lists the sizes a section header can take; DEFAULT is the only one.
 */
package app.button

enum class SectionHeaderSize {

    DEFAULT
}
