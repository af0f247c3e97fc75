package app.map.api

/**
 * Endpoint paths of the map service.
 *
 * Each variant maps to a specific versioned REST path.
 */
sealed class MapEndpoint(val path: String) {

    /**
     * Connects a device.
     */
    data object MAP_V1_PLACE_DEVICE_CONNECT : MapEndpoint("map/v1/mobile/device/connect")

    /**
     * Disconnects a device.
     */
    data object MAP_V1_PLACE_DEVICE_DISCONNECT : MapEndpoint("map/v1/mobile/device/disconnect")

    /**
     * Adds a new place.
     */
    data object MAP_V2_ADD_PLACE : MapEndpoint("map/v2/mobile/place/add")

    /**
     * Lists the devices that do not belong to any place.
     */
    data object MAP_V2_DEVICE_LIST_NOT_BELONG_TO_PLACE : MapEndpoint("map/v2/mobile/device/listNotBelongToPlace")

    /**
     * Uploads a place avatar image.
     */
    data object MAP_V2_IMAGE_URL : MapEndpoint("map/v2/mobile/place/avatar/upload")

    /**
     * Retrieves the list of places.
     */
    data object MAP_V2_PLACES_GET : MapEndpoint("map/v2/mobile/place/get")

    /**
     * Retrieves the details of a place.
     */
    data object MAP_V2_PLACE_DETAIL : MapEndpoint("map/v2/mobile/place/detail/get")

    /**
     * Updates an existing place.
     */
    data object MAP_V2_PLACE_DETAIL_EDIT : MapEndpoint("map/v2/mobile/place/update")

    /**
     * Removes a device from a place.
     */
    data object MAP_V2_PLACE_EDIT_DEVICE_REMOVE : MapEndpoint("map/v2/mobile/place/device/remove")

    /**
     * Removes a place.
     */
    data object MAP_V2_PLACE_EDIT_PLACE_REMOVE : MapEndpoint("map/v2/mobile/place/remove")
}
