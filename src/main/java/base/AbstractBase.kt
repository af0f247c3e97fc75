/*
 * Coroutine context element keyed by its companion, so a context holds one AbstractBase at most.
 */
package base

import context.ContextElement
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class AbstractBase protected constructor() : AbstractCoroutineContextElement(Key), ContextElement {
    companion object Key : CoroutineContext.Key<AbstractBase>
}
