/*
 * Lists the trailing icon types; CHEVRON is the only one.
 */
package app.button

enum class TrailingIconType {

    CHEVRON
}
