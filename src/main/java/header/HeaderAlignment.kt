/*
 * Header alignment choices; HeaderBar takes NONE as its default.
 */
package header

enum class HeaderAlignment {

    NONE
}
