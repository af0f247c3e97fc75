package app.search

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda
import people.model.AppEntity

/**
 * A lambda that submits the target with two state values.
 */
class QuerySubmitAction(
    private val onSubmit: Function3<AppEntity, Int, Int, Unit>,
    private val target: AppEntity,
    private val firstValue: MutableState<Int>,
    private val secondValue: MutableState<Int>
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Submits the current values.
     */
    override fun invoke() {
        // The states are read only when invoked, so the values submitted are those current at
        // click time.
        onSubmit(
            target,
            getFirstState(firstValue),
            getSecondState(secondValue)
        )
    }
}
