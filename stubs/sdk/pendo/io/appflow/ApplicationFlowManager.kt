// Stand-in for the Pendo SDK's application flow manager (sdk.pendo.io.appflow, not served here):
// it keeps the app's foreground state and tells subscribers when it changes.
package sdk.pendo.io.appflow

import sdk.pendo.io.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

class ApplicationFlowManager private constructor() {

    enum class AppFlowState { IN_FOREGROUND, IN_BACKGROUND }

    private var state = AppFlowState.IN_FOREGROUND
    private val observers = CopyOnWriteArrayList<(AppFlowState?) -> Unit>()

    fun isInBackground(): Boolean = state == AppFlowState.IN_BACKGROUND

    fun setState(newState: AppFlowState) {
        state = newState
        observers.forEach { it(newState) }
    }

    /** With [emitCurrent], a new subscriber first gets the current state. */
    fun observe(emitCurrent: Boolean): Subscription = Subscription(emitCurrent)

    inner class Subscription(private val emitCurrent: Boolean) {
        fun subscribe(observer: (AppFlowState?) -> Unit): Disposable {
            observers.add(observer)
            if (emitCurrent) observer(state)
            return object : Disposable {
                override fun dispose() {
                    observers.remove(observer)
                }
            }
        }
    }

    companion object {
        private val instance = ApplicationFlowManager()

        @JvmStatic
        fun getInstance(): ApplicationFlowManager = instance
    }
}
