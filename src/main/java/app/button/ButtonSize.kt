/*
 * Lists three button sizes as plain enum constants, with no attached data.
 */
package app.button

enum class ButtonSize {

    DEFAULT,
    THIN,
    NONE
}
