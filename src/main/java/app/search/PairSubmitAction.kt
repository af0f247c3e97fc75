package app.search

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda
import people.model.AppEntity

/**
 * A lambda that submits the app with two state values.
 */
class PairSubmitAction(
    private val onSubmit: (AppEntity, Int, Int) -> Unit,
    private val target: AppEntity,
    private val firstState: MutableState<Int>,
    private val secondState: MutableState<Int>
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Submits the current state values.
     */
    override fun invoke() {
        // The states are read only when invoked, so the values submitted are those current at
        // click time.
        onSubmit(
            target,
            getFirstState(firstState),
            getSecondState(secondState)
        )
    }
}
