/*
 * A list row's invisibility kind with two entries, FALSE and TRUE.
 */
package listitem

enum class InvisibilityStatus {

    FALSE,
    TRUE
}
