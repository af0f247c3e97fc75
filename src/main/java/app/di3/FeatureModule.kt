/*
 * Declares the feature container's two singles, NetworkClient and ApigeeClient, each constructed
 * with the Application resolved from the same scope.
 */
package app.di3

import android.app.Application
import app.network.ApigeeClient
import app.network.NetworkClient
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

object FeatureModule {

    val module: Module =
        module {
            defineModule(this)
        }

    private fun defineModule(
        koinModule: Module
    ) {
        // Both factories depend on the Application single that FeatureBootstrap.init loads, so
        // neither client can be built before init; each is created on first resolution and reused
        // afterwards.
        koinModule.single {
                params -> createFeatureRepository(this, params)
            }

        koinModule.single {
                params -> createFeatureService(this, params)
            }
    }

    private fun createFeatureRepository(
        scope: Scope,
        params: ParametersHolder
    ): NetworkClient = NetworkClient(
        application = scope.get<Application>()
    )

    private fun createFeatureService(
        scope: Scope,
        params: ParametersHolder
    ): ApigeeClient = ApigeeClient(
        application = scope.get<Application>()
    )
}
