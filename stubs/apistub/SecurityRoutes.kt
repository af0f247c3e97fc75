/*
 * Part of the API stand-in (see ApiStub.kt): the network security (ProtectIQ) endpoints: summary,
 * proof of operation, protection settings, trusted list and devices skipped from scanning.
 * Kept in ApiStub.store: "security/settings" (the settings list JSON), "security/whitelist/<signatureId>"
 * (removed entries), "security/skip/all" and "security/skip/<mac>" (skip flags).
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun ApiStub.securityRoutes() {
    val trusted = listOf(
        Triple("sig-1", "AV", "Eicar test file"),
        Triple("sig-2", "IPS", "Port scan attempt"),
        Triple("sig-3", "WG", "malware.example.com")
    )
    val devices = listOf(Triple("aa:bb:cc:00:00:01", "Living Room TV", "1"), Triple("aa:bb:cc:00:00:02", "Kitchen Tablet", "2"))

    fun trustedLeft() = trusted.filter { store["security/whitelist/${it.first}"] == null }

    route("GET", "map/v2/mobile/security/summary") { request ->
        // The 4-week period counts four times the threats of the 7-day one.
        val weeks = if (request.query["filter"] == "4weeks") 4 else 1
        val count = weeks * (mapOf("AV" to 2, "IPS" to 3, "WG" to 1)[request.query["type"]?.uppercase()] ?: 6)
        val skipped = devices.count { skipped(it.first) }
        ApiStub.Reply(200, """{"active_since":"1700000000000","last_updated":"2026-01-01 10:00","packet_analyzed_today":1200,"virus_detected":$count,"intrusions":${3 * weeks},"web_based_threats":$weeks,"trusted_list":${trustedLeft().size},"skipped_devices":$skipped,"threatUsage":{}}""")
    }

    route("GET", "map/v1/mobile/security/proof/notification") {
        ApiStub.Reply(200, """{"virus_detected":2,"intrusions":3,"web_based_threats":1,"active_since":1700000000,"packet_analyzed_today":1200,"last_updated":"2026-01-01 10:00"}""")
    }

    route("GET", "map/v1/mobile/security/settings/list") {
        val data = store["security/settings"]
            ?: """[{"type":1,"name":"Intrusion Prevention","enabled":true},{"type":2,"name":"Antivirus","enabled":true}]"""
        ApiStub.Reply(200, """{"routerMac":"aa:bb:cc:00:00:00","securitySettings":{"count":2,"data":$data}}""")
    }

    route("POST", "map/v1/mobile/security/settings/set") { request ->
        val settings = Json.parseToJsonElement(request.body).jsonObject["securitySettings"]
        store["security/settings"] = settings?.toString() ?: "[]"
        ApiStub.Reply(200, "{}")
    }

    route("GET", "map/v1/mobile/security/log/whitelist") { request ->
        val type = request.query["type"]
        val rows = trustedLeft().filter { type.isNullOrEmpty() || type.equals("ALL", true) || it.second.equals(type, true) }
            .joinToString(",") { """{"signatureId":${quote(it.first)},"type":${quote(it.second)},"msg":${quote(it.third)},"created":1700000000000}""" }
        ApiStub.Reply(200, """{"whitelist":[$rows]}""")
    }

    route("DELETE", "map/v1/mobile/security/log/whitelist/remove") { request ->
        val id = request.query["signatureId"]
        if (trusted.none { it.first == id }) {
            ApiStub.Reply(404, error(404, "Not in the trusted list"))
        } else {
            store["security/whitelist/$id"] = "removed"
            ApiStub.Reply(200, "{}")
        }
    }

    route("GET", "map/v1/mobile/security/skip/station/list") {
        val byType = devices.groupBy { it.third }.entries.joinToString(",") { (type, list) ->
            quote(type) + ":[" + list.joinToString(",") {
                """{"mac":${quote(it.first)},"name":${quote(it.second)},"type":${quote(type)},"skip":${skipped(it.first)}}"""
            } + "]"
        }
        ApiStub.Reply(200, "{$byType}")
    }

    route("POST", "map/v1/mobile/security/skip/station/set/all") { request ->
        val skip = Json.parseToJsonElement(request.body).jsonObject["skip"]?.jsonPrimitive?.boolean ?: false
        store["security/skip/all"] = skip.toString()
        devices.forEach { store.remove("security/skip/${it.first}") }
        ApiStub.Reply(200, "{}")
    }

    route("POST", "map/v1/mobile/security/skip/station/set") { request ->
        val body = Json.parseToJsonElement(request.body).jsonObject
        store["security/skip/${body["deviceId"]?.jsonPrimitive?.content}"] = (body["skip"]?.jsonPrimitive?.boolean ?: false).toString()
        ApiStub.Reply(200, "{}")
    }
}

// A device's own flag wins over the set-all flag.
private fun ApiStub.skipped(mac: String): Boolean =
    (store["security/skip/$mac"] ?: store["security/skip/all"])?.toBoolean() ?: false
