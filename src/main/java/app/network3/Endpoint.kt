/*
 * Defines the closed set of server endpoints for profile (parentcontrol), persona and
 * default-settings calls, each a singleton that holds a fixed path string, most of them beginning
 * with map/v1/mobile or map/v2/mobile. A caller picks one object and reads its path, and toString
 * gives that object a constant key string in place of its class name. The when in toString has to
 * cover every object, so adding an endpoint means adding both the object and its key. The objects
 * come in parallel families: per-profile paths under parentcontrol, matching paths under persona,
 * and shared defaults under parentcontrol/default.
 */
package app.network3

/**
 * The class is sealed and internal, so the only endpoints are the data objects declared inside it.
 * path is a read-only property set once through the constructor, and no object changes it
 * afterward.
 */
internal sealed class Endpoint(val path: String){

    /**
     * This implementation is final in the supertype, so the data objects do not generate their own
     * toString. String templates and logs therefore show these keys rather than the object names;
     * for example, "$ParentControlAddV1" yields MAP_V1_PARENT_CONTROL_ADD.
     */
    final override fun toString(): String {
        // The when is an expression over a sealed type with no else branch, so the compiler
        // rejects this method if any object lacks a branch. The keys do not follow the object
        // names or paths mechanically: ParentControlBedtimeExtendV2 maps to a MAP_V1 key and
        // AvatarUploadV1 to a MAP_V2 key, so copy keys from here rather than deriving them.
        return when(this){
            is AvatarUploadV1 -> "MAP_V2_IMAGE_URL"
            is CategoryGroupSetV2 -> "MAP_V2_CATEGORY_GROUP_SET"
            is DefaultCategoryGroupSetV2 -> "MAP_V2_DEFAULT_CATEGORY_GROUP_SET"
            is ParentControlAddV1 -> "MAP_V1_PARENT_CONTROL_ADD"
            is ParentControlAppRemoveV1 -> "MAP_V1_PARENT_CONTROL_APP_REMOVE"
            is ParentControlAppSearchV1 -> "MAP_V1_PARENT_CONTROL_APP_SEARCH"
            is ParentControlAppSetV1 -> "MAP_V1_PARENT_CONTROL_APP_SELECTED"
            is ParentControlAppV1 -> "MAP_V1_PARENT_CONTROL_APP"
            is ParentControlBedtimeExtendV2 -> "MAP_V1_BEDTIME_EXTEND"
            is ParentControlBedtimeMultipleAllRemoveV2 -> "MAP_V2_PARENT_CONTROL_BED_TIME_MULTIPLE_ALL_REMOVE"
            is ParentControlBedtimeMultipleRemoveV1 -> "MAP_V1_PARENT_CONTROL_BED_TIME_MULTIPLE_REMOVE"
            is ParentControlBedtimeMultipleSetAllV1 -> "MAP_V1_PARENT_CONTROL_BED_TIME_MULTIPLE_SETALL"
            is ParentControlBedtimeMultipleSetV1 -> "MAP_V1_PARENT_CONTROL_ADD_CUSTOM_TIME"
            is ParentControlBedtimeMultipleV1 -> "MAP_V1_PARENT_CONTROL_BED_TIME_MULTIPLE"
            is ParentControlCategoryListV2 -> "MAP_V2_PARENT_CONTROL_CONTENT_RESTRICTIONS"
            is ParentControlCategorySetV1 -> "MAP_V1_PARENT_CONTROL_CATEGORY_SET"
            is ParentControlDefaultAppRemoveV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_APP_REMOVE"
            is ParentControlDefaultAppSearchV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_APP_SEARCH"
            is ParentControlDefaultAppSetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_APP_SELECTED"
            is ParentControlDefaultAppV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_APP"
            is ParentControlDefaultCategoryListV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_CONTENT_RESTRICTIONS"
            is ParentControlDefaultCategorySetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_CATEGORY_SET"
            is ParentControlDefaultDnsOverHttpsSetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_RESTRICTIONS_SET_DNS"
            is ParentControlDefaultIcloudRelaySetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_ICLOUD_RELAY"
            is ParentControlDefaultRestrictionsV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_RESTRICTIONS"
            is ParentControlDefaultSafeSearchSetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_RESTRICTIONS_SAFE_SEARCH"
            is ParentControlDefaultWebAddV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_WEB_ADD"
            is ParentControlDefaultWebListV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_WEB_LIST"
            is ParentControlDefaultWebRemoveV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_WEB_REMOVE"
            is ParentControlDefaultWebSetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_WEB_SELECTED"
            is ParentControlDefaultYoutubeRestrictionSetV2 -> "MAP_V2_PARENT_CONTROL_DEFAULT_YOUTUBE_RESTRICTIONS"
            is ParentControlDnsOverHttpsSetV2 -> "MAP_V2_PARENT_CONTROL_RESTRICTIONS_SET_DNS"
            is ParentControlEditV1 -> "MAP_V1_PARENT_CONTROL_EDIT"
            is ParentControlIcloudRelaySetV2 -> "MAP_V2_PARENT_CONTROL_ICLOUD_RELAY"
            is ParentControlProfileSummaryV2 -> "MAP_V2_PARENT_CONTROL_PROFILE_SUMMARY"
            is ParentControlRemoveV1 -> "MAP_V1_PARENT_CONTROL_REMOVE"
            is ParentControlRestrictionsV2 -> "MAP_V2_PARENT_CONTROL_RESTRICTIONS"
            is ParentControlSafeSearchSetV1 -> "MAP_V2_PARENT_CONTROL_RESTRICTIONS_SAFE_SEARCH"
            is ParentControlStationRemoveV1 -> "MAP_V1_PARENT_CONTROL_STATION_REMOVE"
            is ParentControlSummaryV2 -> "MAP_V2_PARENT_CONTROL_SUMMARY"
            is ParentControlWebAddV1 -> "MAP_V1_PARENT_CONTROL_WEB_ADD"
            is ParentControlWebListV1 -> "MAP_V1_PARENT_CONTROL_WEB_LIST"
            is ParentControlWebRemoveV1 -> "MAP_V1_PARENT_CONTROL_WEB_REMOVE"
            is ParentControlWebSetV1 -> "MAP_V1_PARENT_CONTROL_WEB_SELECTED"
            // Without is, this branch matches by equality with the single data object instance.
            // For a singleton that selects the same case an is check would, so the two forms can
            // be mixed in this when.
            ParentControlYoutubeRestrictionSetV1 -> "MAP_V2_PARENT_CONTROL_YOUTUBE_RESTRICTIONS"
            is PersonaAddV1 -> "MAP_V1_PERSONA_ADD"
            is PersonaAvatarUploadV1 -> "MAP_V2_IMAGE_URL_PERSONA"
            is PersonaBedtimeMultipleAllRemoveV2 -> "MAP_V2_PERSONA_BEDTIME_MULTIPLE_ALL_REMOVE"
            is PersonaBedtimeMultipleRemoveV1 -> "MAP_V2_PERSONA_BEDTIME_MULTIPLE_REMOVE"
            is PersonaBedtimeMultipleSetAllV1 -> "MAP_V1_PERSONA_BEDTIME_MULTIPLE_SET_ALL"
            is PersonaBedtimeMultipleSetV1 -> "MAP_V2_PERSONA_BEDTIME_MULTIPLE_SET"
            is PersonaBedtimeMultipleV1 -> "MAP_V1_PERSONA_BEDTIME_MULTIPLE"
            is PersonaBlockV1 -> "MAP_V1_PERSONA_BLOCK"
            is PersonaEditV1 -> "MAP_V1_PERSONA_EDIT"
            is PersonaListV2 -> "MAP_V2_PERSONA_LIST"
            is PersonaProfileSummaryV2 -> "MAP_V2_PERSONA_PROFILE_SUMMARY"
            is PersonaRemoveV1 -> "MAP_V1_PERSONA_CONTROL_REMOVE"
            is PersonaStationAddV1 -> "MAP_V1_PERSONA_STATION_ADD"
            is PersonaStationListAllV2 -> "MAP_V2_PERSONA_STATION_LIST"
            is PersonaStationListV2 -> "MAP_V2_PERSONA_STATION_LIST_"
            is PersonaStationRemoveV1 -> "MAP_V1_PERSONA_STATION_REMOVE"
            is PersonaUnblockV1 -> "MAP_V1_PERSONA_UNBLOCK"
            // These four branches use the same equality form, and their keys use PROFILE or
            // STATION_LIST wording instead of PARENT_CONTROL.
            ProfileBlockV1 -> "MAP_V1_PROFILE_BLOCK"
            StationAddV1 -> "MAP_V1_STATION_LIST_ADD"
            StationListAllV1 -> "MAP_V1_STATION_LISTALL"
            StationListV1 -> "MAP_V1_STATION_LIST"
        }
    }

