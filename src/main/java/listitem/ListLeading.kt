/*
 * Leading element option for list items; AVATAR is its only value.
 */
package listitem

enum class ListLeading {

    AVATAR
}
