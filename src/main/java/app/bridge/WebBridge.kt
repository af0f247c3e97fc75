/*
 * Exposes two entry points to page JavaScript. postMessage parses raw text into a BridgeMessage
 * for the listener, and screenController moves to the UI thread to close the activity or open a
 * security screen.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface

class WebBridge(
    private val listener: Listener,
    private val activity: Activity
) {
    fun interface Listener {
        fun onMessage(message: BridgeMessage)
    }

    /**
     * A null parse result is dropped, and the listener runs on the calling JavaScript thread
     * rather than the UI thread.
     */
    @JavascriptInterface fun postMessage(raw: String?) { BridgeMessage.parse(raw!!)?.let { listener.onMessage(it) } }

    @JavascriptInterface
    fun screenController(pageAction : String) {
        Log.d("screenController", pageAction)
        activity.runOnUiThread { handleAction(pageAction) }
    }

    // The page sends the action as a quoted string, so the quotes are part of the match.
    private fun handleAction(pageAction: String) {
        when (pageAction) {
            "\"closeScreen\"" -> activity.finish()
            "\"protectIQ\"" -> openSecurityActivity()
        }
    }

    fun openSecurityActivity() {
        val intent = Intent("com.bradavo.alvafen.NETWORK_SECURITY").setPackage(activity.packageName)
        activity.startActivity(intent)
    }
}
