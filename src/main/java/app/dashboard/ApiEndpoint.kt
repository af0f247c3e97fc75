/*
 * Lists the relative REST paths the app calls, as one singleton object per endpoint under a sealed
 * class, so a `when` over ApiEndpoint can be exhaustive. Each object hands its fixed path to the
 * constructor, and `url` returns that path unchanged, with no scheme, host or leading slash added.
 */
package app.dashboard

sealed class ApiEndpoint(
    val path: String
) {
    /**
     * This is a computed getter that returns the path exactly as given, so any base URL must be
     * joined on by whoever uses it.
     */
    val url: String get() = path

    data object MapV2MobileUiDashboard : ApiEndpoint("map/v2/mobile/dashboard")
    data object CiqAgentOrgCheck : ApiEndpoint("v1/ciq/agent/api/cloud-agent-org-access/check")
    data object ApigeeCscDeviceStatus : ApiEndpoint("v1/csc/device/status")
    data object ApigeeCscDeviceClientAll : ApiEndpoint("v1/csc/device/client/all")
    data object CacheKeyHolder : ApiEndpoint("map/v1/mobile/app/menu/list")
    data object MapV2MobileWhitelabelTitleInfo : ApiEndpoint("map/v4/mobile/whitelabel/tileInfo")
    data object MapV2MobileWhitelabelConfig : ApiEndpoint("map/v4/mobile/whitelabel/config")
    data object MapMobileFeatureAvailability : ApiEndpoint("map/v1/mobile/feature/availability")
    data object MapMobileApplicationId : ApiEndpoint("map/v1/mobile/application/id")
    data object MapV2OnboardRouter : ApiEndpoint("map/v2/mobile/router/factoryinfo/send")
    /**
     * Same path tail as MapV2OnboardRouter, but under a v1/map/ciq prefix rather than
     * map/v2/mobile.
     */
    data object DeviceUrls : ApiEndpoint("v1/map/ciq/router/factoryinfo/send")
    data object MapV2SatelliteAdd : ApiEndpoint(path = "map/v2/mobile/router/satellite/add")
    /**
     * This path and PasspointSmartMduTermsUrl differ only in the provider segment: bsp-provider
     * here, mdu-provider there.
     */
    data object PasspointSmartTownTermsUrl : ApiEndpoint(path="v1/mycommunityiq/bsp-provider/microsite")
    data object PasspointSmartMduTermsUrl : ApiEndpoint(path="v1/mycommunityiq/mdu-provider/microsite")
    /**
     * `{subscriberId}` is a literal placeholder. `url` returns it with the braces intact, and
     * nothing in this class fills it in.
     */
    data object PasspointDownloadProfile : ApiEndpoint(path = "v1/billing/subscribers/{subscriberId}/managed-service/smarttown/subscriber/certificate")
    data object MapV2RouterUpdate : ApiEndpoint("map/v2/mobile/router/update")
    data object AppInfoUrls : ApiEndpoint("map/v1/mobile/app/heartbeat")
    data object MapV2MobileSecureOnboarding : ApiEndpoint(path = "map/v2/mobile/router/secure/onboarding/send")
    data object MapV2MobileDeviceTypeList : ApiEndpoint(path = "map/v2/mobile/device/type/list")
    data object MapV2MobileRouterMap : ApiEndpoint(path = "map/v2/mobile/router/map")

    /**
     * The Scamwatch paths share the prefix map/v1/mobile/iris/account.
     * MapScamwatchFoundationAccountCreate is the one exception, under v1/foundation.
     */
    data object MapScamwatchGetBreachAlert : ApiEndpoint(path = "map/v1/mobile/iris/account/alert/get")
    data object MapScamwatchGetBreachAlertAll : ApiEndpoint(path = "map/v1/mobile/iris/account/alerts/get-all")
    data object MapScamwatchAccountGet : ApiEndpoint(path = "map/v1/mobile/iris/account/get")
    /**
     * Unlike its Scamwatch neighbours, this path sits under v1/foundation/subscriber-systems
     * rather than map/v1/mobile/iris.
     */
    data object MapScamwatchFoundationAccountCreate : ApiEndpoint(path = "v1/foundation/subscriber-systems/edge-suites/scamwatch-service")
    data object MapScamwatchMonitoringGet : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/get")
    data object MapScamwatchMonitoringListGet : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/get-all")
    data object MapScamwatchMonitoringEmailCreate : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/create")
    data object MapScamwatchMonitoringEmailRemove : ApiEndpoint(path = "map/v1/mobile/iris/account/monitoring/delete")
    data object MapScamwatchDismissBreachAlert : ApiEndpoint(path = "map/v1/mobile/iris/account/alert/update-dismissed-status")
    data object MapScamwatchDismissAllBreachAlerts : ApiEndpoint(path = "map/v1/mobile/iris/account/alerts/dismiss-all-alerts")
    data object MapScamwatchEmailVerification : ApiEndpoint(path = "map/v1/mobile/iris/account/email/request-verification")
}
