/*
 * Defines a do-nothing function object that HeaderLayout uses as its default trailing tap action.
 */
package ui.basic

object DefaultTrailingAction: () -> Unit {
    override fun invoke() {
        // No Op
    }
}
