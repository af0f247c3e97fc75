/*
 * Joins the external fun of BradavoGigaspireApplication.NativeSecrets to the stand-in of the native
 * library ciq-android (stubs/ciq/CiqAndroid.kt). Robolectric turns the instrumented class's native
 * method into a call to this shadow; System.loadLibrary is a no-op there.
 */
package stubs.ciq

import com.jalrizo.smarthome.main.BradavoGigaspireApplication
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BradavoGigaspireApplication.NativeSecrets::class)
class ShadowNativeSecrets {
    @Implementation
    fun getEnvValue(environment: String, key: String): String = CiqAndroid.getEnvValue(environment, key)
}
