/*
 * Gates access to the NetworkRepository in KoinApp's container until init has registered the
 * Application that the repository depends on.
 */
package app.di2

import android.app.Application
import app.qos.NetworkRepository
import org.koin.dsl.module

object KoinManager {
    private var isInitialized = false

    val service: NetworkRepository
        get() {
            // Callers must run init first; otherwise the Application dependency is missing.
            if (!isInitialized) {
                throw IllegalStateException("Not Initialized")
            }
            return KoinApp.koin.get()
        }

    @JvmName("getServiceFn")
    fun getService(): NetworkRepository = service

    fun init(application: Application) {
        val appModule = module {
            single<Application> { application }
        }

        // The flag is set only after the Application is loaded into the same container.
        KoinApp.koinApplication.koin.loadModules(listOf(appModule))
        isInitialized = true
    }
}