    /**
     * These three set one restriction toggle on a single profile. Their shared-default
     * counterparts, all v2 under parentcontrol/default, are declared near the end of the class.
     */
    data object ParentControlYoutubeRestrictionSetV1: Endpoint("map/v1/mobile/parentcontrol/youtuberestriction/set")
    data object ParentControlSafeSearchSetV1 : Endpoint("map/v1/mobile/parentcontrol/safesearch/set")
    data object ParentControlDnsOverHttpsSetV2 : Endpoint("map/v2/mobile/parentcontrol/dnsoverhttps/set")

    /**
     * The two upload paths differ only in the parentcontrol versus persona segment. Their keys end
     * in IMAGE_URL and IMAGE_URL_PERSONA.
     */
    data object AvatarUploadV1 : Endpoint("map/v1/mobile/parentcontrol/avatar/upload")
    data object PersonaAvatarUploadV1 : Endpoint("map/v1/mobile/persona/avatar/upload")

    /**
     * Profiles have a single block path that carries no direction, whereas personas split blocking
     * and unblocking into two paths.
     */
    data object ProfileBlockV1 : Endpoint("map/v1/mobile/parentcontrol/profile/block") // - EnableDisableProfile
    data object PersonaBlockV1 : Endpoint("map/v1/mobile/persona/block")
    data object PersonaUnblockV1 : Endpoint("map/v1/mobile/persona/unblock")

