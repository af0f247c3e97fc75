/*
 * Gives empty bodies for five of the Application.ActivityLifecycleCallbacks methods, so a subclass
 * overrides only the ones it needs; onActivityResumed and onActivityPaused have no body here, so
 * every concrete subclass must still implement them.
 */
package sdk.pendo.io.appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal abstract class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
