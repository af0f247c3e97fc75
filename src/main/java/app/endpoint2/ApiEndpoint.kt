/*
 * Names each backend route as a singleton subtype of a sealed class that carries its relative URL
 * path, so callers can pass a typed endpoint instead of a raw string. Each object fixes its own
 * equality, hash and string label, which makes two endpoints with the same path still distinct
 * values. Because the class is sealed, a `when` over ApiEndpoint can list every subtype without an
 * else branch.
 */
package app.endpoint2

/**
 * The path is a relative route with no leading slash, and its version segment (v1, v2 or v3)
 * differs between endpoints.
 */
sealed class ApiEndpoint(val path: String) {
    /**
     * Equality is by type alone; since each subtype is a singleton, this matches identity, and the
     * constant hash keeps equal values hashing alike across runs.
     */
    object AccountUpdate : ApiEndpoint("map/v2/mobile/account/update") {
        override fun equals(other: Any?): Boolean = other is AccountUpdate
        override fun hashCode(): Int = 1616154684
        /**
         * The label is a fixed constant, separate from both the object name and the path, so logs
         * show this string rather than the route.
         */
        override fun toString(): String = "MAP_V2_ACCOUNT_UPDATE"
    }
    object NotificationReset : ApiEndpoint("map/v2/mobile/notification/reset/default") {
        override fun equals(other: Any?): Boolean = other is NotificationReset
        override fun hashCode(): Int = 124774748
        override fun toString(): String = "MAP_V2_NOTIFICATION_RESET"
    }
    object NotificationUpdate : ApiEndpoint("map/v2/mobile/notification/enabled/update") {
        override fun equals(other: Any?): Boolean = other is NotificationUpdate
        override fun hashCode(): Int = -331354564
        override fun toString(): String = "MAP_V2_NOTIFICATION_UPDATE"
    }
    object NotificationSettingList : ApiEndpoint("map/v2/mobile/notification/enabled/list") {
        override fun equals(other: Any?): Boolean = other is NotificationSettingList
        override fun hashCode(): Int = 538314525
        override fun toString(): String = "MAP_V2_NOTIFICATION_SETTING"
    }
    object SecondaryAdminResend : ApiEndpoint("map/v3/mobile/account/secondary/reinvite") {
        override fun equals(other: Any?): Boolean = other is SecondaryAdminResend
        override fun hashCode(): Int = 1753834583
        override fun toString(): String = "MAP_V2_SECONDARY_ADMIN_RESEND"
    }
    /**
     * This path is shared with RemoveSecondaryAccount and UpdateAccount, and the type-based equals
     * keeps the three apart in sets and maps.
     */
    object SupportListMyAccountSetting : ApiEndpoint("map/v3/mobile/account/secondary") {
        override fun equals(other: Any?): Boolean = other is SupportListMyAccountSetting
        override fun hashCode(): Int = -1388070142
        override fun toString(): String = "MAP_V2_SUPPORT_LIST_MYACCOUNT_SETTING"
    }
    object SupportListSetting : ApiEndpoint("map/v2/mobile/support/info") {
        override fun equals(other: Any?): Boolean = other is SupportListSetting
        override fun hashCode(): Int = -1313149344
        override fun toString(): String = "MAP_V2_SUPPORT_LIST_SETTING"
    }

    /**
     * This is one of only two v1 routes here, yet its label still begins with MAP_V2.
     */
    object AvatarUpload : ApiEndpoint("map/v1/mobile/account/image/avatar/upload") {
        override fun equals(other: Any?): Boolean = other is AvatarUpload
        override fun hashCode(): Int = -1801981554
        override fun toString(): String = "MAP_V2_IMAGE_UPDATE"
    }

    object AccountDelete : ApiEndpoint("map/v1/mobile/account/user/remove") {
        override fun equals(other: Any?): Boolean = other is AccountDelete
        override fun hashCode(): Int = 1119542558
        override fun toString(): String = "MAP_V2_ACCOUNT_DELETE"
    }


    /**
     * Same path as SupportListMyAccountSetting, so only the object type tells these requests
     * apart.
     */
    object RemoveSecondaryAccount : ApiEndpoint("map/v3/mobile/account/secondary") {
        override fun equals(other: Any?): Boolean = other is RemoveSecondaryAccount
        override fun hashCode(): Int = 266555112
        override fun toString(): String = "MAP_V2_REMOVE_SECONDARY_ACCOUNT"
    }
    /**
     * The third endpoint on the shared secondary-account path, with its own hash and label.
     */
    object UpdateAccount : ApiEndpoint("map/v3/mobile/account/secondary") {
        override fun equals(other: Any?): Boolean = other is UpdateAccount
        override fun hashCode(): Int = -15268456
        override fun toString(): String = "MAP_V2_UPDATE_ACCOUNT"
    }
}
