/*
 * Lists the kinds of icon; NONE is the only one declared.
 */
package icon

enum class IconType {

    NONE
}
