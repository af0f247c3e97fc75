/*
 * A no-op callback that ignores every string it receives.
 */
package ui.basic

internal object EmptyInputCallback : (String) -> Unit {
    override fun invoke(value: String) {
    }

}
