/*
 * Part of the API stand-in (see ApiStub.kt): the Arlo camera service. The cameras of an Arlo
 * account, found by the account's e-mail (the userId the camera list sends); the stand-in's
 * account has two, an unknown account none.
 */
package stubs.apistub

fun ApiStub.arloRoutes() {
    val cameras = mapOf(
        USER_EMAIL to listOf(
            """{"deviceId":"arlo-cam-1","deviceType":"camera","deviceName":"Front Door","modelId":"VMC4041P","status":"Active",""" +
                """"connectivity":{"type":"wifi","connected":true,"signalStrength":"4"},"planId":"Arlo-Smart-Premier","battery":"Ok","batteryPercent":"87"}""",
            """{"deviceId":"arlo-cam-2","deviceType":"camera","deviceName":"Backyard","modelId":"VMC2030","status":"Active",""" +
                """"connectivity":{"type":"wifi","connected":true,"signalStrength":"2"},"planId":"Arlo-Secure-Plus-Unlimited-Plan","battery":"Low","batteryPercent":"12"}"""
        )
    )

    route("GET", "map/v2/mobile/arlo/devices") { request ->
        ApiStub.Reply(200, """{"devices":[${cameras[request.query["userId"]].orEmpty().joinToString(",")}]}""")
    }
}
