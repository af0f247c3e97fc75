/*
 * Answers web-page requests: handle dispatches a parsed message by type and sends a reply echoing
 * its requestId with a payload or an error.
 */
package app.bridge

import android.os.Build
import android.webkit.WebView
import org.json.JSONObject

class NativeBridge(private val webView: WebView) {

    private fun buildMessage(
        requestId: String,
        payload: JSONObject?,
        error: String?
    ): String {

        val obj = JSONObject()

        try {
            obj.put("version", 1)
            obj.put("requestId", requestId)
            // org.json drops a key put with null, so payload replies lack error and error replies
            // lack payload.
            obj.put("payload", payload)
            obj.put("error", error)
        } catch (_: Exception) { }

        return obj.toString()
    }

    private fun sendPayload(requestId: String, payload: JSONObject?) {
        val json = buildMessage(requestId, payload, null)
        sendToWeb(json)
    }

    private fun sendError(requestId: String, error: String) {
        val json = buildMessage(requestId, null, error)
        sendToWeb(json)
    }

    fun handle(message: BridgeMessage?) {

        // Null messages and those without a requestId get no reply.
        if (message == null || message.requestId == null) return

        val type = message.type

        when (type) {

            "GET_DEVICE_INFO" -> {

                val payload = buildDeviceInfo()
                sendPayload(message.requestId!!, payload)
            }

            else -> {
                // Every type except GET_DEVICE_INFO, a null type included, gets this error reply.
                sendError(message.requestId!!, "Unknown type")
            }
        }
    }

    private fun buildDeviceInfo(): JSONObject {

        val obj = JSONObject()

        try {
            obj.put("platform", "android")
            obj.put("model", Build.MODEL)
            obj.put("osVersion", Build.VERSION.RELEASE)
        } catch (_: Exception) { }

        return obj
    }

    fun sendToWeb(json: String) {
        // post runs the script on the WebView's thread, with json spliced in as its argument.
        webView.post { webView.evaluateJavascript("window.receiveFromNative($json);", null) }
    }
}