    data object ParentControlAddV1 : Endpoint("map/v1/mobile/parentcontrol/add") // - CreateProfile

    data object ParentControlEditV1 : Endpoint("map/v1/mobile/parentcontrol/edit") // - EditProfile
    data object PersonaEditV1 : Endpoint("map/v1/mobile/persona/edit")

    data object ParentControlSummaryV2 : Endpoint("map/v2/mobile/parentcontrol/summary") // - listProfile
    data object ParentControlProfileSummaryV2 : Endpoint("map/v2/mobile/parentcontrol/profile/summary") // - ProfileSummary
    data object PersonaProfileSummaryV2 : Endpoint("map/v2/mobile/persona/profile/summary")

    /**
     * Restriction reads come as a per-profile and default pair, and every default variant in this
     * class sits under parentcontrol/default.
     */
    data object ParentControlRestrictionsV2 : Endpoint("map/v2/mobile/parentcontrol/restrictions")
    data object ParentControlDefaultRestrictionsV2 : Endpoint("map/v2/mobile/parentcontrol/default/restrictions")
    data object ParentControlCategoryListV2 : Endpoint("map/v2/mobile/parentcontrol/category/list") // - getCategoryList
    data object ParentControlDefaultCategoryListV2 : Endpoint("map/v2/mobile/parentcontrol/default/category/list") // - getCategoryList

