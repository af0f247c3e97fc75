/*
 * Router-setup routes of the API stand-in: registering a router by MAC address and serial number
 * (map/v2 and the older v1/map/ciq path), linking it to an account (secure onboarding) and adding a
 * mesh satellite. What the app sends is kept in ApiStub.store ("setup:router", "setup:account",
 * "setup:linked", "router:registered:<mac>", "satellite:added:<mac>") so that later reads (the router map) and tests see it.
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import stubs.apistub.ApiStub.Reply

// A router is known by its MAC address: the gateway and the satellite of the router map keep their ids,
// another router gets one made from its MAC.
fun ApiStub.registeredRouterId(mac: String): String =
    mapOf("00:00:5e:00:53:01" to "router-1", "00:00:5e:00:53:02" to "router-2")[mac.lowercase()]
        ?: ("router-" + mac.filter { it.isLetterOrDigit() }.lowercase())

fun ApiStub.setupRoutes() {
    // The router last registered answers with its id in the router map; it is asked for secure onboarding
    // until an account is linked to it ("setup:linked").
    fun setupResponse(linked: Boolean = false) =
        """{"routerId":${quote(registeredRouterId(store["setup:router"].orEmpty().substringBefore('/')))},"secureOnboarding":${!linked},"isBradavoDevice":true,"orgId":"org-1","spid":"sp-1","serviceProviderName":"","referrer":""}"""
    val register: (ApiStub.Request) -> Reply = { request ->
        val mac = request.form["macAddress"].orEmpty()
        val serial = request.form["serialNumber"].orEmpty()
        if (mac.isEmpty() || serial.isEmpty()) Reply(400, error(400, "macAddress and serialNumber are required"))
        else {
            store["setup:router"] = "$mac/$serial"
            // A router the map does not hold yet joins it.
            if (!registeredRouterId(mac).let { it == "router-1" || it == "router-2" }) store["router:registered:$mac"] = serial
            Reply(200, setupResponse(store["setup:linked"] == "$mac/$serial"))
        }
    }
    route("POST", "map/v2/mobile/router/factoryinfo/send", handler = register)
    route("POST", "v1/map/ciq/router/factoryinfo/send", handler = register)
    route("POST", "map/v2/mobile/router/secure/onboarding/send") { request ->
        val account = request.form["account"].orEmpty()
        if (account.isEmpty()) Reply(400, error(400, "account is required"))
        else {
            store["setup:account"] = account
            store["setup:linked"] = "${request.form["macAddress"]}/${request.form["serialNumber"]}"
            Reply(200, setupResponse(true))
        }
    }
    // Naming the primary Wi-Fi during setup: the SSID, password and security go into the primary
    // network ("network:primary") so that the next read shows them; the place is kept beside it.
    route("POST", "map/v2/mobile/router/update") { request ->
        val body = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        val ssid = body["ssid"]?.jsonPrimitive?.content.orEmpty()
        if (ssid.isEmpty()) Reply(400, error(400, "ssid is required"))
        else {
            val old = Json.parseToJsonElement(store["network:primary"] ?: "{}").jsonObject
            store["network:primary"] = JsonObject(old + mapOf(
                "ssid" to JsonPrimitive(ssid),
                "password" to JsonPrimitive(body["password"]?.jsonPrimitive?.content.orEmpty()),
                "encryptType" to JsonPrimitive(body["encryptionType"]?.jsonPrimitive?.content.orEmpty())
            )).toString()
            store["setup:place"] = body["placeName"]?.jsonPrimitive?.content.orEmpty()
            Reply(200, "{}")
        }
    }
    route("POST", "map/v2/mobile/router/satellite/add") { request ->
        val body = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        val mac = body["macAddr"]?.jsonPrimitive?.content.orEmpty()
        if (mac.isEmpty()) Reply(400, error(400, "macAddr is required"))
        else {
            store["satellite:added:$mac"] = body.toString()
            Reply(200, "{}")
        }
    }
}
