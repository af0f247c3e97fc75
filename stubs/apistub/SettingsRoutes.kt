/*
 * Settings routes of the API stand-in (map/v2/mobile/support, notification and
 * map/v3/mobile/account/secondary): the support contacts, the alert types the user receives and the
 * secondary admins, kept in ApiStub.store so that each read sees what the app wrote; so are the
 * account update, the avatar upload and the account removal (map/v2/mobile/account/update,
 * map/v1/mobile/account/image/avatar/upload, map/v1/mobile/account/user/remove), and the router apps
 * the account may install (map/v1/mobile/application/id). The app language
 * (map/v2/mobile/setting/locale) is answered in AuthRoutes.
 */
package stubs.apistub

import stubs.apistub.ApiStub.Reply

private const val ALERT = "settings/alert/"
private const val ADMIN = "settings/admin/"
private const val ACCOUNT = "settings/account"

// The name of the service provider whose support the stand-in answers for.
private const val PROVIDER = "Example Internet"

// The alert types a subscriber can choose, as (category, operation, name); all on by default.
private val ALERT_TYPES = listOf(
    Triple("Network", "ROUTER_OFFLINE", "Router offline"),
    Triple("Network", "NEW_DEVICE", "New device joined"),
    Triple("Security", "THREAT_BLOCKED", "Threat blocked"),
    Triple("Security", "vpn_detection", "VPN detected")
)

fun ApiStub.settingsRoutes() {
    fun field(body: String, name: String) = Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1) ?: ""
    fun admin(email: String) = store[ADMIN + email] ?: ""

    route("GET", "map/v2/mobile/support/info") { _ ->
        Reply(200, """{"supportPhoneNumber":"1-800-555-0100","supportEmail":"support@example.com","supportUrl":"https://support.example.com","billingUrl":"https://billing.example.com"}""")
    }
    // The provider's white-label config (map/v4/mobile/whitelabel/config?spid=): the names of its support and
    // billing shortcuts, its subscription (not paid, as the billing stand-ins answer) and the app features it turns on.
    route("GET", "map/v4/mobile/whitelabel/config") { request ->
        val spid = quote(request.query["spid"].orEmpty())
        fun config(type: String, payload: String, active: Boolean = true) = """{"spid":$spid,"configType":"$type","payload":{$payload},"isActive":$active}"""
        val configs = listOf(
            config("support", "\"shortcutName\":${quote(PROVIDER)}"),
            config("billing", "\"shortcutName\":${quote("$PROVIDER billing")}"),
            config("subscription", "", false),
            config("appFeature", "\"deviceWifiStrength\":true")
        )
        Reply(200, """{"configs":[${configs.joinToString(",")}],"hideScamWatchIQ":false}""")
    }
    route("GET", "map/v2/mobile/notification/enabled/list") { _ ->
        val types = ALERT_TYPES.joinToString(",") { (category, operation, name) ->
            val on = store[ALERT + "$category|$operation"] ?: "true"
            """{"category":${quote(category)},"operation":${quote(operation)},"pllGrouping":"","displayName":${quote(name)},"isEnabled":$on}"""
        }
        Reply(200, """{"response":[$types]}""")
    }
    route("POST", "map/v2/mobile/notification/enabled/update") { request ->
        store[ALERT + field(request.body, "category") + "|" + field(request.body, "operation")] = field(request.body, "isEnabled")
        Reply(200, "{}")
    }
    route("DELETE", "map/v2/mobile/notification/reset/default") { _ ->
        store.keys.filter { it.startsWith(ALERT) }.forEach { store.remove(it) }
        Reply(200, "{}")
    }
    // Secondary admins: invite (POST), list (GET), remove by ?email= (DELETE), invite again (PUT).
    route("POST", "map/v3/mobile/account/secondary") { request ->
        val email = field(request.body, "email")
        if (email.isEmpty()) return@route Reply(400, error(400, "email is required"))
        store[ADMIN + email] = """{"userId":${quote("admin-$email")},"firstName":${quote(field(request.body, "firstName"))},"lastName":${quote(field(request.body, "lastName"))},"email":${quote(email)},"status":"PENDING","created":${System.currentTimeMillis()}}"""
        Reply(200, admin(email))
    }
    route("GET", "map/v3/mobile/account/secondary") { _ ->
        Reply(200, """{"users":[${store.keys.filter { it.startsWith(ADMIN) }.sorted().joinToString(",") { store[it]!! }}]}""")
    }
    route("DELETE", "map/v3/mobile/account/secondary") { request ->
        if (store.remove(ADMIN + request.query["email"].orEmpty()) == null) Reply(404, error(404, "Admin not found")) else Reply(200, "{}")
    }
    route("PUT", "map/v3/mobile/account/secondary/reinvite") { request ->
        if (admin(field(request.body, "email")).isEmpty()) Reply(404, error(404, "Admin not found")) else Reply(200, "{}")
    }
    // My account: the update as sent, the avatar's new path, and the removal of the account.
    route("POST", "map/v2/mobile/account/update") { request ->
        store[ACCOUNT] = request.body
        Reply(200, "{}")
    }
    route("POST", "map/v1/mobile/account/image/avatar/upload") { _ ->
        store[ACCOUNT + "avatar"] = "avatars/user.jpg"
        Reply(200, """{"filePath":"avatars/user.jpg"}""")
    }
    // The router apps of the account, as the services sheet lists them.
    route("GET", "map/v1/mobile/application/id") { _ ->
        Reply(200, """{"apps":[{"id":"app-ciep","name":"CIEP","status":"ACTIVE"},{"id":"app-cies","name":"CIES","status":"ACTIVE"}],"total":2}""")
    }
    // A removed account signs in no more (kept as "removed:<email>"), and its sessions end.
    route("DELETE", "map/v1/mobile/account/user/remove") { request ->
        val email = emailOf(request.header("Authorization") ?: request.header("X-Bradavo-AccessToken"))!!
        store["removed:$email"] = "true"
        revoke(email)
        Reply(200, "{}")
    }
}
