/*
 * Lists the two kinds of section header: BUTTON and MENU.
 */
package app.button

enum class SectionHeaderType {

    BUTTON,
    MENU
}
