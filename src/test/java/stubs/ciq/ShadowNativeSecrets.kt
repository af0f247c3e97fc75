/*
 * Joins the external fun of BradavoGigaspireApplication.NativeSecrets to the stand-in of the native
 * library ciq-android (stubs/ciq/CiqAndroid.kt). Robolectric turns the instrumented class's native
 * method into a call to this shadow; System.loadLibrary is a no-op there. The API stand-in is
 * started (once) before the first answer, so every environment the app reads points at it.
 */
package stubs.ciq

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.apistub.ApiStub

// Named by string, so this compiles while the application class is still left out of the build.
@Implements(className = "com.jalrizo.smarthome.main.BradavoGigaspireApplication\$NativeSecrets", isInAndroidSdk = false)
class ShadowNativeSecrets {
    @Implementation
    fun getEnvValue(environment: String, key: String): String {
        ApiStub.start()
        return CiqAndroid.getEnvValue(environment, key)
    }
}
