package app.di

import android.app.Application
import app.map.api.PlacesApiClient as ApiClient
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module

public object KoinBootstrap {

    private fun Module.defineApplicationModule(application: Application) {
        single<Application> { provideApplication(application) }
    }

    private fun Scope.provideApplication(
        application: Application,
    ): Application = application

    private var initialized = false

    /**
     * Returns the [ApiClient] from the Koin graph.
     *
     * @return The [ApiClient] instance.
     * @throws IllegalStateException if [start] has not been called yet.
     */
    fun getContext(): ApiClient {
        // Fails early with a clear message rather than inside Koin, where ApiClient cannot resolve
        // until Application is bound.
        if (!initialized) {
            throw IllegalStateException("Not Initialized")
        }

        return KoinGraph.getKoin().get<ApiClient>()
    }

    // The same object and client under the names the callers use.
    val instance: KoinBootstrap
        @JvmName("instance") get() = this

    val context: ApiClient
        @JvmName("context") get() = getContext()

    /**
     * Registers [application] as a singleton in the Koin graph and marks it initialized.
     */
    fun start(application: Application) {
        val applicationModule = module {
            defineApplicationModule(application)
        }
        // Loads into the shared KoinGraph instance, so AppModule's ApiClient can resolve the
        // Application bound here.
        KoinGraph.getKoinApplication().koin.loadModules(
            listOf(
                applicationModule,
            ),
        )

        // Set only after loadModules returns, so the check in getContext implies the binding
        // exists.
        initialized = true
    }
}
