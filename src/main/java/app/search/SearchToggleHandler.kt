/*
 * Handles a radio toggle for an app entity, and acts only when currentLabel differs from the label
 * held in pendingLabel; the Boolean argument is ignored. When it acts, it clears the pending label
 * and then branches on currentLabel. If it is the third label, it reports (1, 0) with the entity
 * id. Otherwise it passes 1 and 0 to setPartStack and setCurrentStack, then calls onAction with
 * secondaryIndex and the id.
 */
package app.search

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import people.model.AppEntity

/**
 * A lambda that handles a search-item toggle and its pending label selection.
 */
class SearchToggleHandler(
    private val currentLabel: String,
    private val pendingLabel: Ref.ObjectRef<String>,
    private val labels: List<String>,
    private val onOptionSelected: Function3<Int, Int, String, Unit>,
    private val targetItem: AppEntity,
    private val onAction: Function2<Int, String, Unit>,
    private val secondaryIndex: Int,
    private val partStack: MutableState<Int>,
    private val currentStack: MutableState<Int>
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    /**
     * Handles the toggled value.
     */
    override fun invoke(it: Boolean) {
        val label = currentLabel
        val pending = pendingLabel.element
        if (label != pending) {
            pendingLabel.element = ""
            // The size check guards labels[2]; with two or fewer labels, the else branch always
            // runs.
            val special = labels.size > 2 && currentLabel == labels[2]
            if (special) {
                onOptionSelected(1, 0, targetItem.id)
            } else {
                setPartStack(partStack, 1)
                setCurrentStack(currentStack, 0)
                onAction(secondaryIndex, targetItem.id)
            }
        }
    }
}