    /**
     * Within this pair the per-profile set is v1 and the default set is v2, so the version segment
     * can differ between the members of one pair.
     */
    data object ParentControlCategorySetV1 : Endpoint("map/v1/mobile/parentcontrol/category/set") // - setCategory
    data object ParentControlDefaultCategorySetV2 : Endpoint("map/v2/mobile/parentcontrol/default/category/set") // - setCategory

    data object CategoryGroupSetV2 : Endpoint("map/v2/mobile/parentcontrol/category/group/set") // - setCategoryGroup
    data object DefaultCategoryGroupSetV2 : Endpoint("map/v2/mobile/parentcontrol/default/category/group/set") // - setCategoryGroup

    data object ParentControlRemoveV1 : Endpoint("map/v1/mobile/parentcontrol/remove")
    data object PersonaRemoveV1 : Endpoint("map/v1/mobile/persona/remove")

    /**
     * Profile station listing is v1 and persona station listing is v2, and each side has a list
     * and a listAll path.
     */
    data object StationListV1 : Endpoint("map/v1/mobile/parentcontrol/station/list") // station list of profile
    data object StationListAllV1 : Endpoint("map/v1/mobile/parentcontrol/station/listAll")
    /**
     * The key for this object ends in an underscore, which keeps it distinct from the
     * PersonaStationListAllV2 key MAP_V2_PERSONA_STATION_LIST.
     */
    data object PersonaStationListV2 : Endpoint("map/v2/mobile/persona/station/list")
    data object PersonaStationListAllV2 : Endpoint("map/v2/mobile/persona/station/listAll")

    data object StationAddV1 : Endpoint("map/v1/mobile/parentcontrol/station/add") // station list add to profile
    data object PersonaStationAddV1 : Endpoint("map/v1/mobile/persona/station/add")

    /**
     * Personas can add and remove stations. For profiles, this class has an add path and, just
     * below, a separate parentcontrol station remove path.
     */
    data object PersonaStationRemoveV1 : Endpoint("map/v1/mobile/persona/station/remove")

    data object ParentControlStationRemoveV1 : Endpoint("map/v1/mobile/parentcontrol/station/remove") // station list remove
    /**
     * From here through the app remove pair, each operation appears as a v1 per-profile object
     * followed by a v2 default object with the same trailing path segments.
     */
    data object ParentControlWebListV1 : Endpoint("map/v1/mobile/parentcontrol/web/list") // web/app list
    data object ParentControlDefaultWebListV2 : Endpoint("map/v2/mobile/parentcontrol/default/web/list") // web/app list
    data object ParentControlWebAddV1 : Endpoint("map/v1/mobile/parentcontrol/web/add") // add web/app
    data object ParentControlDefaultWebAddV2 : Endpoint("map/v2/mobile/parentcontrol/default/web/add") // add web/app
    data object ParentControlWebRemoveV1 : Endpoint("map/v1/mobile/parentcontrol/web/remove") // remove web/app
    data object ParentControlDefaultWebRemoveV2 : Endpoint("map/v2/mobile/parentcontrol/default/web/remove") // remove web/app
    data object ParentControlWebSetV1 : Endpoint(path = "/map/v1/mobile/parentcontrol/web/set")
    data object ParentControlDefaultWebSetV2 : Endpoint(path = "/map/v2/mobile/parentcontrol/default/web/set")
    /**
     * App endpoints follow the web pattern: list, search, set and remove, each with a v1
     * per-profile object and a v2 default object.
     */
    data object ParentControlAppV1 : Endpoint("map/v1/mobile/parentcontrol/app") // get app list
    data object ParentControlDefaultAppV2 : Endpoint("map/v2/mobile/parentcontrol/default/app") //get app list
    data object ParentControlAppSearchV1 : Endpoint("map/v1/mobile/parentcontrol/app/search") // search app
    data object ParentControlDefaultAppSearchV2 : Endpoint("map/v2/mobile/parentcontrol/default/app/search") // search app
    data object ParentControlAppSetV1 : Endpoint("map/v1/mobile/parentcontrol/app/set") // setApp
    data object ParentControlDefaultAppSetV2 : Endpoint("map/v2/mobile/parentcontrol/default/app/set")  // setApp
    data object ParentControlAppRemoveV1 : Endpoint("map/v1/mobile/parentcontrol/app/remove") // remove app
    data object ParentControlDefaultAppRemoveV2 : Endpoint("map/v2/mobile/parentcontrol/default/app/remove") // remove app

