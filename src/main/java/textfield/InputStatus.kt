/*
 * An input status whose only value is ENABLED.
 */
package textfield

enum class InputStatus {

    ENABLED
}
