/*
 * Groups the settings for one environment: the server and map addresses, client credentials, the
 * callback address and an authorization token.
 */
package app.config

data class EnvironmentConfigVariablesModel(

    val environmentName : String,
    val baseURL : String,
    val clientId : String ,
    val clientSecret : String ,
    val callbackURL : String,
    val mapBaseUrl : String,
    val authorizeToken : String
)