    /**
     * The bedtime paths mirror each other between parentcontrol and persona, with multiple, set,
     * setall, remove and all/remove on both sides. The extend path exists only for parentcontrol.
     */
    data object ParentControlBedtimeMultipleV1 : Endpoint("map/v1/mobile/parentcontrol/bedtime/multiple")
    data object PersonaBedtimeMultipleSetV1 : Endpoint("map/v1/mobile/persona/bedtime/multiple/set")
    data object PersonaBedtimeMultipleSetAllV1 : Endpoint("map/v1/mobile/persona/bedtime/multiple/setall") // setAllBedTime
    data object ParentControlBedtimeMultipleSetV1 : Endpoint("map/v1/mobile/parentcontrol/bedtime/multiple/set") // setBedTime
    data object ParentControlBedtimeExtendV2 : Endpoint("map/v2/mobile/parentcontrol/bedtime/extend") // extendBedTime

    /**
     * Removing all schedules is v2 for both families, while removing a single schedule stays on
     * v1.
     */
    data object ParentControlBedtimeMultipleAllRemoveV2 : Endpoint("map/v2/mobile/parentcontrol/bedtime/multiple/all/remove")
    data object PersonaBedtimeMultipleAllRemoveV2 : Endpoint("map/v2/mobile/persona/bedtime/multiple/all/remove")
    data object ParentControlBedtimeMultipleRemoveV1 : Endpoint("map/v1/mobile/parentcontrol/bedtime/multiple/remove") // remove bedtime
    data object PersonaBedtimeMultipleRemoveV1 : Endpoint("map/v1/mobile/persona/bedtime/multiple/remove") // remove bedtime
    data object ParentControlBedtimeMultipleSetAllV1 : Endpoint("map/v1/mobile/parentcontrol/bedtime/multiple/setall") // setAllBedtime
    data object PersonaBedtimeMultipleV1 : Endpoint("map/v1/mobile/persona/bedtime/multiple")

    /**
     * Persona listing is v2 only, and persona creation mirrors ParentControlAddV1 under the
     * persona segment.
     */
    data object PersonaListV2 : Endpoint("map/v2/mobile/persona/list")
    data object PersonaAddV1 : Endpoint("map/v1/mobile/persona/add")

    // icloud relay
    data object ParentControlIcloudRelaySetV2: Endpoint("map/v2/mobile/parentcontrol/icloudrelay/set")
    /**
     * This is the default-settings counterpart of ParentControlIcloudRelaySetV2, and both use v2.
     */
    data object ParentControlDefaultIcloudRelaySetV2: Endpoint("map/v2/mobile/parentcontrol/default/icloudrelay/set")

    // web filter restrictions
    data object ParentControlDefaultSafeSearchSetV2: Endpoint("map/v2/mobile/parentcontrol/default/safesearch/set")
    /**
     * This is the default counterpart of ParentControlDnsOverHttpsSetV2, which is declared at the
     * top of the object list.
     */
    data object ParentControlDefaultDnsOverHttpsSetV2: Endpoint("map/v2/mobile/parentcontrol/default/dnsoverhttps/set")

    /**
     * This is the default counterpart of ParentControlYoutubeRestrictionSetV1. Here the default
     * path is v2 while the per-profile path is v1.
     */
    data object ParentControlDefaultYoutubeRestrictionSetV2: Endpoint("map/v2/mobile/parentcontrol/default/youtuberestriction/set")

}
