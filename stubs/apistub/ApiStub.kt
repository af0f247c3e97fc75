/*
 * Stands in for the cloud API the app talks to (subscriber login, the map/v1..v3/mobile paths, the Apigee
 * v1 paths). A small HTTP server on loopback (JDK com.sun.net.httpserver) that answers the endpoints
 * the app calls with JSON in the shape the app's models decode, keeps in memory what the app
 * writes, and accepts only the tokens its own login handed out.
 *
 * Start: ApiStub.start() binds a free loopback port and sets the system properties that the
 * ciq-android stand-in (stubs/ciq/CiqAndroid.kt) answers from, so the app's environments point here.
 * Add a route: ApiStub.route("POST", "map/v1/mobile/some/path") { request -> ApiStub.Reply(200, "{}") }.
 */
package stubs.apistub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import stubs.ciq.CiqAndroid
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ApiStub {
    const val CLIENT_ID = "stub-client-id"
    const val CLIENT_SECRET = "stub-client-secret"
    // The one account the stand-in knows.
    const val USER_EMAIL = "user@example.com"
    const val USER_PASSWORD = "password"

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String
    ) {
        // Form fields of an x-www-form-urlencoded body.
        val form: Map<String, String> by lazy { parseForm(body) }

        fun header(name: String): String? = headers[name.lowercase()]
    }

    class Reply(val status: Int, val json: String, val headers: Map<String, String> = emptyMap())

    private class Route(val method: String, val path: String, val authorized: Boolean, val handler: (Request) -> Reply)

    private val routes = CopyOnWriteArrayList<Route>()
    // Each token handed out, with the email of the account it signs in.
    private val tokens = ConcurrentHashMap<String, String>()
    // What the app wrote, by key, so later reads see it.
    val store = ConcurrentHashMap<String, String>()
    // Every request as "METHOD path", in order.
    val requests = CopyOnWriteArrayList<String>()
    private var server: HttpServer? = null

    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}/"

    /** Starts the server once and points the ciq-android stand-in at it; returns the root URL. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            s.createContext("/") { exchange -> handle(exchange) }
            s.start()
            server = s
            addDefaultRoutes()
        }
        System.setProperty(CiqAndroid.URL_PROPERTY, url)
        System.setProperty(CiqAndroid.CLIENT_ID_PROPERTY, CLIENT_ID)
        System.setProperty(CiqAndroid.CLIENT_SECRET_PROPERTY, CLIENT_SECRET)
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        routes.clear()
    }

    /** Adds a route; path is relative to the root, without the leading slash. Later routes win. */
    fun route(method: String, path: String, authorized: Boolean = true, handler: (Request) -> Reply) {
        routes.add(0, Route(method.uppercase(), path.trim('/'), authorized, handler))
    }

    /** A new token for [email]'s account that the routes then accept. */
    fun newToken(email: String): String = UUID.randomUUID().toString().also { tokens[it] = email }

    /** The email of the account that [token] signs in, or null. */
    fun emailOf(token: String?): String? = token?.let { tokens[it.removePrefix("Bearer ").trim()] }

    /** Ends every session of [email]'s account: its tokens are no longer accepted. */
    fun revoke(email: String) { tokens.values.removeAll { it == email } }

    fun isValidToken(token: String?): Boolean =
        emailOf(token) != null

    private fun addDefaultRoutes() {
        // Subscriber login: client id in a header, client secret and the account in the form.
        route("POST", "v1/ciq/authentication/token", authorized = false) { request ->
            if (request.header("X-Bradavo-ClientID") != CLIENT_ID || request.form["client_secret"] != CLIENT_SECRET) {
                Reply(401, error(401, "Invalid client"))
            } else if (store["removed:${request.form["email"]}"] == null && (request.form["email"] == USER_EMAIL && request.form["password"] == USER_PASSWORD ||
                store["account:${request.form["email"]}"].let { it != null && it == request.form["password"] })) {
                val token = newToken(request.form["email"]!!)
                Reply(200, """{"access_token":"$token","token":"$token","email":${quote(request.form["email"]!!)},"userId":"user-1","deviceId":"device-1","orgId":"org-1","locale":"en"}""")
            } else if (store["removed:${request.form["email"]}"] == null && (request.form["email"] == USER_EMAIL || store.containsKey("account:${request.form["email"]}"))) {
                Reply(400, error(400, "Invalid credentials"))
            } else {
                Reply(404, error(404, "Account not found"))
            }
        }
        authRoutes()
        securityRoutes()
        alertsRoutes()
        networkRoutes()
        peopleRoutes()
        homeRoutes()
        settingsRoutes()
        setupRoutes()
        thingsRoutes()
        homeOfficeRoutes()
        equipmentRoutes()
        speedTestRoutes()
        servicesRoutes()
        arloRoutes()
        // Notification event (received, clicked, viewed) that the app reports, with the Apigee
        // client id and the user's token in headers; kept by notifyId and action.
        route("POST", "v1/notification/event") { request ->
            if (request.header("X-Bradavo-ClientID") != CLIENT_ID) {
                Reply(401, error(401, "Invalid client"))
            } else {
                val notifyId = Regex("\"notifyId\"\\s*:\\s*\"([^\"]*)\"").find(request.body)?.groupValues?.get(1) ?: ""
                val action = Regex("\"action\"\\s*:\\s*\"([^\"]*)\"").find(request.body)?.groupValues?.get(1) ?: ""
                store["notification/event/${notifyId}_$action"] = request.body
                Reply(200, "{}")
            }
        }
    }

    fun error(code: Int, message: String): String =
        """{"errorType":"$code","errorDesc":${quote(message)}}"""

    fun quote(text: String): String =
        "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\""

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = Request(
                exchange.requestMethod.uppercase(),
                exchange.requestURI.path.trim('/'),
                parseForm(exchange.requestURI.rawQuery ?: ""),
                exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") },
                exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            )
            requests.add("${request.method} ${request.path}")
            val route = routes.firstOrNull { it.method == request.method && it.path == request.path }
            when {
                route == null -> Reply(404, error(404, "No route for ${request.method} ${request.path}"))
                route.authorized && !isValidToken(request.header("Authorization") ?: request.header("X-Bradavo-AccessToken")) ->
                    Reply(401, error(401, "Unauthorized"))
                else -> route.handler(request)
            }
        } catch (e: Exception) {
            Reply(500, error(500, e.toString()))
        }
        val bytes = reply.json.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String): Map<String, String> =
        text.split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
}
