/*
 * Lists home-screen actions, each tying a title resource and an icon resource to a route string.
 */
package app.bridge

import app.res.dimens.DrawableIds
import app.resources.ResourceIds2

/**
 * subtitle and summary are var with empty defaults; enum constants are process-wide singletons, so
 * a value set on one is seen by every user of that constant.
 */
enum class HomeAction(
    val titleRes: Int,
    val iconRes: Int,
    val route: String,
    var subtitle: String = "",
    var summary: String = ""
) {

    PAY_MY_BILL(
        titleRes = ResourceIds2.payMyBillTitle,
        iconRes = DrawableIds.payMyBillIcon,
        route = "PAY_MY_BILL"
    ),

    CONTACT_SUPPORT(
        titleRes = ResourceIds2.contactSupportTitle,
        iconRes = DrawableIds.contactSupportIcon,
        route = "HOME_CONTACT_SUPPORT"
    ),

    /**
     * This route is a dotted package-style name, unlike the short constants used by most entries.
     */
    SPEED_TEST(
        titleRes = ResourceIds2.speedTestTitle,
        iconRes = DrawableIds.speedTestIcon,
        route = "com.bradavo.networksui.BANDWIDTH_TEST_PAGE"
    ),

    SHARE_WIFI(
        titleRes = ResourceIds2.shareWifiTitle,
        iconRes = DrawableIds.shareWifiIcon,
        route = "SHARE_WIFI"
    ),

    HOME_NETWORK(
        titleRes = ResourceIds2.homeNetworkTitle,
        iconRes = DrawableIds.homeNetworkIcon,
        route = "com.bradavo.networksui.MY_NETWORKS_MAP_PAGE"
    ),

    REBOOT_ROUTER(
        titleRes = ResourceIds2.rebootRouterTitle,
        iconRes = DrawableIds.rebootRouterIcon,
        route = "HOME_REBOOT"
    )
}
