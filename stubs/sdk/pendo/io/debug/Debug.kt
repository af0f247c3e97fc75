// Stand-in for the Pendo SDK's debug helpers (sdk.pendo.io.debug, not served here): the
// debuggable check reads the app's own flag, and a view hierarchy root holds a weak view.
package sdk.pendo.io.debug

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import java.lang.ref.WeakReference

object DebugModeChecker {
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}

class ViewHierarchy {
    class Root(val reference: WeakReference<View>?)
}
