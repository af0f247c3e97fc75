/*
 * Holds one Koin application, built on first access with the application module loaded; both
 * getters return that same instance and its Koin.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object AppKoin {
    private val koinApplication: KoinApplication = koinApplication {
        configureApp()
    }
    private val koin = koinApplication.koin

    private fun KoinApplication.configureApp() {
        this.modules(
            ApplicationModule.getModule()
        )
    }

    fun getKoin(): Koin {
        return koin
    }

    fun getKoinApplication(): KoinApplication {
        return koinApplication
    }
}
