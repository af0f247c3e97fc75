/*
 * Part of the API stand-in (see ApiStub.kt): the account endpoints of sign-up, password reset,
 * subscriber info, white-label info, the locale setting, the SSO sign-in answer and the SSO session clean-up.
 * Accounts made by sign-up are kept in ApiStub.store as "account:<email>" -> password, so the login
 * route accepts them; a reset request is kept as "reset:<email>", the locale as "locale".
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun ApiStub.authRoutes() {
    fun known(email: String?) = email == USER_EMAIL || store.containsKey("account:$email")

    // Sign-up: the registration form as JSON.
    route("PUT", "map/v1/mobile/account/add", authorized = false) { request ->
        val form = Json.parseToJsonElement(request.body).jsonObject
        fun field(name: String) = form[name]?.jsonPrimitive?.content.orEmpty()
        val email = field("email")
        if (known(email)) {
            ApiStub.Reply(409, error(409, "Account already exists"))
        } else {
            store["account:$email"] = field("password")
            ApiStub.Reply(200, """{"userId":${quote("user-" + email)},"deviceId":"device-1","firstName":${quote(field("firstName"))},"lastName":${quote(field("lastName"))},"email":${quote(email)}}""")
        }
    }

    // Forgotten password: the email in a form.
    route("POST", "map/v1/mobile/account/reset", authorized = false) { request ->
        val email = request.form["email"]
        if (known(email)) {
            store["reset:$email"] = "sent"
            ApiStub.Reply(200, "{}")
        } else {
            ApiStub.Reply(404, error(404, "Account not found"))
        }
    }

    route("GET", "v1/ciq/device/router/subscriber") {
        ApiStub.Reply(200, """{"subscriberId":"subscriber-1","fsan":"","orgId":"org-1","spid":""}""")
    }

    // No white-label branding for the stand-in's account.
    route("GET", "map/v1/mobile/whitelabel/info") { ApiStub.Reply(200, "{}") }

    route("POST", "map/v2/mobile/setting/locale") { request ->
        store["locale"] = request.body
        ApiStub.Reply(200, "{}")
    }

    // SSO sign-in: how a known email signs in; the web login page then hands the app a code.
    route("GET", "v1/subscriber-sso-authentication/authorize", authorized = false) { request ->
        if (known(request.query["email"])) ApiStub.Reply(200, """{"loginType":"sso"}""")
        else ApiStub.Reply(404, error(404, "Account not found"))
    }

    // SSO sign-out: no web logout page, so the app returns to the landing screen.
    route("POST", "v1/subscriber-sso-authentication/cleanupsession", authorized = false) { ApiStub.Reply(200, "{}") }
}
