// Stand-in for R8-renamed kotlinx.coroutines Dispatchers (package ob, class e0_2) that
// SplashForNotification runs its notification-event saves on: b() gives the IO dispatcher.
package ob

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object e0_2 {
    fun b(): CoroutineDispatcher = Dispatchers.IO
}
