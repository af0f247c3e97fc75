/*
 * Names each mobile map endpoint as a singleton subtype of a sealed class that carries its path.
 * Because the class is sealed, a `when` over ApiRoute can cover every route. The API version (v1,
 * v2 or v3) is written into each path string.
 */
package app.map.api2

/**
 * Paths are stored without a leading slash or host.
 */
sealed class ApiRoute(val path: String) {
    data object MAP_V1_CHANGE_DEVICE_TYPE : ApiRoute("map/v1/mobile/device/type/update")
    data object MAP_V1_DEVICE_CONNECT : ApiRoute("map/v1/mobile/device/connect")
    data object MAP_V1_DEVICE_DISCONNECT : ApiRoute("map/v1/mobile/device/disconnect")
    data object MAP_V1_DEVICE_GRAPH_ENTRIES : ApiRoute("map/v1/mobile/device/usage/history")
    data object MAP_V1_DEVICE_GRAPH_FILTERS : ApiRoute("map/v1/mobile/device/usage/filter")
    data object MAP_V1_DEVICE_RENAME : ApiRoute("map/v1/mobile/device/rename")
    data object MAP_V2_ADD_PLACE : ApiRoute("map/v2/mobile/place/add/device")
    data object MAP_V2_DEVICE : ApiRoute("map/v2/mobile/device")
    data object MAP_V2_DEVICE_BELONGING : ApiRoute("map/v2/mobile/device/belonging")
    data object MAP_V2_MOVE_DEVICE_PC : ApiRoute("map/v2/mobile/parentcontrol/people/add")
    data object MAP_V2_WPS_GET : ApiRoute("map/v2/mobile/wps/get")
    data object MAP_V2_WPS_START : ApiRoute("map/v2/mobile/wps/start")
    data object MAP_V3_DEVICE_LIST_SHORT : ApiRoute("map/v3/mobile/device/list/short")
}
