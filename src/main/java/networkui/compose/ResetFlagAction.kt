/*
 * Sets the shared flag to false first, so the action then runs with it already cleared.
 */
package networkui.compose

import kotlin.jvm.internal.Ref

internal class ResetFlagAction(
    private val flag: Ref.BooleanRef,
    private val action: () -> Unit,
) : () -> Unit {
    public override fun invoke() {
        flag.element = false
        action()
    }
}
