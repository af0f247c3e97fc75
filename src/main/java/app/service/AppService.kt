package app.service

import android.app.Application
import app.config.EnvironmentConfigVariablesModel

/**
 * Holds the settings of each environment, as the application sets them at start.
 */
class AppService(private val context: Application) {
    private var environments: List<EnvironmentConfigVariablesModel> = emptyList()

    fun setEnvironments(environments: List<EnvironmentConfigVariablesModel>) {
        this.environments = environments
    }

    // The settings of the named environment (dev, dev_func, stage, prod, prod_ca).
    fun byEnvironment(name: String): EnvironmentConfigVariablesModel =
        environments.first { it.environmentName.equals(name, true) }

    // The settings of the environment with this base URL.
    fun byBaseUrl(url: String): EnvironmentConfigVariablesModel =
        environments.first { it.baseURL.equals(url, true) || it.mapBaseUrl.equals(url, true) }
}
