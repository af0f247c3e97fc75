package networkui.recompose

/**
 * Functional object that invokes an action only when level <= 2.
 */
class ConditionalInvokeAction(
    private val level: Int,
    private val action: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        // level is fixed at construction: 2 runs the action, 3 never does.
        if (level <= 2) {
            action.invoke()
        }
    }
}
