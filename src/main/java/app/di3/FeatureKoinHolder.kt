/*
 * Builds its Koin application once, on first access of the object, from FeatureModule alone; the
 * Application binding arrives later through FeatureBootstrap.init.
 */
package app.di3

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/** Holder for the Koin container of the feature module. */
object FeatureKoinHolder {
    private val koinApp: KoinApplication =
        koinApplication {
            configureKoin(this)
        }

    private fun configureKoin(koinApplication: KoinApplication) {
        koinApplication.modules(FeatureModule.module)
    }

    val koin: Koin
        get() = koinApp.koin

    val koinApplication: KoinApplication
        get() = koinApp
}
