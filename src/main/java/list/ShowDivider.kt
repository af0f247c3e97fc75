/*
 * A divider flag with one entry, TRUE.
 */
package list

enum class ShowDivider {

    TRUE
}
