/*
 * Part of the API stand-in (see ApiStub.kt): the alert list and what the app does to it (read one,
 * read all, remove one, clear all), the top viruses and "add to trusted list".
 * Kept in ApiStub.store: "alerts/read/<notifId>", "alerts/removed/<notifId>", "alerts/trusted/<notifId>";
 * "alerts/sent/<notifId>" holds an alert the server sent later (a promotion, a breach, ...) as its JSON.
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// notifId, type, text, and the security alarm JSON of the alert. The new device is the stand-in's thing "dev-2".
private val alerts = listOf(
    listOf("alert-1", "SECURITY_ALARM", "Virus blocked on Laptop", """{"type":"AV","action":"BLOCKED","message":"Eicar test file","url":"http://malware.example.com/eicar","file":"eicar.com","sourceIp":"","profileName":"","targetStaName":"Laptop","categoryName":""}"""),
    listOf("alert-2", "STATION_NEW", "New device joined your network", "{}"),
    listOf("alert-3", "SECURITY_ALARM", "Intrusion attempt blocked", """{"type":"IPS","action":"BLOCKED","message":"Port scan attempt","url":"","file":"","sourceIp":"","profileName":"","targetStaName":"Camera","categoryName":""}""")
)

// The unread count the dashboard reports (the home page's badge).
fun ApiStub.unreadAlerts(): Int = if (store["alerts/read/all"] != null) 0 else
    alerts.count { store["alerts/removed/${it[0]}"] == null && store["alerts/read/${it[0]}"] == null } +
        store.keys.count { it.startsWith("alerts/sent/") && store["alerts/removed/${it.removePrefix("alerts/sent/")}"] == null && store["alerts/read/${it.removePrefix("alerts/sent/")}"] == null }

fun ApiStub.alertsRoutes() {
    fun sent() = store.entries.filter { it.key.startsWith("alerts/sent/") }.map { Json.parseToJsonElement(it.value).jsonObject }
    fun known(id: String?) = alerts.any { it[0] == id } || store["alerts/sent/$id"] != null

    route("GET", "map/v2/mobile/notification") { request ->
        val type = request.query["type"]
        // a type is the alert's type or its security alarm's type (AV, IPS, WG)
        val shown = alerts.filter { store["alerts/removed/${it[0]}"] == null && (type.isNullOrEmpty() || it[1] == type || "\"type\":\"$type\"" in it[3]) }
        val rows = shown.mapIndexed { i, a ->
            val read = store["alerts/read/${a[0]}"] != null || store["alerts/read/all"] != null
            """{"notifId":${quote(a[0])},"campaignNotifId":"","type":${quote(a[1])},"text":${quote(a[2])},"isRead":$read,"created":${1700000000000 - i * 3600000},"timestamp":${1700000000000 - i * 3600000},"imageUrl":"","targetUrl":"","securityAlarm":${a[3]},"stationId":"${if (a[1] == "STATION_NEW") "dev-2" else ""}"}"""
        }
        val later = sent().filter { val id = it["notifId"]?.jsonPrimitive?.content
            store["alerts/removed/$id"] == null && (type.isNullOrEmpty() || it["type"]?.jsonPrimitive?.content == type ||
                (it["securityAlarm"] as? JsonObject)?.get("type")?.jsonPrimitive?.content == type) }
            .map { JsonObject(it + ("isRead" to JsonPrimitive(store["alerts/read/${it["notifId"]?.jsonPrimitive?.content}"] != null || store["alerts/read/all"] != null))) }
        val unread = shown.count { store["alerts/read/${it[0]}"] == null && store["alerts/read/all"] == null } + later.count { it["isRead"]?.jsonPrimitive?.content == "false" }
        ApiStub.Reply(200, """{"total":${shown.size + later.size},"from":0,"size":${shown.size + later.size},"unreadCount":$unread,"datas":[${(later.map { it.toString() } + rows).joinToString(",")}]}""")
    }

    route("POST", "map/v1/mobile/notification/read") { request ->
        val id = Json.parseToJsonElement(request.body).jsonObject["notifId"]?.jsonPrimitive?.content
        if (!known(id)) {
            ApiStub.Reply(404, error(404, "Notification can not be found"))
        } else {
            store["alerts/read/$id"] = "read"
            ApiStub.Reply(200, "{}")
        }
    }

    route("POST", "map/v1/mobile/notification/read/all") {
        store["alerts/read/all"] = "read"
        ApiStub.Reply(200, "{}")
    }

    route("DELETE", "map/v2/mobile/notification/remove") { request ->
        val id = request.query["notifId"]
        if (!known(id) || store["alerts/removed/$id"] != null) {
            ApiStub.Reply(404, error(404, "Notification can not be found"))
        } else {
            store["alerts/removed/$id"] = "removed"
            ApiStub.Reply(200, "{}")
        }
    }

    route("DELETE", "map/v2/mobile/notification") {
        alerts.forEach { store["alerts/removed/${it[0]}"] = "removed" }
        sent().forEach { store["alerts/removed/${it["notifId"]?.jsonPrimitive?.content}"] = "removed" }
        ApiStub.Reply(200, "{}")
    }

    route("GET", "map/v3/mobile/security/virusinfo/top") {
        ApiStub.Reply(200, """{"virusInfos":[{"virusFamilyName":"Eicar","description":"Test file used to check antivirus software"},{"virusFamilyName":"Mirai","description":"Botnet malware that targets connected devices"}]}""")
    }

    route("POST", "map/v2/mobile/security/log/whitelist/add") { request ->
        val body = Json.parseToJsonElement(request.body).jsonObject
        store["alerts/trusted/${body["notifId"]?.jsonPrimitive?.content}"] = request.body
        ApiStub.Reply(200, "{}")
    }
}
