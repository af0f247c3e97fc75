package app.koin

import android.app.Application
import app.endpoints.ApiRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Base Koin module of the app.
 */
object ApplicationModule {
    private val module: Module = module() {
        defineApplicationModule()
    }

    /**
     * Provides [ApiRepository] built from the [Application] registered in the graph.
     */
    private fun Module.defineApplicationModule() {
        // One ApiRepository per graph, created on first get; resolving fails until KoinInitializer
        // has loaded the Application binding.
        single {
            val application: Application = get()
            ApiRepository(application)
        }
    }

    fun getModule(): Module {
        return module
    }
}
