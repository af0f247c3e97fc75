/*
 * Builds the app's general OkHttp-backed Ktor client, reading its base URL from the host config
 * key "base_url" at construction. Requests default to that URL with JSON content type and Accept
 * headers, tolerant JSON decoding, 30-second timeouts and INFO logging to the host logger.
 * Redirects keep Ktor's default handling. setBaseUrl replaces the client with a derived one, and
 * getClient returns whichever instance is current.
 */
package app.network

import android.app.Application
import app.core.IApplicationHost
import app.json.JsonFactory
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.accept
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

class NetworkClient(private val application: Application) {
    private var baseUrl = ""

    init {
        baseUrl = (application as IApplicationHost).getConfigManager().getStringConfig("base_url")
    }

    private var configProvider = (application as IApplicationHost).getLogger()

    /**
     * Renames the JVM getter to client() so it does not clash with the explicit getClient() below,
     * which would otherwise have the same JVM signature.
     */
    @get:JvmName("client")
    var client: HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            json(
                JsonFactory.create {
                    encodeDefaults = true
                    // Unknown JSON fields are skipped, and with coerceInputValues a null or
                    // unknown enum value for a property that has a default falls back to that
                    // default.
                    ignoreUnknownKeys = true
                    isLenient = true
                    allowStructuredMapKeys = true
                    coerceInputValues = true
                }
            )
        }
        install(Logging) {
            logger = object : Logger {
                override fun log(message: String) {
                    configProvider.log("Network Message", "log:$message")
                }
            }
            // Only the request line and response status of each call go to the host logger.
            level = LogLevel.INFO
        }
        install(HttpTimeout) {
            socketTimeoutMillis = 30000
            // All three limits are 30000 ms: the whole request, the gap between socket packets and
            // connection setup.
            requestTimeoutMillis = 30000
            connectTimeoutMillis = 30000
        }
        defaultRequest {
            url(baseUrl)
            contentType(ContentType.Application.Json)
            accept(ContentType.Application.Json)
        }
    }

    fun setBaseUrl(newUrl: String){
        client = client.config {
            defaultRequest {
                url(newUrl)
            }
        }
    }

    fun getClient(): HttpClient{
        return client
    }
}
