/*
 * A single-constant enum, so every TopBarLogoMode value is NONE.
 */
package app.compose.progress

enum class TopBarLogoMode {

    NONE
}
