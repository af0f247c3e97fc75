/*
 * Part of the API stand-in (see ApiStub.kt): the router apps on one router, as the global service
 * and router service pages read them. The list follows what the install and uninstall routes
 * (NetworkRoutes.kt) keep as "app:<appId>:<routerId>"; an app is named as the account's application
 * list (map/v1/mobile/application/id) names its id. Also the Wi-Fi roaming (Passpoint) community of
 * the dashboard's subscriber: its terms and its Passpoint profile (a Wi-Fi config, as Android's
 * ConfigParser reads it, with a CA certificate made for the stand-in); each download is kept as
 * "passpoint:download:<micrositeId>".
 */
package stubs.apistub

import java.util.Base64

fun ApiStub.servicesRoutes() {
    val names = mapOf("app-ciep" to "CIEP", "app-cies" to "CIES")

    route("GET", "map/v1/mobile/application/list") { request ->
        val apps = store.keys.filter { it.startsWith("app:") && it.endsWith(":" + request.query["routerId"]) }
            .map { it.removePrefix("app:").substringBeforeLast(":") }
            .joinToString(",") { id -> quote(names[id] ?: id).let { """{"name":$it,"serviceName":$it}""" } }
        ApiStub.Reply(200, """{"apps":[$apps]}""")
    }

    // Wi-Fi roaming (Passpoint): the community "Maple Court" (microsite ms-1) of subscriber sub-1
    val ca = "MIICHDCCAYWgAwIBAgIUYWrK3PY0MMRUNV9HgyOetSZLsKQwDQYJKoZIhvcNAQELBQAwIDEeMBwGA1UEAwwVU3RhbmQtaW4gUGFzc3BvaW50IENBMB4XDTI2MTIxNjIzMjAzMFoXDTM2MTIxMzIzMjAzMFowIDEeMBwGA1UEAwwVU3RhbmQtaW4gUGFzc3BvaW50IENBMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDII0aUCIVDPUVb6XUKK7S+Nm3y68ltEVK1hW8mL9v7SoPdxlYc9ePTFPU8icmi7Bxt0Bq5MEEP6cyCdNBebHPn2hIu1sb05iDuRtlusAfXjZNaTNy23zN4CIDYnVevYNPNYdHFzqHe5WrDlBgjok7nrW/yq6Gw3pRDo4hrDgCEfQIDAQABo1MwUTAdBgNVHQ4EFgQU4OFnR1rQha7LLutdz8l48QDAVNEwHwYDVR0jBBgwFoAU4OFnR1rQha7LLutdz8l48QDAVNEwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOBgQBlnFBZfA8assK9w3oCbJMuVrB1xUK5lHD3M44ytwI4GGvf6hh8UMLeT9mx3UevbIU0amsPLWy9vB2bR/XE9rxeZQ83eBMzDHx16/Tokp/nVXqz3agCHKQtECB35jasbcWeF3+MNk49UbzmuLwC5ignEnRNvUZTn5Fmmkat5oaRrg=="
    fun b64(text: String) = Base64.getMimeEncoder().encodeToString(text.toByteArray())
    route("GET", "v1/mycommunityiq/bsp-provider/microsite") { request ->
        val id = request.query["micrositeId"].orEmpty()
        ApiStub.Reply(200, """{"id":${quote(id)},"orgId":7,"communityName":"Maple Court","communityDesc":"Maple Court Wi-Fi",""" +
            """"brandingType":"default","terms":"https://example.com/terms/$id","primaryColor":"#0055AA","secondaryColor":"#FFFFFF",""" +
            """"communityType":"bsp","restrictionLevel":"none","userType":"resident","status":"ACTIVE","isPredefinedCommunity":false}""")
    }
    route("GET", "v1/billing/subscribers/sub-1/managed-service/smarttown/subscriber/certificate") { request ->
        val id = request.query["micrositeId"].orEmpty()
        store["passpoint:download:$id"] = request.query["deviceType"].orEmpty()
        fun node(name: String, inner: String) = "<Node><NodeName>$name</NodeName>$inner</Node>"
        fun leaf(name: String, value: String) = node(name, "<Value>$value</Value>")
        val pps = """<MgmtTree xmlns="syncml:dmddf1.2"><VerDTD>1.2</VerDTD>""" + node("PerProviderSubscription",
            "<RTProperties><Type><DDFName>urn:wfa:mo:hotspot2dot0-perprovidersubscription:1.0</DDFName></Type></RTProperties>" +
            node("i001", node("HomeSP", leaf("FriendlyName", "Maple Court") + leaf("FQDN", "$id.example.com")) +
                node("Credential", leaf("Realm", "example.com") + node("UsernamePassword", leaf("Username", "sub-1") +
                    leaf("Password", b64("password")) + node("EAPMethod", leaf("EAPType", "21") + leaf("InnerMethod", "MS-CHAP-V2")))))) +
            "</MgmtTree>"
        val mime = "Content-Type: multipart/mixed; boundary=passpoint\r\nContent-Transfer-Encoding: base64\r\n\r\n" +
            "--passpoint\r\nContent-Type: application/x-passpoint-profile\r\nContent-Transfer-Encoding: base64\r\n\r\n${b64(pps)}\r\n" +
            "--passpoint\r\nContent-Type: application/x-x509-ca-cert\r\nContent-Transfer-Encoding: base64\r\n\r\n$ca\r\n" +
            "--passpoint--\r\n"
        ApiStub.Reply(200, b64(mime))
    }
}
