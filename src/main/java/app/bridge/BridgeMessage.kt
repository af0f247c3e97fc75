/*
 * Turns JSON text into a mutable message, or returns null when parsing fails.
 */
package app.bridge

import org.json.JSONObject

class BridgeMessage {

    var version: Int = 0
    var type: String? = null
    var requestId: String? = null
    var payload: JSONObject? = null
    var error: String? = null

    companion object {

        fun parse(json: String): BridgeMessage? {

            return try {

                val obj = JSONObject(json)

                val msg = BridgeMessage()

                // version and type are required: a missing or mistyped one throws into the catch,
                // so parse returns null; the rest may be absent.
                msg.version = obj.getInt("version")
                msg.type = obj.getString("type")
                msg.requestId = obj.optString("requestId", null)
                msg.payload = obj.optJSONObject("payload")
                msg.error = obj.optString("error", null)

                msg

            } catch (_: Exception) {
                null
            }
        }
    }
}
