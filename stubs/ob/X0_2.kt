// Stand-in for an R8-renamed kotlinx.coroutines job factory (package ob, class X0_2) that
// SplashForNotification combines with a dispatcher for its own scope: b() gives a SupervisorJob.
package ob

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

object X0_2 {
    fun b(): CompletableJob = SupervisorJob()
}
