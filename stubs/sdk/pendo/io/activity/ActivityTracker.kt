// Stand-in for the Pendo SDK's activity tracker (sdk.pendo.io.activity, not served here): it
// holds the current activity when one is given; nothing here registers for lifecycle events.
package sdk.pendo.io.activity

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker private constructor() {

    private var current: WeakReference<Activity>? = null

    fun setCurrentActivity(activity: Activity?) {
        current = activity?.let { WeakReference(it) }
    }

    fun getCurrentActivity(): Activity? = current?.get()

    companion object {
        private val instance = ActivityTracker()

        @JvmStatic
        fun getInstance(): ActivityTracker = instance
    }
}
