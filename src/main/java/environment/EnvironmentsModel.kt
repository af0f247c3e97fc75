/*
 * Immutable data class bundling six string settings, with generated equality and copy.
 */
package environment

data class EnvironmentsModel(
    val baseURL: String,
    val clientId: String,
    val clientSecret: String,
    val callbackURL: String,
    val mapBaseUrl: String,
    val authorizeToken: String
)
