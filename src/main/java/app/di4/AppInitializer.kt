/*
 * Gives global access to the AuthApi, EncryptionManager and PrefsStore singletons held in the
 * shared Koin container. init must run first, because it registers the Application those
 * singletons are built from. It also sets the flag that the three service accessors check before
 * resolving from Koin.
 */
package app.di4

import android.app.Application
import app.api.endpoint.AuthApi
import app.api.endpoint.PrefsStore
import app.prefs.EncryptionManager
import org.koin.dsl.module

object AppInitializer {

    private var initialized = false

    fun init(application: Application) {
        val appModule = module {
            single { application }
        }
        // makes the Application instance resolvable for the shared app module definitions
        KoinSetup.getKoinApplication().koin.loadModules(listOf(appModule))
        initialized = true
    }

    fun getNetworkClient(): AuthApi {
        // check throws IllegalStateException with this message when init has not run yet.
        check(initialized) {
            "Not Initialized"
        }
        return KoinSetup.getKoin().get<AuthApi>()
    }

    fun getStorage(): EncryptionManager {
        check(initialized) {
            "Not Initialized"
        }
        return KoinSetup.getKoin().get<EncryptionManager>()
    }

    fun getDeviceRepository(): PrefsStore {
        check(initialized) {
            "Not Initialized"
        }
        return KoinSetup.getKoin().get<PrefsStore>()
    }

    // The same object and accessors under the names the callers use.
    val instance: AppInitializer
        /**
         * JvmName avoids a JVM clash: this getter would otherwise also be named getInstance, like
         * the function below.
         */
        @JvmName("instance") get() = this

    fun getInstance(): AppInitializer = this

    val deviceRepository: PrefsStore
        /**
         * Also checks the flag, since it delegates to getDeviceRepository.
         */
        @JvmName("deviceRepository") get() = getDeviceRepository()

    val networkClient: AuthApi
        @JvmName("networkClient") get() = getNetworkClient()
}
