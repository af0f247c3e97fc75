/*
 * Part of the API stand-in (see ApiStub.kt): the Home Office IQ (work hotspot) endpoints: the hotspot
 * list, create and update with their apply status, the service switch and restart and the
 * nearby-network scan. Kept in ApiStub.store: "homeoffice/hotspots" (the hotspot list JSON),
 * "homeoffice/enabled" (the service switch), "homeoffice/request" (the last apply request id),
 * "homeoffice/restart" (the id of the last restarted hotspot) and "homeoffice/scan" (set once a
 * scan was asked for).
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun ApiStub.homeOfficeRoutes() {
    val defaultHotspots = """[{"id":1,"ssid":"Work","password":"workpass1","radioBands":{"band24":true,"band5":true,"band6":false},"deviceRestricted":false,"allowedDevices":[]}]"""

    fun hotspots() = Json.parseToJsonElement(store["homeoffice/hotspots"] ?: defaultHotspots).jsonArray

    // The hotspot as sent: absent fields take the model's defaults, radioBands null keeps the bands
    // already set.
    fun saved(body: JsonObject, id: Int, old: JsonObject?): JsonObject = JsonObject(
        mapOf(
            "id" to JsonPrimitive(id),
            "ssid" to (body["ssid"] ?: JsonPrimitive("")),
            "password" to (body["password"] ?: JsonPrimitive("")),
            "radioBands" to when (val bands = body["radioBands"]) {
                null -> JsonObject(mapOf("band24" to JsonPrimitive(false), "band5" to JsonPrimitive(false), "band6" to JsonPrimitive(false)))
                JsonNull -> old?.get("radioBands") ?: JsonObject(emptyMap())
                else -> bands
            },
            "deviceRestricted" to (body["deviceRestricted"] ?: JsonPrimitive(false)),
            "allowedDevices" to (body["allowedDevices"] ?: JsonArray(emptyList()))
        )
    )

    // An accepted apply: a new request id, still in progress until its status is asked for.
    fun accepted(hotspot: JsonObject): ApiStub.Reply {
        val requestId = "req-" + ((store["homeoffice/request"]?.removePrefix("req-")?.toInt() ?: 0) + 1)
        store["homeoffice/request"] = requestId
        return ApiStub.Reply(200, """{"requestId":"$requestId","ssid":${hotspot["ssid"]},"status":"in-progress","errorMessage":""}""")
    }

    route("GET", "map/v2/mobile/homeoffice/hotspot") {
        ApiStub.Reply(200, """{"hotspots":${hotspots()},"enabled":${store["homeoffice/enabled"] ?: "true"}}""")
    }

    route("POST", "map/v2/mobile/homeoffice/hotspot/add") { request ->
        val body = Json.parseToJsonElement(request.body).jsonObject
        if (hotspots().isNotEmpty()) {
            ApiStub.Reply(409, error(409, "A work network is already set up"))
        } else {
            val hotspot = saved(body, 1, null)
            store["homeoffice/hotspots"] = JsonArray(listOf(hotspot)).toString()
            accepted(hotspot)
        }
    }

    route("POST", "map/v2/mobile/homeoffice/hotspot/update") { request ->
        val body = Json.parseToJsonElement(request.body).jsonObject
        val id = body["id"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
        val list = hotspots().map { it.jsonObject }
        val old = list.firstOrNull { it["id"]?.jsonPrimitive?.content == id.toString() }
        if (old == null) {
            ApiStub.Reply(404, error(404, "Work network not found"))
        } else {
            val hotspot = saved(body, id, old)
            store["homeoffice/hotspots"] = JsonArray(list.map { if (it === old) hotspot else it }).toString()
            accepted(hotspot)
        }
    }

    route("GET", "map/v2/mobile/homeoffice/hotspot/status") { request ->
        val hotspot = hotspots().map { it.jsonObject }.firstOrNull { it["id"]?.jsonPrimitive?.content == request.query["id"] }
        ApiStub.Reply(200, """{"requestId":${quote(store["homeoffice/request"] ?: "0")},"ssid":${hotspot?.get("ssid") ?: "\"\""},"status":"success","errorMessage":""}""")
    }

    route("POST", "map/v2/mobile/homeoffice/service/enable") { request ->
        store["homeoffice/enabled"] = request.query["enabled"].orEmpty()
        ApiStub.Reply(200, "{}")
    }

    route("POST", "map/v2/mobile/homeoffice/restart") { request ->
        store["homeoffice/restart"] = request.query["id"].orEmpty()
        ApiStub.Reply(200, "{}")
    }

    route("POST", "map/v2/mobile/homeoffice/nearby/scan") {
        store["homeoffice/scan"] = "requested"
        ApiStub.Reply(200, "{}")
    }

    route("GET", "map/v2/mobile/homeoffice/nearby") {
        ApiStub.Reply(200, """{"networks":[{"ssid":"Office-5G","securityType":3},{"ssid":"CoffeeShop","securityType":0}]}""")
    }
}
