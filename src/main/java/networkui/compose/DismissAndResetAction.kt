/*
 * Clears the shared show flag first and only then calls onDismiss.
 */
package networkui.compose

import kotlin.jvm.internal.Ref

class DismissAndResetAction(
    private val showSheet: Ref.BooleanRef,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        showSheet.element = false
        onDismiss()
    }
}
