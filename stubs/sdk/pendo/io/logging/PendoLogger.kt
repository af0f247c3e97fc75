// Stand-in for the Pendo SDK's logger (sdk.pendo.io.logging, not served here): debug lines go to
// logcat.
package sdk.pendo.io.logging

import android.util.Log

object PendoLogger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
