/*
 * Owns an isolated Koin application, not the global one, built once with AppModule's definitions;
 * koin and koinApplication expose that one instance.
 */
package app.di3

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object AppKoinHolder {
    private val koinApp: KoinApplication =
        koinApplication {
            configureKoin(this)
        }

    private fun configureKoin(koinApplication: KoinApplication) {
        koinApplication.modules(AppModule.module)
    }

    val koin: Koin
        get() = koinApp.koin
    
    val koinApplication: KoinApplication
        get() = koinApp
}
