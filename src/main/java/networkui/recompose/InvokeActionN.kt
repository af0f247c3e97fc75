package networkui.recompose

/**
 * Stores a no-arg Function0<Unit> and invokes it.
 */
class InvokeActionN(
    private val action: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        // Each call runs the stored action once, with nothing added or checked.
        action.invoke()
    }
}
