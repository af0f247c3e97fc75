/*
 * Part of the API stand-in (see ApiStub.kt): the things (devices) and places endpoints, the map
 * device, place and wps paths. Three things are on the network ("dev-1".."dev-3", as in
 * PeopleRoutes). What the app writes is kept in ApiStub.store: a thing's name, type, blocked flag
 * and place as "things:<id>", a place's name and avatar as "places:<id>" and the WPS start as "wps".
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Seeds the three things into ApiStub.store once (putIfAbsent keeps what is already there), then
 * registers the things, WPS and places routes, which all answer from the JSON kept under
 * "things:<id>" and "places:<id>". Every write to a thing goes through setThing, which merges the
 * given fields into the stored JSON and answers 404 when the id has no entry. A place's devices
 * are the things whose placeId names it, so removing a place clears that field on those things.
 * Device details join the stored fields with fixed values (MAC and IP from the id's last
 * character, WIFI, online), and the usage history is always the same two points.
 */
fun ApiStub.thingsRoutes() {
    val ok = """{"errorType":"0","errorDesc":""}"""
    fun body(r: ApiStub.Request): JsonObject = Json.parseToJsonElement(r.body.ifEmpty { "{}" }).jsonObject
    fun JsonObject.text(name: String) = (this[name] as? JsonPrimitive)?.content.orEmpty()
    listOf("dev-1" to "Tablet", "dev-2" to "Laptop", "dev-3" to "Phone").forEachIndexed { i, (id, name) ->
        store.putIfAbsent("things:$id", """{"name":"$name","type":${i + 1},"isBlocked":false,"placeId":""}""")
    }
    fun thing(id: String) = store["things:$id"]?.let { Json.parseToJsonElement(it).jsonObject }
    fun setThing(id: String, vararg fields: Pair<String, Any>): ApiStub.Reply {
        val t = thing(id) ?: return ApiStub.Reply(404, error(404, "Device not found"))
        store["things:$id"] = JsonObject(t + fields.map { (k, v) -> k to if (v is Boolean) JsonPrimitive(v) else JsonPrimitive(v.toString()) }).toString()
        return ApiStub.Reply(200, ok)
    }
    fun thingIds() = store.keys.filter { it.startsWith("things:") }.map { it.removePrefix("things:") }.sorted()
    fun place(id: String) = store["places:$id"]?.let { Json.parseToJsonElement(it).jsonObject }
    fun placeIds() = store.keys.filter { it.startsWith("places:") }.map { it.removePrefix("places:") }.sorted()
    fun inPlace(placeId: String) = thingIds().filter { thing(it)!!.text("placeId") == placeId }
    fun blocked(id: String) = thing(id)!!.text("isBlocked") == "true"
    fun mac(id: String) = "00:00:00:00:00:0${id.last()}"
    // The place and the person a thing belongs to, as its details carry them ({} when none).
    fun placeOf(id: String) = thing(id)!!.text("placeId").let { p -> place(p)?.let { """{"id":"$p","name":${quote(it.text("name"))}}""" } ?: "{}" }
    fun profileOf(id: String) = store.keys.filter { it.startsWith("people:persona:") }.sorted()
        .map { it.substringAfterLast(':') to Json.parseToJsonElement(store[it]!!).jsonObject }
        .firstOrNull { (_, p) -> p["stations"]?.jsonArray?.any { it.jsonPrimitive.content == id } == true }
        ?.let { (pid, p) -> """{"profileId":"$pid","name":${quote(p.text("name"))}}""" } ?: "{}"
    fun entity(id: String) = thing(id)!!.let { t ->
        """{"deviceId":"$id","name":${quote(t.text("name"))},"type":${t.text("type")},"macAddr":"${mac(id)}",""" +
            """"ipAddress":"192.168.1.1${id.last()}","ifType":"WIFI","status":"${if (blocked(id)) "PAUSED" else "ONLINE"}",""" +
            """"online":true,"connected2network":${!blocked(id)},"isBlockable":true,"placeBelongsTo":${quote(t.text("placeId"))},""" +
            """"place":${placeOf(id)},"profile":${profileOf(id)}}"""
    }
    fun placeDevice(id: String) = """{"deviceId":"$id","ifType":"WIFI","isBlockable":true,"isOnline":true,""" +
        """"isBlocked":${blocked(id)},"macAddr":"${mac(id)}","name":${quote(thing(id)!!.text("name"))},"ipAddress":"","type":${thing(id)!!.text("type")}}"""
    fun placeJson(id: String) = place(id)!!.let { p ->
        """{"placeId":"$id","name":${quote(p.text("name"))},"avatarUrl":${quote(p.text("avatarUrl"))},""" +
            """"devices":[${inPlace(id).joinToString(",") { placeDevice(it) }}],"routers":[]}"""
    }
    fun ids(b: JsonObject) = b["devices"]?.jsonArray?.map { it.jsonObject.text("deviceId") }.orEmpty()

    // Things
    route("GET", "map/v3/mobile/device/list/short") {
        ApiStub.Reply(200, """{"type":0,"name":"","devices":[${thingIds().joinToString(",") { entity(it) }}]}""")
    }
    route("GET", "map/v2/mobile/device") { r ->
        if (thing(r.query["deviceId"].orEmpty()) == null) ApiStub.Reply(404, error(404, "Device not found"))
        else ApiStub.Reply(200, entity(r.query["deviceId"]!!))
    }
    route("GET", "map/v2/mobile/device/belonging") { r ->
        ApiStub.Reply(200, """{"people":false,"place":${thing(r.query["deviceId"].orEmpty())?.text("placeId").orEmpty().isNotEmpty()}}""")
    }
    // The Apigee client list of the router (the things list of a non-Bradavo router): each thing by name.
    route("GET", "v1/csc/device/client/all") {
        ApiStub.Reply(200, "[${thingIds().joinToString(",") {
            """{"id":${quote(thing(it)!!.text("name"))},"index":${thing(it)!!.text("type")},"status":"${if (blocked(it)) "offline" else "online"}"}"""
        }}]")
    }
    route("GET", "map/v2/mobile/device/type/list") { ApiStub.Reply(200, """{"categories":[{"type":1,"name":"Tablet"},{"type":2,"name":"Computer"},{"type":3,"name":"Phone"}]}""") }
    route("GET", "map/v1/mobile/device/usage/filter") {
        ApiStub.Reply(200, """{"filters":[${listOf("min", "hour", "day", "week", "month").joinToString(",") { """{"type":"$it"}""" }}]}""")
    }
    route("GET", "map/v1/mobile/device/usage/history") { r ->
        ApiStub.Reply(200, """{"size":2,"type":${quote(r.query["filter"].orEmpty())},"data":[""" +
            """{"download":1500.0,"upload":500.0,"time":1700000000000},{"download":2500.0,"upload":500.0,"time":1700003600000}]}""")
    }
    route("POST", "map/v1/mobile/device/connect") { r -> setThing(body(r).text("deviceId"), "isBlocked" to false) }
    route("POST", "map/v1/mobile/device/disconnect") { r -> setThing(body(r).text("deviceId"), "isBlocked" to true) }
    route("POST", "map/v1/mobile/device/rename") { r ->
        val b = body(r)
        if (b.text("name").isBlank()) ApiStub.Reply(400, error(400, "Name is required")) else setThing(b.text("deviceId"), "name" to b.text("name"))
    }
    route("POST", "map/v1/mobile/device/type/update") { r -> setThing(body(r).text("deviceId"), "type" to body(r).text("type")) }
    route("POST", "map/v2/mobile/parentcontrol/people/add") { r -> setThing(body(r).text("deviceId"), "personId" to body(r).text("personId")) }
    route("GET", "map/v2/mobile/wps/get") {
        ApiStub.Reply(200, """{"started":${store["wps"] ?: "0"},"status":"${if (store["wps"] == null) "IDLE" else "STARTED"}"}""")
    }
    route("POST", "map/v2/mobile/wps/start") { store["wps"] = System.currentTimeMillis().toString(); ApiStub.Reply(200, ok) }

    // Places
    route("GET", "map/v2/mobile/place/get") { ApiStub.Reply(200, """{"places":[${placeIds().joinToString(",") { placeJson(it) }}]}""") }
    route("GET", "map/v2/mobile/place/detail/get") { r ->
        if (place(r.query["placeId"].orEmpty()) == null) ApiStub.Reply(404, error(404, "Place not found"))
        else ApiStub.Reply(200, placeJson(r.query["placeId"]!!))
    }
    route("GET", "map/v2/mobile/device/listNotBelongToPlace") {
        val free = inPlace("")
        ApiStub.Reply(200, """{"count":${free.size},"devices":[${free.joinToString(",") {
            """{"deviceId":"$it","ifType":"WIFI","macAddr":"${mac(it)}","name":${quote(thing(it)!!.text("name"))},"status":"ONLINE","type":${thing(it)!!.text("type")}}"""
        }}]}""")
    }
    route("POST", "map/v2/mobile/place/add") { r ->
        val b = body(r)
        if (b.text("name").isBlank()) return@route ApiStub.Reply(400, error(400, "Name is required"))
        val id = "place-${placeIds().size + 1}"
        store["places:$id"] = JsonObject(mapOf("name" to JsonPrimitive(b.text("name")), "avatarUrl" to JsonPrimitive(""))).toString()
        ids(b).forEach { setThing(it, "placeId" to id) }
        ApiStub.Reply(200, """{"id":"$id","name":${quote(b.text("name"))}}""")
    }
    route("PUT", "map/v2/mobile/place/update") { r ->
        val b = body(r)
        val p = place(b.text("placeId")) ?: return@route ApiStub.Reply(404, error(404, "Place not found"))
        if (b.text("name").isNotBlank()) store["places:${b.text("placeId")}"] = JsonObject(p + ("name" to JsonPrimitive(b.text("name")))).toString()
        ids(b).forEach { setThing(it, "placeId" to b.text("placeId")) }
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v2/mobile/place/add/device") { r -> setThing(body(r).text("deviceId"), "placeId" to body(r).text("placeId")) }
    route("DELETE", "map/v2/mobile/place/device/remove") { r -> setThing(r.query["deviceId"].orEmpty(), "placeId" to "") }
    route("DELETE", "map/v2/mobile/place/remove") { r ->
        val id = r.query["placeId"].orEmpty()
        if (store.remove("places:$id") == null) return@route ApiStub.Reply(404, error(404, "Place not found"))
        inPlace(id).forEach { setThing(it, "placeId" to "") }
        ApiStub.Reply(200, ok)
    }
    route("POST", "map/v2/mobile/place/avatar/upload") { r ->
        val id = r.query["placeId"] ?: Regex("name=\"placeId\"\\s+(\\S+)").find(r.body)?.groupValues?.get(1).orEmpty()
        place(id)?.let { store["places:$id"] = JsonObject(it + ("avatarUrl" to JsonPrimitive("avatar/$id.png"))).toString() }
        ApiStub.Reply(200, ok)
    }
}
