/*
 * A single-constant enum, so every ListControlType value is SWITCH.
 */
package app.compose.listitem

enum class ListControlType {

    SWITCH
}
