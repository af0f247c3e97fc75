/*
 * Builds an OkHttp-backed Ktor client for the Apigee endpoint, taking its base URL from the host
 * config key "apigee_base_url" at construction. Requests default to that URL with JSON content
 * type and Accept headers, lenient JSON decoding, 30-second timeouts and INFO logging to the host
 * logger. setBaseUrl swaps in a derived client instead of changing the current one.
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

class ApigeeClient(private val application: Application) {
    private var baseUrl = ""

    init {
        // The cast requires the Application to implement IApplicationHost, or construction throws
        // ClassCastException. This init block runs before the client initializer below, so baseUrl
        // is already set when defaultRequest captures it.
        baseUrl = (application as IApplicationHost).getConfigManager().getStringConfig("apigee_base_url")
    }

    private var configProvider = (application as IApplicationHost).getLogger()
    var client: HttpClient = HttpClient(OkHttp) {
        // With redirects off, a 3xx response is returned to the caller as is.
        followRedirects = false
        install(ContentNegotiation) {
            json(
                JsonFactory.create {
                    encodeDefaults = true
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
            // Only request lines and response statuses go to the host logger.
            level = LogLevel.INFO
        }
        install(HttpTimeout) {
            socketTimeoutMillis = 30000
            requestTimeoutMillis = 30000
            connectTimeoutMillis = 30000
        }
        defaultRequest {
            url(baseUrl)
            contentType(ContentType.Application.Json)
            accept(ContentType.Application.Json)
        }
    }
        private set

    fun setBaseUrl(newUrl: String){
        // config returns a new client with this client's setup plus another defaultRequest
        // carrying newUrl; code that kept the old client reference still uses the old base URL.
        client = client.config {
            defaultRequest {
                url(newUrl)
            }
        }
    }
}
