/*
 * Part of the API stand-in (see ApiStub.kt): the account endpoints of sign-up, password reset,
 * subscriber info, white-label info, the locale setting, the SSO sign-in (authorize redirect and code exchange), the SSO session clean-up
 * and the web logout page.
 * Accounts made by sign-up are kept in ApiStub.store as "account:<email>" -> password, so the login
 * route accepts them; a reset request is kept as "reset:<email>", the locale as "locale".
 */
package stubs.apistub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun ApiStub.authRoutes() {
    fun known(email: String?) = (email == USER_EMAIL || store.containsKey("account:$email")) && !store.containsKey("removed:$email")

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

    // SSO sign-in: the web login of a known email opens a web session ("sso-session:<email>") and ends in a
    // redirect to the app's callback carrying a one-time code (kept as "sso-code:<code>" -> email) and the app's state.
    route("GET", "v1/subscriber-sso-authentication/authorize", authorized = false) { request ->
        val email = request.query["email"]
        if (!known(email)) return@route ApiStub.Reply(404, error(404, "Account not found"))
        val code = java.util.UUID.randomUUID().toString()
        store["sso-code:$code"] = email!!
        store["sso-session:$email"] = code
        val location = request.query["redirect_uri"].orEmpty() + "?code=" + code + "&state=" + request.query["state"].orEmpty()
        ApiStub.Reply(302, "{}", mapOf("Location" to location))
    }

    // The code's exchange for the account's token: client id in a header, the secret and code in a form.
    route("POST", "v1/subscriber-sso-authentication/token", authorized = false) { request ->
        val email = store.remove("sso-code:" + request.form["auth_code"])
        when {
            request.header("X-Bradavo-ClientID") != CLIENT_ID || request.form["client_secret"] != CLIENT_SECRET ->
                ApiStub.Reply(401, error(401, "Invalid client"))
            email == null -> ApiStub.Reply(400, error(400, "Invalid code"))
            else -> newToken(email).let { token ->
                ApiStub.Reply(200, """{"access_token":"$token","token":"$token","email":${quote(email)},"userId":"user-1","deviceId":"device-1","orgId":"org-1","locale":"en"}""")
            }
        }
    }

    // SSO sign-out: the email in the body's "success"; an open web session is ended on the web logout page,
    // whose address the answer carries. Without one there is no web logout page, so the app returns to the landing screen.
    route("POST", "v1/subscriber-sso-authentication/cleanupsession", authorized = false) { request ->
        val email = Json.parseToJsonElement(request.body).jsonObject["success"]?.jsonPrimitive?.content
        if (!store.containsKey("sso-session:$email")) return@route ApiStub.Reply(200, "{}")
        ApiStub.Reply(200, """{"SSOSignoutURL":${quote(url + "v1/subscriber-sso-authentication/logout?email=" + java.net.URLEncoder.encode(email, "UTF-8"))}}""")
    }
    route("GET", "v1/subscriber-sso-authentication/logout", authorized = false) { request ->
        store.remove("sso-session:" + request.query["email"])
        ApiStub.Reply(200, "{}")
    }
}
