/*
 * Part of the API stand-in (see ApiStub.kt): the My Network endpoints (primary and secondary
 * Wi-Fi, equipment, LED, router name, reboot, router services). One router, "router-1", with one
 * satellite. What the app writes is kept in ApiStub.store: the primary network as
 * "network:primary", each secondary network as "network:secondary:<eventId>", LED state as
 * "led:<routerId>", a router name as "router:name:<routerId>", installed services as
 * "app:<appId>:<routerId>". Priorities (QoS): on/off as "qos:on", the default order as "qos:default",
 * device priority as "qos:device", each scheduled priority as "qos:profile:<id>".
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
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
        val new = body(request).let { b -> b + (b["encryptionType"]?.let { mapOf("encryptType" to JsonPrimitive(it.jsonPrimitive.content)) } ?: emptyMap()) }
        store["network:primary"] = JsonObject(old + new.filterKeys { it in old.keys }).toString()
        ApiStub.Reply(200, ok)
    }

    // The primary network over Apigee (the router "SN-router-1" of org "org-1"): the same network,
    // its security kept as a beacon type in "network:primary:beacon".
    store.putIfAbsent("network:primary:beacon", "11i")
    // The pool also holds the guest and secondary networks the app added, each as an SSID of its own.
    fun ssidPool(): String {
        val p = Json.parseToJsonElement(store["network:primary"]!!).jsonObject
        val added = store.filterKeys { it.startsWith("network:secondary:") }.values.mapIndexed { i, w ->
            val n = Json.parseToJsonElement(w).jsonObject
            """,{"id":${quote(n.text("eventId"))},"SSIDName":"Guest SSID ${i + 1}","SSID":${quote(n.text("ssid"))},"BeaconType":"11i","Enable":"true"}"""
        }
        return """{"id":"1","SSIDName":"Primary SSID","SSID":${quote(p.text("ssid"))},"BeaconType":${quote(store["network:primary:beacon"]!!)},"Enable":"true"}""" + added.joinToString("")
    }
    route("GET", "v1/csc/device/org-1/SN-router-1/ssidPool") {
        ApiStub.Reply(200, """{"activeCount":${1 + store.keys.count { it.startsWith("network:secondary:") }},"primary-operator-ssid":[${ssidPool()}]}""")
    }
    route("PUT", "v1/csc/device/org-1/SN-router-1/ssidPool") { request ->
        val b = body(request)
        val old = Json.parseToJsonElement(store["network:primary"]!!).jsonObject
        val new = buildJsonObject {
            b["SSID"]?.let { put("ssid", it) }
            b["KeyPassphrase"]?.let { put("password", it) }
        }
        store["network:primary"] = JsonObject(old + new).toString()
        b["BeaconType"]?.let { store["network:primary:beacon"] = it.jsonPrimitive.content }
        ApiStub.Reply(200, ok)
    }
    // The router's device info over Apigee, asked by its serial number as the network page has it.
    route("GET", "v1/csc/device/org-1/SN-router-1/deviceinfo") {
        ApiStub.Reply(200, """{"recordId":"router-1","serialNumber":"SN-router-1","macAddress":"00:00:5e:00:53:01","mode":"RG",""" +
            """"wanAccessType":"Ethernet","softwareVersion":"24.1.0","manufacturer":"Bradavo","modelName":"GS4220E"}""")
    }
    // The SSID of the pool the app asks for by its id (the primary one when no added network has it).
    route("GET", "v1/csc/device/ssidPassphrase") { request ->
        val pool = Json.parseToJsonElement("[${ssidPool()}]").jsonArray.map { it.jsonObject }
        val ssid = pool.find { it.text("id") == request.query["id"] } ?: pool[0]
        val p = Json.parseToJsonElement(store["network:secondary:${ssid.text("id")}"] ?: store["network:primary"]!!).jsonObject
        ApiStub.Reply(200, """{"id":${quote(ssid.text("id"))},"SSIDName":${quote(ssid.text("SSIDName"))},"PRConfig":{"KeyPassphrase":${quote(p.text("password"))}}}""")
    }
    route("GET", "v1/bradavo/support/device/feature-properties") {
        ApiStub.Reply(200, """{"beaconTypes":[{"featureName":"Primary SSID","fields":[{"name":"BeaconType","valueList":["11i","WPAand11i","None"]}]},""" +
            """{"featureName":"SecurityOptions","configuration":{"WPA2-PSK":{"a":"11i"},"WPA-WPA2-PSK":{"a":"WPAand11i"},"Open":{"a":"None"}}}]}""")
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
            put("eventName", b.text("name").ifEmpty { b.text("eventName") })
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
    route("POST", "map/v2/mobile/router/wifi/secondarynetwork/update") { save(it, body(it).text("eventId")) }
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
    route("GET", "map/v2/mobile/servify/contract") { request ->
        ApiStub.Reply(200, """{"userId":${quote(request.query["userId"].orEmpty())},"planCode":"PRO","planDesc":"Home Tech Protection Plan",""" +
            """"planPurchaseDate":"2026-01-10","planCoverageEndDate":"2027-01-10"}""")
    }

    // Priorities (QoS)
    store.putIfAbsent("qos:on", "false")
    store.putIfAbsent("qos:default",
        """[{"id":"work","name":"Work"},{"id":"streaming","name":"Streaming"},{"id":"game","name":"Gaming"},{"id":"normal","name":"Browsing"},{"id":"file","name":"File transfer"},{"id":"p2p","name":"Peer to peer"}]""")
    store.putIfAbsent("qos:device", """{"isPermanent":false,"duration":"0230","selectedDevices":[],""" +
        """"currentDevices":[{"macAddr":"00:00:5e:00:53:10","name":"Laptop","type":1},{"macAddr":"00:00:5e:00:53:11","name":"Game Console","type":2}]}""")
    fun defaults() = """{"defaultProfile":${store["qos:default"]}}"""
    fun device() = Json.parseToJsonElement(store["qos:device"]!!).jsonObject
    route("GET", "map/v2/mobile/qos/summary") {
        val d = device()
        val profiles = store.filterKeys { it.startsWith("qos:profile:") }.values.joinToString(",")
        val status = ((d["selectedDevices"] as? JsonArray)?.size ?: 0).toString()
        ApiStub.Reply(200, """{"isQoSOn":${store["qos:on"]},"scheduleProfile":[$profiles],""" +
            """"device":{"isPermanent":${d.text("isPermanent")},"duration":${quote(d.text("duration"))},"deviceStatus":"$status"}}""")
    }
    route("POST", "map/v1/mobile/qos/activate") { store["qos:on"] = "true"; ApiStub.Reply(200, defaults()) }
    route("DELETE", "map/v1/mobile/qos/deactivate") { store["qos:on"] = "false"; ApiStub.Reply(200, ok) }
    route("GET", "map/v1/mobile/qos") { ApiStub.Reply(200, defaults()) }
    route("PUT", "map/v1/mobile/qos/update") { request ->
        // The new order comes as category names (or ids); entries keep their id and name.
        val old = Json.parseToJsonElement(store["qos:default"]!!).jsonArray.map { it.jsonObject }
        val order = (body(request)["priorityOrder"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
        val sorted = order.mapNotNull { key -> old.find { it.text("name") == key || it.text("id") == key } }
        store["qos:default"] = JsonArray(sorted + old.filterNot { it in sorted }).toString()
        ApiStub.Reply(200, defaults())
    }
    route("GET", "map/v1/mobile/qos/device/edit") { ApiStub.Reply(200, store["qos:device"]!!) }
    route("PUT", "map/v1/mobile/qos/device/update") { request ->
        val b = body(request)
        store["qos:device"] = JsonObject(device() + b.filterKeys { it != "currentDevices" }).toString()
        ApiStub.Reply(200, ok)
    }
    route("DELETE", "map/v1/mobile/qos/device/remove") { request ->
        val d = device()
        val left = (d["selectedDevices"] as? JsonArray).orEmpty().filterNot { it.jsonObject.text("macAddr") == request.query["macAddr"] }
        store["qos:device"] = JsonObject(d + ("selectedDevices" to JsonArray(left))).toString()
        ApiStub.Reply(200, ok)
    }
    route("GET", "map/v1/mobile/qos/profile") { request ->
        val profile = store["qos:profile:${request.query["id"]}"]
        if (profile == null) ApiStub.Reply(404, error(404, "Priority not found"))
        else ApiStub.Reply(200, profile)
    }
    fun saveProfile(request: ApiStub.Request, id: String): ApiStub.Reply {
        val b = body(request)
        val names = Json.parseToJsonElement(store["qos:default"]!!).jsonArray.map { it.jsonObject }
        val profiles = (b["categories"] as? JsonArray)?.mapNotNull { c -> names.find { it.text("id") == c.jsonPrimitive.content } }.orEmpty()
        store["qos:profile:$id"] = buildJsonObject {
            put("id", id)
            put("name", b.text("profileName"))
            put("day", b.text("dayStatus"))
            put("startTime", b.text("startTime"))
            put("endTime", b.text("endTime"))
            put("profiles", JsonArray(profiles))
        }.toString()
        return ApiStub.Reply(200, ok)
    }
    route("POST", "map/v1/mobile/qos/profile/add") { saveProfile(it, "profile-" + (store.keys.count { k -> k.startsWith("qos:profile:") } + 1)) }
    route("PUT", "map/v1/mobile/qos/profile/update") { saveProfile(it, body(it).text("id")) }
    route("DELETE", "map/v1/mobile/qos/profile/remove") { request ->
        if (store.remove("qos:profile:${request.query["id"]}") == null) ApiStub.Reply(404, error(404, "Priority not found"))
        else ApiStub.Reply(200, ok)
    }
}
