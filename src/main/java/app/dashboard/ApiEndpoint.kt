package app.dashboard

/**
 * Sealed, so a when over ApiEndpoint can be exhaustive without an else. Data objects print their
 * own name from toString. Every path is relative, with no leading slash.
 */
sealed class ApiEndpoint(
    val path: String
) {
    data object MAP_V2_MOBILE_UI_DASHBOARD : ApiEndpoint("map/v2/mobile/dashboard")
    data object CIQ_AGENT_ORG_CHECK : ApiEndpoint("v1/ciq/agent/api/cloud-agent-org-access/check")
    data object APIGEE_V1_CSC_DEVICE_STATUS : ApiEndpoint("v1/csc/device/status")
    data object APIGEE_V1_CSC_DEVICE_CLIENT_ALL : ApiEndpoint("v1/csc/device/client/all")
    data object MAP_V1_MOBILE_DASHBOARD_MENU_LIST : ApiEndpoint("map/v1/mobile/app/menu/list")
    /**
     * The name says V2, but requests go to the v4 tileInfo path. The path, not the name, decides
     * the call.
     */
    data object MAP_V2_MOBILE_WHITELABEL_TITLEINFO : ApiEndpoint("map/v4/mobile/whitelabel/tileInfo")
    data object MAP_V2_MOBILE_WHITELABEL_CONFIG : ApiEndpoint("map/v4/mobile/whitelabel/config")
    data object MAP_V1_MOBILE_FEATURE_AVAILABILITY : ApiEndpoint("map/v1/mobile/feature/availability")
    data object MAP_V1_MOBILE_APPLICATION_ID : ApiEndpoint("map/v1/mobile/application/id")
    data object MAP_V2_ONBOARD_ROUTER : ApiEndpoint("map/v2/mobile/router/factoryinfo/send")
    /**
     * Same path tail as MAP_V2_ONBOARD_ROUTER, but under a v1/map/ciq prefix rather than
     * map/v2/mobile.
     */
    data object APIGEE_V1_ONBOARD_ROUTER : ApiEndpoint("v1/map/ciq/router/factoryinfo/send")
    data object MAP_V2_SATELLITE_ADD : ApiEndpoint(path = "map/v2/mobile/router/satellite/add")
    data object PASSPOINT_SMARTTOWN_TERMS_URL : ApiEndpoint(path="v1/mycommunityiq/bsp-provider/microsite")
    data object PASSPOINT_SMARTMDU_TERMS_URL : ApiEndpoint(path="v1/mycommunityiq/mdu-provider/microsite")
    /**
     * The {subscriberId} placeholder must be filled in before the request is sent. Nothing here
     * substitutes it.
     */
    data object PASSPOINT_DOWNLOAD_PROFILE : ApiEndpoint(path = "v1/billing/subscribers/{subscriberId}/managed-service/smarttown/subscriber/certificate")
    data object MAP_V2_ROUTER_UPDATE : ApiEndpoint("map/v2/mobile/router/update")
    data object MAP_V1_HEARTBEAT : ApiEndpoint("map/v1/mobile/app/heartbeat")
    data object MAP_V2_MOBILE_SECURE_ONBOARDING : ApiEndpoint(path = "map/v2/mobile/router/secure/onboarding/send")
    data object MAP_V2_MOBILE_DEVICE_TYPE_LIST : ApiEndpoint(path = "map/v2/mobile/device/type/list")
    data object MAP_V2_MOBILE_ROUTER_MAP : ApiEndpoint(path = "map/v2/mobile/router/map")

    data object MAP_V1_SCAMWATCHIQ_GET_BREACH_ALERT : ApiEndpoint(path = "map/v1/mobile/iris/account/alert/get")
    data object MAP_V1_SCAMWATCHIQ_GET_BREACH_ALERT_ALL : ApiEndpoint(path = "map/v1/mobile/iris/account/alerts/get-all")
    data object MAP_V1_SCAMWATCHIQ_ACCOUNT_GET : ApiEndpoint(path = "map/v1/mobile/iris/account/get")
    /**
     * Unlike the other SCAMWATCHIQ entries, this path sits under v1/foundation, not
     * map/v1/mobile/iris.
     */
    data object MAP_V1_SCAMWATCHIQ_FOUNDATION_ACCOUNT_CREATE : ApiEndpoint(path = "v1/foundation/subscriber-systems/edge-suites/scamwatch-service")
    data object MAP_V1_SCAMWATCHIQ_MONITORING_GET : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/get")
    data object MAP_V1_SCAMWATCHIQ_MONITORING_LIST_GET : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/get-all")
    data object MAP_V1_SCAMWATCHIQ_MONITORING_EMAIL_CREATE : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/create")
    data object MAP_V1_SCAMWATCHIQ_MONITORING_EMAIL_REMOVE : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/delete")
    data object MAP_V1_SCAMWATCHIQ_DISMISS_BREACH_ALERT : ApiEndpoint(path = "map/v1/mobile/iris/account/alert/update-dismissed-status")
    data object MAP_V1_SCAMWATCHIQ_DISMISS_ALL_BREACH_ALERT : ApiEndpoint(path = "map/v1/mobile/iris/account/alerts/dismiss-all-alerts")
    data object MAP_V1_SCAMWATCHIQ_ACCOUNT_EMAIL_VERIFICATION : ApiEndpoint(path = "map/v1/mobile/iris/account/email/request-verification")
}
