/*
 * Header actions; NONE is the only value declared.
 */
package header

enum class HeaderAction {

    NONE
}
