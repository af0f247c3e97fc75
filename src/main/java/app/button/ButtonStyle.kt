/*
 * Lists four button styles; SectionHeaderDelegate checks BUTTON to choose its label-less icon.
 */
package app.button

enum class ButtonStyle {

    NONE,
    TEXT,
    MENU,
    BUTTON
}
