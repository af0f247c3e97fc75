/*
 * Lists the relative request paths the app calls, one singleton object per endpoint, each carrying
 * its path string. Because the class is sealed, a `when` over ApiEndpoint can cover every case
 * without an else branch.
 */
package app.api.endpoint

/**
 * Paths have no leading slash and fall under two prefixes, v1/ and map/.
 */
sealed class ApiEndpoint(val path: String) {
    /**
     * Being a data object gives each entry a toString equal to its own name.
     */
    data object APIGEE_V1_DEVICE_ROUTER_SUBSCRIBER : ApiEndpoint("v1/ciq/device/router/subscriber")
    data object APIGEE_V1_GET_TOKEN : ApiEndpoint("v1/subscriber-sso-authentication/token")
    data object APIGEE_V1_AUTHORIZE_USER : ApiEndpoint("v1/subscriber-sso-authentication/authorize")
    data object APIGEE_V1_ACCOUNT_LOGIN : ApiEndpoint("v1/ciq/authentication/token")
    data object APIGEE_V1_LOGOUT_SSO : ApiEndpoint("v1/subscriber-sso-authentication/cleanupsession")
    data object MAP_V1_MOBILE_WHITELABEL_INFO : ApiEndpoint("map/v1/mobile/whitelabel/info")
    data object MAP_V1_MOBILE_RESET_PASSWORD : ApiEndpoint("map/v1/mobile/account/reset")
    data object MAP_V1_MOBILE_ACCOUNT_ADD : ApiEndpoint("map/v1/mobile/account/add")
    data object MAP_V2_MOBILE_SET_LOCALE : ApiEndpoint("map/v2/mobile/setting/locale")
    data object MAP_V3_GENERATE_TOKEN : ApiEndpoint("map/v3/mobile/account/sso/generateToken")
}
