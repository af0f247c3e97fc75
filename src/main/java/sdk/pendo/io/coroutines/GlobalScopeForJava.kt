/*
 * Runs a Runnable on the main dispatcher's immediate variant, which runs at once when the caller
 * is already on the main thread. GlobalScope ties the job to no caller lifecycle.
 */
package sdk.pendo.io.coroutines

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

object GlobalScopeForJava {
    private var dispatcher: MainCoroutineDispatcher = Dispatchers.Main.immediate

    @OptIn(DelicateCoroutinesApi::class)
    fun launchOnMain(runnable: Runnable) {
        GlobalScope.launch(dispatcher) {
            runnable.run()
        }
    }
}
