/*
 * Defines the Koin module that AppKoinHolder loads, declaring AppService as a single built from
 * the Application in the same container.
 */
package app.di3

import android.app.Application
import app.service.AppService
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

object AppModule 
{
    val module: Module = 
        module {
            defineModule(this)
        }

    private fun defineModule(
        koinModule: Module
    ) {
        koinModule.single {
                params -> createApplicationService(this, params)
            }
    }

    // The Application is registered only by AppBootstrap.init, so AppService cannot be resolved
    // before that call.
    private fun createApplicationService(
        scope: Scope, params: ParametersHolder
    ): AppService = 
        AppService(
            context = scope.get<Application>()
        )
}
