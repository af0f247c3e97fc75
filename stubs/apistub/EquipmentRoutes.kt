/*
 * Part of the API stand-in (see ApiStub.kt): the equipment page's endpoints (router details,
 * satellite, Apigee device info and status, Apigee reboot) for the router "router-1" and its
 * satellite "router-2" of NetworkRoutes. A router name the app saves is read back from
 * "router:name:<routerId>", a status set in "router:status:<routerId>" (a satellite whose setup is
 * pending) is answered instead of GOOD, and a retried satellite setup sets it to PENDING; the LED state and
 * brightness the app set ("led:<routerId>", "led:brightness:<routerId>", NetworkRoutes) are read back; an Apigee reboot
 * is kept as "reboot:<serialNumber>".
 */
package stubs.apistub

fun ApiStub.equipmentRoutes() {
    val macs = mapOf("router-1" to "00:00:5e:00:53:01", "router-2" to "00:00:5e:00:53:02")
    val names = mapOf("router-1" to "Living Room Router", "router-2" to "Office Satellite")
    fun detail(id: String) = """{"routerId":${quote(id)},"routerName":${quote(store["router:name:$id"] ?: names[id].orEmpty())},""" +
        """"macAddr":${quote(macs[id].orEmpty())},"fsn":"FSAN-${id.removePrefix("router-")}","fwVersion":"24.1.0","modelNumber":"GS4220E",""" +
        """"interface":${quote(if (id == "router-1") "" else "Wi-Fi")},"satPlacementRating":"3","status":${quote(store["router:status:$id"] ?: "GOOD")},"type":${quote(if (id == "router-1") "RG" else "SAT")},""" +
        """"led":{"isOn":${store["led:$id"] ?: "false"},"brigtness":${quote(store["led:brightness:$id"] ?: "70")}}}"""

    route("GET", "map/v2/mobile/router/map/detail") { request ->
        val id = request.query["routerId"].orEmpty()
        if (id !in macs) ApiStub.Reply(404, error(404, "Router not found")) else ApiStub.Reply(200, detail(id))
    }
    route("GET", "map/v2/mobile/router/satellite/get") { request ->
        val id = macs.entries.firstOrNull { it.value == request.query["routerId"] || it.key == request.query["routerId"] }?.key
        if (id == null) ApiStub.Reply(404, error(404, "Router not found")) else ApiStub.Reply(200, detail(id))
    }

    // Retrying a satellite's setup starts it again: it is pending until it joins.
    route("POST", "map/v2/mobile/router/satellite/update") { request ->
        val mac = Regex("\"macAddr\"\\s*:\\s*\"([^\"]*)\"").find(request.body)?.groupValues?.get(1).orEmpty()
        val id = macs.entries.firstOrNull { it.value == mac }?.key
        if (id == null) ApiStub.Reply(404, error(404, "Router not found")) else {
            store["router:status:$id"] = "PENDING"
            ApiStub.Reply(200, """{"errorType":"0","errorDesc":""}""")
        }
    }

    // Apigee: the device is known by its serial number (the app passes the router id as such).
    route("GET", "v1/csc/device/status") { ApiStub.Reply(200, """{"status":"Online"}""") }
    for ((id, mac) in macs) {
        route("GET", "v1/csc/device/org-1/$id/deviceinfo") {
            ApiStub.Reply(200, """{"recordId":${quote(id)},"serialNumber":"SN-$id","macAddress":${quote(mac)},""" +
                """"mode":${quote(if (id == "router-1") "RG" else "SAT")},"wanAccessType":"Ethernet","softwareVersion":"24.1.0","manufacturer":"Bradavo","modelName":"GS4220E"}""")
        }
    }
    route("POST", "v1/csc/device-systools/reboot") { request ->
        store["reboot:${request.query["serialNumber"]}"] = "requested"
        ApiStub.Reply(200, """{"errorType":"0","errorDesc":""}""")
    }
}
