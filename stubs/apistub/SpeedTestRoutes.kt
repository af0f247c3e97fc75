/*
 * Part of the API stand-in (see ApiStub.kt): the speed test. The router's own test over Apigee
 * (run, then read the results, newest first) and the per-router tests of a mesh over map/v1. Every
 * run measures the same line, 250.5 Mbps down and 20.5 Mbps up. The Apigee runs are kept in
 * ApiStub.store as "speedtest:results" (a JSON array, newest first), a mesh router's last run as
 * "speedtest:router:<routerId>", a device skipped from the test as "speedtest:skip:<deviceId>".
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun ApiStub.speedTestRoutes() {
    val ok = """{"errorType":"0","errorDesc":""}"""

    route("POST", "v1/csc/device-st/run-speed-test") { request ->
        val serial = request.query["serialNumber"].orEmpty()
        val type = request.query["type"].orEmpty()
        val old = store["speedtest:results"]?.removePrefix("[")?.removeSuffix("]").orEmpty()
        val id = "run-" + (requests.count { it.startsWith("POST v1/csc/device-st/run-speed-test") })
        val run = """{"id":"$id","aveDownloadRate":250.5,"aveUploadRate":20.5,"createTime":${System.currentTimeMillis()},"type":${quote(type)},"phyLinkRate":1000}"""
        store["speedtest:results"] = "[" + listOf(run, old).filter { it.isNotEmpty() }.joinToString(",") + "]"
        ApiStub.Reply(200, """{"id":"$id","serialNumber":${quote(serial)},"type":${quote(type)}}""")
    }
    route("GET", "v1/csc/device-st/speed-test-results") {
        ApiStub.Reply(200, store["speedtest:results"] ?: "[]")
    }
    route("GET", "v1/csc/device-st/speed-test/capability") {
        ApiStub.Reply(200, """{"featureProperties":[]}""")
    }
    route("POST", "v1/csc/device-st/run-latency-test") { request ->
        store["speedtest:latency"] = """{"id":"latency-1","latency":12,"packetsSent":10,"packetsReceived":10,"createTime":${System.currentTimeMillis()}}"""
        ApiStub.Reply(200, """{"id":"latency-1","latency":12,"serialNumber":${quote(request.query["serialNumber"].orEmpty())}}""")
    }
    route("GET", "v1/csc/device-st/latency-test-results") {
        ApiStub.Reply(200, "[" + (store["speedtest:latency"] ?: "") + "]")
    }

    // Mesh routers: a started test is final at once.
    route("POST", "map/v1/mobile/speedtest/start") { request ->
        val routerId = request.query["routerId"].orEmpty()
        store["speedtest:router:$routerId"] =
            """{"routerId":${quote(routerId)},"downloadRate":250.5,"uploadRate":20.5,"isFinal":true,"dateTime":${System.currentTimeMillis() / 1000.0},"isFailure":false,"ping":12.0}"""
        ApiStub.Reply(200, ok)
    }
    route("GET", "map/v1/mobile/speedtest/get") { request ->
        val routerId = request.query["routerId"].orEmpty()
        ApiStub.Reply(200, store["speedtest:router:$routerId"] ?: """{"routerId":${quote(routerId)},"isFinal":false}""")
    }
    route("GET", "map/v2/mobile/speedtest/topology/get") {
        val routers = store.filterKeys { it.startsWith("speedtest:router:") }.map { (key, value) ->
            val result = Json.parseToJsonElement(value).jsonObject
            """{"routerId":${quote(key.removePrefix("speedtest:router:"))},"speedResults":[{"download":${result["downloadRate"]!!.jsonPrimitive.content},"upload":${result["uploadRate"]!!.jsonPrimitive.content}}]}"""
        }
        ApiStub.Reply(200, """{"routers":[${routers.joinToString(",")}]}""")
    }
    route("PUT", "map/v1/mobile/speedtest/skipdevice") { request ->
        val body = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        val deviceId = body["deviceId"]?.jsonPrimitive?.content.orEmpty()
        store["speedtest:skip:$deviceId"] = body["skipDevice"]?.jsonPrimitive?.content.orEmpty()
        ApiStub.Reply(200, ok)
    }
}
