/*
 * Part of the API stand-in (see ApiStub.kt): the My Network endpoints (primary and secondary
 * Wi-Fi, equipment, LED, router name, reboot, router services). One router, "router-1", with one
 * satellite. What the app writes is kept in ApiStub.store: the primary network as
 * "network:primary", each secondary network as "network:secondary:<eventId>", LED state as
 * "led:<routerId>", a router name as "router:name:<routerId>", installed services as
 * "app:<appId>:<routerId>".
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

fun ApiStub.networkRoutes() {
    val ok = """{"errorType":"0","errorDesc":""}"""
    fun body(request: ApiStub.Request): JsonObject = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
    fun JsonObject.text(name: String) = this[name]?.jsonPrimitive?.content.orEmpty()
    fun routerName(id: String, default: String) = store["router:name:$id"] ?: default

    store.putIfAbsent("network:primary",
        """{"encryptType":"3","isolated":false,"password":"password123","routerId":"router-1","ssid":"Home WiFi","status":"Up"}""")

    route("GET", "map/v2/mobile/router/wifi/encryptionType") {
        ApiStub.Reply(200, """{"types":[{"description":"WPA2 Personal","value":3},{"description":"WPA2/WPA3 Personal","value":4},{"description":"Open","value":0}]}""")
    }
    route("GET", "map/v2/mobile/router/ssid/primary") {
        ApiStub.Reply(200, """{"primary":${store["network:primary"]}}""")
    }
    route("POST", "map/v2/mobile/router/ssid/primary/update") { request ->
        val old = Json.parseToJsonElement(store["network:primary"]!!).jsonObject
        val new = body(request)
        store["network:primary"] = JsonObject(old + new.filterKeys { it in old.keys }).toString()
        ApiStub.Reply(200, ok)
    }

    // Secondary and guest networks
    route("GET", "map/v2/mobile/router/wifi/secondarynetwork/type") {
        ApiStub.Reply(200, """{"types":[{"description":"Guest","value":1},{"description":"IoT","value":2}]}""")
    }
    route("GET", "map/v2/mobile/router/wifi/secondarynetwork/list") {
        val wifis = store.filterKeys { it.startsWith("network:secondary:") }.values.joinToString(",")
        ApiStub.Reply(200, """{"availability":{"maxBand24Available":4,"maxBand5Available":4,"maxBand6Available":0,"maxUnifiedAvailable":4,"smartQosAllowed":true},"wifis":[$wifis]}""")
    }
    route("GET", "map/v2/mobile/router/wifi/secondarynetwork/single") { request ->
        val wifi = store["network:secondary:${request.query["eventId"]}"]
        if (wifi == null) ApiStub.Reply(404, error(404, "Network not found"))
        else ApiStub.Reply(200, wifi)
    }
    fun save(request: ApiStub.Request, eventId: String): ApiStub.Reply {
        val b = body(request)
        val wifi = buildJsonObject {
            put("eventId", eventId)
            put("eventName", b.text("name"))
            put("ssid", b.text("ssid"))
            put("password", b.text("password"))
            put("encryptionType", b.text("encryptionType").toIntOrNull() ?: 0)
            put("type", b.text("type").toIntOrNull() ?: 1)
            put("isolated", b.text("isolated") == "true")
            put("isIndefinite", b.text("isIndefinite") != "false")
            b["duration"]?.let { put("duration", it) }
            put("status", "Up")
        }
        store["network:secondary:$eventId"] = wifi.toString()
        return ApiStub.Reply(200, """{"eventId":${quote(eventId)}}""")
    }
    fun newId() = "event-" + (store.keys.count { it.startsWith("network:secondary:") } + 1)
    route("POST", "map/v1/mobile/router/guest/add") { save(it, newId()) }
    route("POST", "map/v2/mobile/router/wifi/secondarynetwork/add") { save(it, newId()) }
    route("POST", "map/v1/mobile/router/guest/update") { save(it, body(it).text("eventId")) }
    route("POST", "map/v2/mobile/router/wifi/secondarynetwork/delete") { request ->
        if (store.remove("network:secondary:${request.query["eventId"]}") == null) ApiStub.Reply(404, error(404, "Network not found"))
        else ApiStub.Reply(200, ok)
    }

    // Equipment
    fun routers() = """[{"interface":"","macAddr":"00:00:5e:00:53:01","routerId":"router-1","routerName":${quote(routerName("router-1", "Living Room Router"))},"satPlacementRating":0,"status":"Online","type":"RG"},""" +
        """{"interface":"Wi-Fi","macAddr":"00:00:5e:00:53:02","routerId":"router-2","routerName":${quote(routerName("router-2", "Office Satellite"))},"satPlacementRating":3,"status":"Online","type":"SAT"}]"""
    route("GET", "map/v2/mobile/router/map/status") { ApiStub.Reply(200, """{"routers":${routers()}}""") }
    route("POST", "map/v2/mobile/router/update/name") { request ->
        val b = body(request)
        store["router:name:${b.text("routerId")}"] = b.text("routerName")
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v2/mobile/router/reboot") { request ->
        store["reboot:${body(request).text("routerId")}"] = "requested"
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v2/mobile/router/satellite/delete") { request ->
        store["satellite:deleted:${body(request).text("macAddr")}"] = "true"
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v2/mobile/led/onoff") { request ->
        val b = body(request)
        store["led:${b.text("routerId")}"] = b.text("isOn")
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v2/mobile/led/brightness/set") { request ->
        val b = body(request)
        store["led:brightness:${b.text("routerId")}"] = b.text("brightness")
        ApiStub.Reply(200, ok)
    }

    // Router services
    route("POST", "map/v1/mobile/application/install") { request ->
        store["app:${request.query["appId"]}:${request.query["routerId"]}"] = "installed"
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v1/mobile/application/uninstall") { request ->
        store.remove("app:${request.query["appId"]}:${request.query["routerId"]}")
        ApiStub.Reply(200, ok)
    }
}
