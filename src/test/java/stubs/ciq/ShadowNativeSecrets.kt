/*
 * Joins the external fun of BradavoGigaspireApplication.NativeSecrets to the stand-in of the native
 * library ciq-android (stubs/ciq/CiqAndroid.kt). Robolectric turns the instrumented class's native
 * method into a call to this shadow; System.loadLibrary is a no-op there.
 */
package stubs.ciq

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// Named by string, so this compiles while the application class is still left out of the build.
@Implements(className = "com.jalrizo.smarthome.main.BradavoGigaspireApplication\$NativeSecrets", isInAndroidSdk = false)
class ShadowNativeSecrets {
    @Implementation
    fun getEnvValue(environment: String, key: String): String = CiqAndroid.getEnvValue(environment, key)
}
