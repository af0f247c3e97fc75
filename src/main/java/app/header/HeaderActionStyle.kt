/*
 * Header action styles; NONE is the only entry and sectionHeader's default.
 */
package app.header

enum class HeaderActionStyle {

    NONE
}
