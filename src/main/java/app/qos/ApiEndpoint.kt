/*
 * A sealed set of singleton endpoints, each holding the relative path of one mobile QoS request.
 * The paths have no host and no leading slash. They cover turning QoS on and off, the default
 * profile, traffic-priority profiles, per-device priority and a summary.
 */
package app.qos

@Suppress("unused")
sealed class ApiEndpoint(val path: String) {
    data object MAP_V1_QOS_ACTIVATE : ApiEndpoint("map/v1/mobile/qos/activate")
    data object MAP_V1_QOS_ADD_TRAFFIC_PRIORITY : ApiEndpoint("map/v1/mobile/qos/profile/add")
    data object MAP_V1_QOS_DEACTIVATE : ApiEndpoint("map/v1/mobile/qos/deactivate")
    data object MAP_V1_QOS_DEFAULT_PROFILE : ApiEndpoint("map/v1/mobile/qos")
    data object MAP_V1_QOS_DEFAULT_UPDATE : ApiEndpoint("map/v1/mobile/qos/update")
    data object MAP_V1_QOS_DEVICE_PRIORITY_REMOVE : ApiEndpoint("map/v1/mobile/qos/device/remove")
    data object MAP_V1_QOS_DEVICE_PRIORITY_SUMMARY : ApiEndpoint("map/v1/mobile/qos/device/edit")
    data object MAP_V1_QOS_DEVICE_PRIORITY_UPDATE : ApiEndpoint("map/v1/mobile/qos/device/update")
    data object MAP_V1_QOS_GET_TRAFFIC_PRIORITY : ApiEndpoint("map/v1/mobile/qos/profile")
    data object MAP_V1_QOS_REMOVE_TRAFFIC_PRIORITY : ApiEndpoint("map/v1/mobile/qos/profile/remove")
    data object MAP_V1_QOS_UPDATE_TRAFFIC_PRIORITY : ApiEndpoint("map/v1/mobile/qos/profile/update")
    /**
     * The only version-2 path here; every other object sits under map/v1.
     */
    data object MAP_V2_QOS_SUMMARY : ApiEndpoint("map/v2/mobile/qos/summary")
}
