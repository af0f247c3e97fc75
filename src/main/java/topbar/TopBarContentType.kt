/*
 * Top bar content kind; ICON is its only value.
 */
package topbar

enum class TopBarContentType {

    ICON
}
