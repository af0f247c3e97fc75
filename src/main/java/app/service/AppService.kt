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

    // The callback URL of the named environment (dev, dev_func, stage, prod, prod_ca), or "".
    fun byEnvironment(name: String): String =
        environments.firstOrNull { it.environmentName.equals(name, true) }?.callbackURL ?: ""

    // The callback URL of the environment with this base URL, or "".
    fun byBaseUrl(url: String): String =
        environments.firstOrNull { it.baseURL.equals(url, true) || it.mapBaseUrl.equals(url, true) }?.callbackURL ?: ""
}
