/*
 * Holds the relative API paths of the security calls as one data object per call under a sealed
 * class. Code can pass an endpoint around and read its path, and a when over the class can cover
 * every case. Each path starts without a slash and sits under map/vN/mobile/security.
 */
package app.endpoints

/**
 * Paths of the security calls in [ApiRepository].
 */
sealed class SecurityEndpoint(val path: String) {
    data object LogWhitelistEndpoint : SecurityEndpoint("map/v1/mobile/security/log/whitelist")
    data object LogWhitelistRemoveEndpoint : SecurityEndpoint("map/v1/mobile/security/log/whitelist/remove")
    data object ProofOfOperationNotificationEndpoint : SecurityEndpoint("map/v1/mobile/security/proof/notification")
    /**
     * The only path here under v2; every other one is under v1.
     */
    data object SecuritySummaryEndpoint : SecurityEndpoint("map/v2/mobile/security/summary")
    data object SettingsListEndpoint : SecurityEndpoint("map/v1/mobile/security/settings/list")
    data object SettingsSetEndpoint : SecurityEndpoint("map/v1/mobile/security/settings/set")
    data object SkipStationListEndpoint : SecurityEndpoint("map/v1/mobile/security/skip/station/list")
    /**
     * Shares its prefix with SkipStationSetEndpoint's path, so the two differ only by the trailing
     * /all.
     */
    data object SkipStationSetAllEndpoint : SecurityEndpoint("map/v1/mobile/security/skip/station/set/all")
    data object SkipStationSetEndpoint : SecurityEndpoint("map/v1/mobile/security/skip/station/set")
}
