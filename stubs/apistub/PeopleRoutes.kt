/*
 * Part of the API stand-in (see ApiStub.kt): the people and parental control (ExperienceIQ)
 * endpoints, the map parentcontrol and persona paths. Four things can be assigned
 * ("dev-1".."dev-4"; "dev-4" is offline, the others online). What the app writes is kept in
 * ApiStub.store: a profile as "people:pc:<id>" or "people:persona:<id>", one household list that both APIs read (name, avatarUrl,
 * isBlocked, isScheduledBlocked, stations), the
 * restriction flags, categories, group, apps and websites of a profile ("" = household default)
 * as "people:restrictions:<id>", "people:category:<id>:<cid>", "people:group:<id>",
 * "people:app:<id>:<appId>", "people:web:<id>:<webId>", and bedtime ranges as
 * "people:bedtime:<id>:<day>:<idx>" ("people:bedtime:<id>:all" once every day was set at once).
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun ApiStub.peopleRoutes() {
    val ok = """{"errorType":"0","errorDesc":""}"""
    val things = listOf("dev-1" to "Tablet", "dev-2" to "Laptop", "dev-3" to "Phone", "dev-4" to "Printer")
    val apps = listOf("app-1" to "Video", "app-2" to "Games", "app-3" to "Chat")
    val categories = listOf(1 to "Adult", 2 to "Gambling", 3 to "Social media")
    fun body(r: ApiStub.Request): JsonObject = Json.parseToJsonElement(r.body.ifEmpty { "{}" }).jsonObject
    fun JsonObject.text(name: String) = (this[name] as? JsonPrimitive)?.content.orEmpty()
    fun JsonObject.flag(name: String) = (this[name] as? JsonPrimitive)?.booleanOrNull ?: false
    // One household list: a person added through either API (parentcontrol or persona) is read and edited by both.
    fun keyOf(kind: String, id: String) = listOf("people:$kind:$id", "people:pc:$id", "people:persona:$id").firstOrNull { store.containsKey(it) } ?: "people:$kind:$id"
    fun profile(kind: String, id: String) = store[keyOf(kind, id)]?.let { Json.parseToJsonElement(it).jsonObject }
    fun save(kind: String, id: String, p: JsonObject) { store[keyOf(kind, id)] = p.toString() }
    fun edit(kind: String, id: String, vararg fields: Pair<String, JsonElement>): ApiStub.Reply {
        val p = profile(kind, id) ?: return ApiStub.Reply(404, error(404, "Profile not found"))
        save(kind, id, JsonObject(p + fields))
        return ApiStub.Reply(200, ok)
    }
    fun profiles(kind: String) = store.keys.filter { it.startsWith("people:pc:") || it.startsWith("people:persona:") }.sorted()
        .map { it.substringAfterLast(':') to profile(kind, it.substringAfterLast(':'))!! }
    fun stationIds(p: JsonObject) = p["stations"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
    // A thing under the names each model reads: the station lists' (name, macAddr) and the summaries' (stationName, stationMac).
    fun thing(id: String) = things.first { it.first == id }.second.let { name ->
        """{"deviceId":"$id","stationId":"$id","macAddr":"00:00:00:00:00:0${id.last()}","stationMac":"00:00:00:00:00:0${id.last()}",""" +
            """"name":${quote(name)},"stationName":${quote(name)},"ipAddress":"192.168.1.1${id.last()}","isOnline":${id != "dev-4"},"type":1,"deviceType":1}"""
    }
    // The time on each of the profile's apps ("HH:mm" as the app keeps it), in minutes, and their total.
    fun timeUsage(id: String): String {
        val used = store.filterKeys { it.startsWith("people:app:$id:") }.toSortedMap().values.map { Json.parseToJsonElement(it).jsonObject }
            .map { it.text("name") to it.text("timeUsage").split(":").let { t -> (t[0].toIntOrNull() ?: 0) * 60 + (t.getOrNull(1)?.toIntOrNull() ?: 0) } }
        return """{"totalUsage":${used.sumOf { it.second }},"usage":[${used.joinToString(",") { """{"name":${quote(it.first)},"duration":${it.second}}""" }}]}"""
    }
    fun summary(kind: String, id: String, p: JsonObject) = """{"profileId":"$id","personaId":"$id","name":${quote(p.text("name"))},""" +
        """"avatarUrl":${quote(p.text("avatarUrl"))},"isBlocked":${p.flag("isBlocked")},"blocked":${p.flag("isBlocked")},""" +
        """"isScheduledBlocked":${p.flag("isScheduledBlocked")},"isOnline":true,"lastSeen":0,"timeLimitStatus":"","appCount":0,"webCount":0,""" +
        """"timeUsage":${timeUsage(id)},"speedtest":[],"stations":[${stationIds(p).joinToString(",") { thing(it) }}]}"""
    fun add(kind: String, name: String, stations: List<String>): String {
        val id = "$kind-${profiles(kind).size + 1}-${System.nanoTime() % 100000}"
        save(kind, id, JsonObject(mapOf("name" to JsonPrimitive(name), "avatarUrl" to JsonPrimitive(""),
            "isBlocked" to JsonPrimitive(false), "stations" to JsonArray(stations.map { JsonPrimitive(it) }))))
        return id
    }
    fun assign(kind: String, id: String, ids: List<String>, keep: Boolean): ApiStub.Reply {
        val p = profile(kind, id) ?: return ApiStub.Reply(404, error(404, "Profile not found"))
        val now = if (keep) (stationIds(p) + ids).distinct() else stationIds(p) - ids.toSet()
        return edit(kind, id, "stations" to JsonArray(now.map { JsonPrimitive(it) }))
    }
    fun listedIds(b: JsonObject) = b["stations"]?.jsonArray?.map { it.jsonObject.text("deviceId") }.orEmpty()
    val v1 = "map/v1/mobile/parentcontrol"
    val v2 = "map/v2/mobile/parentcontrol"

    // People
    route("GET", "$v2/summary") {
        ApiStub.Reply(200, """{"profiles":[${profiles("pc").joinToString(",") { summary("pc", it.first, it.second) }}]}""")
    }
    route("GET", "map/v2/mobile/persona/list") {
        val list = profiles("persona")
        ApiStub.Reply(200, """{"count":"${list.size}","personas":[${list.joinToString(",") { summary("persona", it.first, it.second) }}]}""")
    }
    route("GET", "$v2/profile/summary") { r ->
        val p = profile("pc", r.query["profileId"].orEmpty())
        if (p == null) ApiStub.Reply(404, error(404, "Profile not found")) else ApiStub.Reply(200, summary("pc", r.query["profileId"]!!, p))
    }
    route("GET", "map/v2/mobile/persona/profile/summary") { r ->
        val p = profile("persona", r.query["personaId"].orEmpty())
        if (p == null) ApiStub.Reply(404, error(404, "Profile not found")) else ApiStub.Reply(200, summary("persona", r.query["personaId"]!!, p))
    }
    route("POST", "$v1/add") { r ->
        val b = body(r)
        if (b.text("name").isBlank()) ApiStub.Reply(400, error(400, "Name is required"))
        else ApiStub.Reply(200, """{"profileId":"${add("pc", b.text("name"), b["things"]?.jsonArray?.map { it.jsonObject.text("deviceId") }.orEmpty())}"}""")
    }
    route("POST", "map/v1/mobile/persona/add") { r ->
        val p = body(r)["persona"]?.jsonObject ?: JsonObject(emptyMap())
        if (p.text("name").isBlank()) ApiStub.Reply(400, error(400, "Name is required"))
        else add("persona", p.text("name"), listedIds(p)).let { ApiStub.Reply(200, summary("persona", it, profile("persona", it)!!)) }
    }
    route("POST", "$v1/edit") { r -> body(r).let { edit("pc", it.text("profileId"), "name" to JsonPrimitive(it.text("name"))) } }
    route("POST", "map/v1/mobile/persona/edit") { r ->
        val b = body(r)
        val reply = edit("persona", b.text("personaId"), "name" to JsonPrimitive(b.text("name")))
        if (reply.status != 200) reply else ApiStub.Reply(200, summary("persona", b.text("personaId"), profile("persona", b.text("personaId"))!!))
    }
    route("POST", "$v1/remove") { r -> if (store.remove(keyOf("pc", body(r).text("profileId"))) == null) ApiStub.Reply(404, error(404, "Profile not found")) else ApiStub.Reply(200, ok) }
    route("POST", "map/v1/mobile/persona/remove") { r -> if (store.remove(keyOf("persona", body(r).text("personaId"))) == null) ApiStub.Reply(404, error(404, "Profile not found")) else ApiStub.Reply(200, ok) }
    route("POST", "$v1/avatar/upload") { ApiStub.Reply(200, ok) }
    route("POST", "map/v1/mobile/persona/avatar/upload") { ApiStub.Reply(200, ok) }

    // Pause, resume, extend
    route("POST", "$v1/profile/block") { r -> body(r).let { edit("pc", it.text("profileId"), "isBlocked" to JsonPrimitive(!it.flag("enable"))) } }
    route("POST", "map/v1/mobile/persona/block") { r -> edit("persona", body(r).text("id"), "isBlocked" to JsonPrimitive(true)) }
    route("POST", "map/v1/mobile/persona/unblock") { r -> edit("persona", body(r).text("id"), "isBlocked" to JsonPrimitive(false)) }
    route("POST", "$v2/bedtime/extend") { r -> body(r).let { edit("pc", it.text("profileId"), "extendMinute" to JsonPrimitive(it.text("extendMinute").toIntOrNull() ?: 0)) } }

    // Things of a person
    route("GET", "$v1/station/listAll") { ApiStub.Reply(200, """{"count":${things.size},"stations":[${things.joinToString(",") { thing(it.first) }}]}""") }
    route("GET", "map/v2/mobile/persona/station/listAll") { ApiStub.Reply(200, """{"count":${things.size},"stations":[${things.joinToString(",") { thing(it.first) }}]}""") }
    route("GET", "$v1/station/list") { r ->
        val ids = profile("pc", r.query["profileId"].orEmpty())?.let { stationIds(it) }.orEmpty()
        ApiStub.Reply(200, """{"count":${ids.size},"stations":[${ids.joinToString(",") { thing(it) }}]}""")
    }
    route("GET", "map/v2/mobile/persona/station/list") { r ->
        val ids = profile("persona", r.query["personaId"].orEmpty())?.let { stationIds(it) }.orEmpty()
        ApiStub.Reply(200, """{"count":${ids.size},"stations":[${ids.joinToString(",") { thing(it) }}]}""")
    }
    route("POST", "$v1/station/add") { r -> body(r).let { assign("pc", it.text("profileId"), listedIds(it), true) } }
    route("POST", "$v1/station/remove") { r -> body(r).let { assign("pc", it.text("profileId"), listedIds(it), false) } }
    route("POST", "map/v1/mobile/persona/station/add") { r -> body(r).let { assign("persona", it.text("id"), listedIds(it), true) } }
    route("POST", "map/v1/mobile/persona/station/remove") { r -> body(r).let { assign("persona", it.text("id"), listedIds(it), false) } }

    // Bedtime: per-day ranges
    fun bedtimes(id: String): String {
        val all = store.containsKey("people:bedtime:$id:all")
        val days = (0..6).mapNotNull { day ->
            val ranges = store.filterKeys { it.startsWith("people:bedtime:$id:$day:") }.toSortedMap().values
            if (ranges.isEmpty()) null else """{"day":$day,"allEnabled":$all,"bedTime":[${ranges.joinToString(",")}]}"""
        }
        return """{"allEnable":$all,"days":[${days.joinToString(",")}]}"""
    }
    fun setBedtime(r: ApiStub.Request, idField: String, all: Boolean): ApiStub.Reply {
        val b = body(r)
        val id = b.text(idField)
        val t = b["bedTime"]?.jsonObject ?: return ApiStub.Reply(400, error(400, "Missing bedtime"))
        for (day in if (all) (0..6).toList() else listOf(t.text("day").toIntOrNull() ?: 0)) {
            if (all) store.keys.removeIf { it.startsWith("people:bedtime:$id:$day:") }
            store["people:bedtime:$id:$day:${t.text("idx").ifEmpty { "0" }}"] = JsonObject(t + ("day" to JsonPrimitive(day))).toString()
        }
        if (all) store["people:bedtime:$id:all"] = "true" else store.remove("people:bedtime:$id:all")
        return ApiStub.Reply(200, ok)
    }
    fun removeBedtime(r: ApiStub.Request): ApiStub.Reply = body(r).let {
        if (store.remove("people:bedtime:${it.text("profileId")}:${it.text("day")}:${it.text("idx")}") == null) ApiStub.Reply(404, error(404, "Time range not found"))
        else ApiStub.Reply(200, ok)
    }
    fun removeAll(r: ApiStub.Request): ApiStub.Reply {
        store.keys.removeIf { it.startsWith("people:bedtime:${body(r).text("profileId")}:") }
        return ApiStub.Reply(200, ok)
    }
    route("GET", "$v1/bedtime/multiple") { r -> ApiStub.Reply(200, bedtimes(r.query["profileId"].orEmpty())) }
    route("GET", "map/v1/mobile/persona/bedtime/multiple") { r -> ApiStub.Reply(200, bedtimes(r.query["personaId"].orEmpty())) }
    route("POST", "$v1/bedtime/multiple/set") { r -> setBedtime(r, "profileId", false) }
    route("POST", "map/v1/mobile/persona/bedtime/multiple/set") { r -> setBedtime(r, "personaId", false) }
    route("POST", "$v1/bedtime/multiple/setall") { r -> setBedtime(r, "profileId", true) }
    route("POST", "map/v1/mobile/persona/bedtime/multiple/setall") { r -> setBedtime(r, "personaId", true) }
    route("POST", "$v1/bedtime/multiple/remove") { r -> removeBedtime(r) }
    route("POST", "map/v1/mobile/persona/bedtime/multiple/remove") { r -> removeBedtime(r) }
    route("POST", "$v2/bedtime/multiple/all/remove") { r -> removeAll(r) }
    route("POST", "map/v2/mobile/persona/bedtime/multiple/all/remove") { r -> removeAll(r) }

    // Restrictions of a profile (profileId) or of the household (default paths, id "")
    fun restrictions(id: String) = store["people:restrictions:$id"]?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())
    route("GET", "$v2/restrictions") { r -> ApiStub.Reply(200, restrictions(r.query["profileId"].orEmpty()).toString()) }
    route("GET", "$v2/default/restrictions") { ApiStub.Reply(200, restrictions("").toString()) }
    for ((path, field) in listOf("$v1/safesearch/set" to "safesearch", "$v2/default/safesearch/set" to "safesearch",
        "$v2/dnsoverhttps/set" to "dnsoverhttps", "$v2/default/dnsoverhttps/set" to "dnsoverhttps",
        "$v1/youtuberestriction/set" to "youtuberestriction", "$v2/default/youtuberestriction/set" to "youtuberestriction",
        "$v2/icloudrelay/set" to "icloudrelay", "$v2/default/icloudrelay/set" to "icloudrelay")) {
        route("POST", path) { r ->
            val b = body(r)
            store["people:restrictions:${b.text("profileId")}"] = JsonObject(restrictions(b.text("profileId")) + (field to JsonPrimitive(b.flag("enable")))).toString()
            ApiStub.Reply(200, ok)
        }
    }

    // Content categories
    fun categoryList(id: String) = """{"profileId":"$id","selectedGroup":${quote(store["people:group:$id"].orEmpty())},"categories":[""" +
        categories.joinToString(",") { """{"cid":${it.first},"name":${quote(it.second)},"blocked":${store["people:category:$id:${it.first}"] == "true"}}""" } + "]}"
    route("GET", "$v2/category/list") { r -> ApiStub.Reply(200, categoryList(r.query["profileId"].orEmpty())) }
    route("GET", "$v2/default/category/list") { ApiStub.Reply(200, categoryList("")) }
    for (path in listOf("$v2/category/group/set", "$v2/default/category/group/set")) {
        route("POST", path) { r -> body(r).let { store["people:group:${it.text("profileId")}"] = it.text("group") }; ApiStub.Reply(200, ok) }
    }
    for (path in listOf("$v1/category/set", "$v2/default/category/set")) {
        route("POST", path) { r -> body(r).let { store["people:category:${it.text("profileId")}:${it.text("id")}"] = it.flag("block").toString() }; ApiStub.Reply(200, ok) }
    }

    // Apps
    fun appList(id: String) = """{"apps":[${store.filterKeys { it.startsWith("people:app:$id:") }.toSortedMap().values.joinToString(",")}]}"""
    fun search(keyword: String) = """{"apps":[${apps.filter { it.second.contains(keyword, true) }
        .joinToString(",") { """{"id":"${it.first}","name":${quote(it.second)},"blocked":false,"iconUrl":"","timeUsage":"00:00"}""" }}]}"""
    route("GET", "$v1/app") { r -> ApiStub.Reply(200, appList(r.query["profileId"].orEmpty())) }
    route("GET", "$v2/default/app") { ApiStub.Reply(200, appList("")) }
    route("GET", "$v1/app/search") { r -> ApiStub.Reply(200, search(r.query["keyword"].orEmpty())) }
    route("GET", "$v2/default/app/search") { r -> ApiStub.Reply(200, search(r.query["keyword"].orEmpty())) }
    for (path in listOf("$v1/app/set", "$v2/default/app/set")) {
        route("POST", path) { r ->
            val b = body(r)
            val name = apps.firstOrNull { it.first == b.text("id") }?.second ?: b.text("id")
            store["people:app:${b.text("profileId")}:${b.text("id")}"] =
                """{"id":${quote(b.text("id"))},"name":${quote(name)},"blocked":${b.flag("block")},"iconUrl":"","timeUsage":${quote(b.text("duration").ifEmpty { "00:00" })}}"""
            ApiStub.Reply(200, ok)
        }
    }
    for (path in listOf("$v1/app/remove", "$v2/default/app/remove")) {
        route("POST", path) { r -> body(r).let { store.remove("people:app:${it.text("profileId")}:${it.text("id")}") }; ApiStub.Reply(200, ok) }
    }

    // Websites
    fun webList(id: String) = """{"webs":[${store.filterKeys { it.startsWith("people:web:$id:") }.toSortedMap().values.joinToString(",")}]}"""
    fun web(id: String, webId: String, url: String, blocked: Boolean): String {
        store["people:web:$id:$webId"] = """{"webId":${quote(webId)},"webUrl":${quote(url)},"blocked":$blocked}"""
        return """{"id":${quote(webId)},"profileId":${quote(id)},"webUrl":${quote(url)},"blocked":$blocked}"""
    }
    route("GET", "$v1/web/list") { r -> ApiStub.Reply(200, webList(r.query["profileId"].orEmpty())) }
    route("GET", "$v2/default/web/list") { ApiStub.Reply(200, webList("")) }
    for (path in listOf("$v1/web/add", "$v2/default/web/add")) {
        route("POST", path) { r ->
            val b = body(r)
            if (store.filterKeys { it.startsWith("people:web:${b.text("profileId")}:") }.values.any { it.contains(quote(b.text("webUrl"))) })
                ApiStub.Reply(409, error(409, "Website already added"))
            else ApiStub.Reply(200, web(b.text("profileId"), "web-${System.nanoTime() % 1000000}", b.text("webUrl"), true))
        }
    }
    for (path in listOf("$v1/web/set", "$v2/default/web/set")) {
        route("POST", path) { r -> body(r).let { ApiStub.Reply(200, web(it.text("profileId"), it.text("id"), it.text("webUrl"), it.flag("block"))) } }
    }
    for (path in listOf("$v1/web/remove", "$v2/default/web/remove")) {
        route("POST", path) { r -> body(r).let { store.remove("people:web:${it.text("profileId")}:${it.text("id")}") }; ApiStub.Reply(200, ok) }
    }
}
