/*
 * Lists the five looks a section header can be drawn with.
 */
package app.button

enum class SectionHeaderStyle {

    DEFAULT,
    THIN,
    PADDED_THIN,
    THICK,
    BUTTON
}
