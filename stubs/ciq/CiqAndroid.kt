/*
 * Stands in for the native library ciq-android (libciq-android.so), which the app reaches through
 * BradavoGigaspireApplication.NativeSecrets.getEnvValue(environment, key). The real library hides
 * each environment's URLs and keys; this stand-in knows none of them and answers every
 * environment alike from system properties that the start or a test sets (ApiStub.start sets them):
 *   ciq.api.url            root URL of the local API stand-in, e.g. http://127.0.0.1:PORT/
 *   ciq.api.clientId       client id the stand-in accepts
 *   ciq.api.clientSecret   client secret the stand-in accepts
 * Under Robolectric the library load is a no-op and the external fun is joined to getEnvValue
 * below by a shadow (src/test: stubs.ciq.ShadowNativeSecrets).
 */
package stubs.ciq

object CiqAndroid {
    const val URL_PROPERTY = "ciq.api.url"
    const val CLIENT_ID_PROPERTY = "ciq.api.clientId"
    const val CLIENT_SECRET_PROPERTY = "ciq.api.clientSecret"

    fun getEnvValue(environment: String, key: String): String {
        val root = System.getProperty(URL_PROPERTY, "http://127.0.0.1/").let { if (it.endsWith("/")) it else "$it/" }
        return when (key) {
            "environment" -> environment
            "baseURL" -> root + "v1/"
            "mapBasedUrl" -> root + "map/v1/mobile/"
            "callbackURL" -> root + "callback"
            "clientId" -> System.getProperty(CLIENT_ID_PROPERTY, "")
            "clientSecret" -> System.getProperty(CLIENT_SECRET_PROPERTY, "")
            else -> ""
        }
    }
}
