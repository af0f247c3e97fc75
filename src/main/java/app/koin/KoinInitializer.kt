package app.koin

import android.app.Application
import app.endpoints.ApiRepository
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Registers the [Application] in the Koin graph and resolves [ApiRepository] from it.
 */
object KoinInitializer {
    private var initialized = false

    /**
     * Binds the given [application] as a singleton.
     */
    private fun Module.defineAppModule(application: Application) {
        single {
            provideApplication(application)
        }
    }

    private fun Scope.provideApplication(application: Application): Application {
        return application
    }

    /**
     * Resolves the [ApiRepository]; throws if [initialize] has not been called.
     */
    fun resolveAppComponent(): ApiRepository {
        // initialized becomes true only after loadModules returns, so a failed load keeps this
        // throwing.
        if (initialized)
            return AppKoin.getKoin().get()
        else {
            throw IllegalStateException("Not Initialized")
        }
    }

    // The same object and resolver under the names the security view models use.
    val instance get() = this

    fun apiRepository(): ApiRepository = resolveAppComponent()

    fun initialize(application: Application) {
        // A new module is built on every call, each binding the Application passed in.
        val appModule = module() {
            defineAppModule(application)
        }
        AppKoin.getKoinApplication().koin.loadModules(
            listOf(
                appModule
            )
        )
        // Set last so resolveAppComponent never queries Koin before the Application binding
        // exists.
        initialized = true
    }

}
