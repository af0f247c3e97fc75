/*
 * ScamWatchIQ routes of the API stand-in (map/v1/mobile/iris/..., and the foundation account call):
 * the account, the monitored emails and their breach alerts, kept in ApiStub.store so that each read
 * sees what the app wrote. Each monitored email gets one breach alert, so the alert screens have
 * something to show and to dismiss ("iris/breaches/<key>" = n gives it n alerts: a-<key>, a-<key>-2, ...).
 * An email marked "iris/pending/<key>" awaits its verification.
 * Also the home dashboard, the router's features and the app heartbeat.
 */
package stubs.apistub

import stubs.apistub.ApiStub.Reply

private const val ACCOUNT = "iris/account"
private const val EMAIL = "iris/email/"
private const val DISMISSED = "iris/dismissed/"
private const val PENDING = "iris/pending/"
private const val BREACHES = "iris/breaches/"

fun ApiStub.homeRoutes() {
    fun keys() = store.keys.filter { it.startsWith(EMAIL) }.map { it.removePrefix(EMAIL) }.sorted()
    fun alertKeys(key: String) = (1..(store[BREACHES + key]?.toIntOrNull() ?: 1)).map { if (it == 1) "a-$key" else "a-$key-$it" }
    fun emailKey(alertKey: String) = alertKey.removePrefix("a-").substringBefore('-')
    fun email(key: String): String {
        val value = store[EMAIL + key] ?: ""
        val masked = value.take(1) + "***" + value.substringAfter('@', "").let { if (it.isEmpty()) "" else "@$it" }
        val breaches = alertKeys(key).count { !store.containsKey(DISMISSED + it) }
        return """{"breachCount":$breaches,"maskedValue":${quote(masked)},"monitoringKey":"$key","status":"${if (store.containsKey(PENDING + key)) "Pending Verification" else "verified"}","value":${quote(value)}}"""
    }
    fun alert(key: String, alertKey: String = "a-$key") =
        """{"alertKey":"$alertKey","breachedEmailMonitorings":[${email(key)}],"dateAlertCreated":"2024-01-02T10:00:00Z","dateOccurred":"2024-01-01T10:00:00Z","dismissedStatus":${store.containsKey(DISMISSED + alertKey)},"monitoringType":"email"}"""
    fun account(subscriberId: String): String {
        val saved = store[ACCOUNT] ?: """{"scamWatchEnabled":false}"""
        return saved.dropLast(1) + ""","subscriberId":${quote(subscriberId)},"monitoredEmails":[${keys().joinToString(",") { email(it) }}]}"""
    }
    fun addEmail(value: String) {
        if (keys().none { store[EMAIL + it] == value }) store[EMAIL + "m${(keys().maxOfOrNull { it.removePrefix("m").toIntOrNull() ?: 0 } ?: 0) + 1}"] = value
    }
    fun field(body: String, name: String) = Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1) ?: ""

    // Account setup: the names, the account email and the subscription, sent with the Apigee client id.
    route("PUT", "v1/foundation/subscriber-systems/edge-suites/scamwatch-service") { request ->
        val accountEmail = field(request.body, "accountEmail")
        if (accountEmail.isEmpty()) return@route Reply(400, error(400, "accountEmail is required"))
        store[ACCOUNT] = """{"accountEmail":${quote(accountEmail)},"firstName":${quote(field(request.body, "firstName"))},"lastName":${quote(field(request.body, "lastName"))},"scamWatchEnabled":true,"subscriptionEnabled":true,"acceptedTermsAndConditions":true}"""
        addEmail(accountEmail)
        Reply(200, "{}")
    }
    route("GET", "map/v1/mobile/iris/account/get") { request -> Reply(200, account(request.query["subscriberId"] ?: "")) }
    route("GET", "map/v1/mobile/iris/account/monitoring/get-all") { request ->
        Reply(200, """{"subscriberId":${quote(request.query["subscriberId"] ?: "")},"emails":[${keys().joinToString(",") { email(it) }}]}""")
    }
    route("GET", "map/v1/mobile/iris/account/monitoring/get") { request ->
        val key = request.query["monitoringKey"] ?: ""
        if (!store.containsKey(EMAIL + key)) Reply(404, error(404, "Monitoring not found"))
        else Reply(200, """{"monitoringKey":"$key","subscriberAlerts":[${alertKeys(key).joinToString(",") { alert(key, it) }}]}""")
    }
    route("POST", "map/v1/mobile/iris/account/monitoring/create") { request ->
        val value = field(request.body, "value")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value)) Reply(400, error(400, "Invalid email"))
        else { addEmail(value); Reply(200, "{}") }
    }
    route("DELETE", "map/v1/mobile/iris/account/monitoring/delete") { request ->
        val key = field(request.body, "monitoringKey")
        if (store.remove(EMAIL + key) == null) Reply(404, error(404, "Monitoring not found")) else Reply(200, "{}")
    }
    route("POST", "map/v1/mobile/iris/account/email/request-verification") { request ->
        store["iris/verification/${request.query["monitoringKey"]}"] = "sent"
        Reply(200, "{}")
    }
    // All alerts; isDismissed=true asks for every alert, dismissed ones included.
    route("GET", "map/v1/mobile/iris/account/alerts/get-all") { request ->
        val all = request.query["isDismissed"] == "true"
        val alerts = keys().flatMap { k -> alertKeys(k).filter { all || !store.containsKey(DISMISSED + it) }.map { alert(k, it) } }.joinToString(",")
        Reply(200, """{"subscriberId":${quote(request.query["subscriberId"] ?: "")},"subscriberAlerts":[$alerts]}""")
    }
    route("GET", "map/v1/mobile/iris/account/alert/get") { request ->
        val alertKey = request.query["alertKey"] ?: ""
        val value = store[EMAIL + emailKey(alertKey)] ?: return@route Reply(404, error(404, "Alert not found"))
        Reply(200, """{"alertKey":"$alertKey","title":"Example breach","description":"Your email was found in a data breach.","dateOccurred":1704103200,"dateFound":1704189600,"monitoringType":"email","exposedData":{"email":${quote(value)},"domain":"example.com"},"whatWasExposed":["Email address","Password"],"recommendations":["Change your password"]}""")
    }
    route("PUT", "map/v1/mobile/iris/account/alert/update-dismissed-status") { request ->
        val key = request.query["alertKey"] ?: ""
        if (!store.containsKey(EMAIL + emailKey(key))) Reply(404, error(404, "Alert not found"))
        else { store[DISMISSED + key] = "true"; Reply(200, "{}") }
    }
    // Home dashboard: the subscriber, the signed-in user, the router state, the unread alert count and
    // the subscriber's Wi-Fi roaming (Passpoint) community. The account subscribes to the security and
    // parental services (CIES, CIEP), which count as installed once their router app is (ServicesRoutes).
    // The user's names are the last account update's (SettingsRoutes), else the stand-in's own.
    route("GET", "map/v2/mobile/dashboard") {
        fun installed(app: String) = store.keys.any { it.startsWith("app:$app:") }
        val update = store["settings/account"].orEmpty()
        val names = """"firstName":${quote(field(update, "firstName").ifEmpty { "Pat" })},"lastName":${quote(field(update, "lastName").ifEmpty { "Doe" })}"""
        Reply(200, """{"subscriberId":"sub-1","emailId":"$USER_EMAIL","user":{"deviceId":"device-1","email":"$USER_EMAIL",$names,"id":"user-1"},"status":"Online","upTime":3600,"routerOnboarded":true,"notificationCount":${unreadAlerts()},""" +
            """"securityEnabled":true,"ciesSubscribed":true,"ciesInstalled":${installed("app-cies")},"ciepSubscribed":true,"ciepInstalled":${installed("app-ciep")},""" +
            """"roamingNetworks":true,"orgId":7,"smtCommunities":[{"micrositeId":"ms-1","communityName":"Maple Court"}]}""")
    }
    // The router map of the dashboard and its reboot sheet: the gateway and its satellite, then the routers
    // the app registered and the satellites it added ("router:registered:<mac>", "satellite:added:<mac>").
    // A saved name or status ("router:name:<id>", "router:status:<id>", EquipmentRoutes) is read back.
    // The network map shows the things (ThingsRoutes) on the gateway: two on the primary Wi-Fi, one on the guest one.
    route("GET", "map/v2/mobile/router/map") {
        fun router(id: String, name: String, mac: String, serial: String, type: String, devices: String = "") =
            """{"fsanSerialNumber":${quote(serial)},"macAddr":${quote(mac)},"modelNumber":"GS4220E","routerId":${quote(id)},""" +
                """"routerName":${quote(store["router:name:$id"] ?: name)},"status":${quote(store["router:status:$id"] ?: "GOOD")},"type":"$type"$devices}"""
        val added = store.entries.filter { it.key.startsWith("router:registered:") }.sortedBy { it.key }.map {
            val mac = it.key.removePrefix("router:registered:")
            router(registeredRouterId(mac), "Router", mac, it.value, "RG")
        } + store.entries.filter { it.key.startsWith("satellite:added:") }.sortedBy { it.key }.map {
            val mac = it.key.removePrefix("satellite:added:")
            router("sat-" + mac.filter { c -> c.isLetterOrDigit() }.lowercase(), field(it.value, "name").ifEmpty { "Satellite" }, mac, field(it.value, "sn"), "SAT")
        }
        Reply(200, """{"routers":[""" + (listOf(
            router("router-1", "Living Room Router", "00:00:5e:00:53:01", "SN-router-1", "RG",
                ""","devices":[{"deviceId":"dev-1","name":"Tablet","ifType":"wifi","type":1,"ssid":"Home WiFi","band":"5","signalStrength":-50},""" +
                    """{"deviceId":"dev-2","name":"Laptop","ifType":"wifi","type":2,"ssid":"Home WiFi","band":"5","signalStrength":-52},""" +
                    """{"deviceId":"dev-3","name":"Phone","ifType":"wifi","type":3,"ssid":"Guest WiFi","band":"2.4","signalStrength":-60}]"""),
            router("router-2", "Office Satellite", "00:00:5e:00:53:02", "SN-router-2", "SAT")
        ) + added).joinToString(",") + "]}")
    }
    // The router models of the account's routers and the app services each one shows.
    route("GET", "map/v1/mobile/app/menu/list") {
        Reply(200, """{"menu":[{"model":"GS4220E","visible":["CIES","CIEP","wifiapi","speedtest"],"hidden":[]}]}""")
    }
    // What the gateway supports.
    route("GET", "map/v1/mobile/feature/availability") {
        Reply(200, """{"wifi6":true,"satellite":true,"reboot":true,"ledOnOff":true,"ledDimming":true,"wps":true,"timeLimit":true,"qosService":true,""" +
            """"safeSearchSupported":true,"skipDevicesEnabled":true}""")
    }
    // App-alive heartbeat (form: appVersion, osVersion, notificationEnabled, os); kept for the next read.
    route("POST", "map/v1/mobile/app/heartbeat") { request ->
        store["home/heartbeat"] = request.form.entries.joinToString("&") { "${it.key}=${it.value}" }
        Reply(200, """{"hours":24}""")
    }
    route("PUT", "map/v1/mobile/iris/account/alerts/dismiss-all-alerts") { request ->
        Regex("\"(a-[^\"]*)\"").findAll(request.body.substringAfter("alertKeys", "")).forEach { store[DISMISSED + it.groupValues[1]] = "true" }
        Reply(200, "{}")
    }
}
