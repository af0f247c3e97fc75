/*
 * Lists four caption modes; ListCard uses only TRUE and FALSE.
 */
package app.compose.listitem

enum class CaptionMode {

    FALSE,
    FLIPPED,
    TRUE,
    NONE
}
