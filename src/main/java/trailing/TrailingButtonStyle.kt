/*
 * Trailing button style; DISABLE is its only value.
 */
package trailing

enum class TrailingButtonStyle {

    DISABLE
}
