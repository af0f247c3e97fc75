package tabbar

import androidx.annotation.DrawableRes
import ui.navbar.labelled.Badge
import ui.navbar.labelled.TabBadge
import badge.BadgeType

/**
 * Every field takes part in the generated equals and copy.
 */
data class TabModel(
    val label: String,
    val isActive: Boolean,
    val badge: Badge = Badge.NONE,
    @DrawableRes val icon: Int, // Resource ID for the icon
    @DrawableRes val activeIcon: Int, // Resource ID for the active icon
    val activityName: String,
) {
    /** The form the home-office page builds its tabs in; route is the tab page's intent action. */
    constructor(title: String, isRoundedIconSelected: Boolean, badge: TabBadge = TabBadge.NONE, @DrawableRes unselectedIcon: Int, @DrawableRes selectedIcon: Int, route: String) :
        this(title, isRoundedIconSelected, Badge.valueOf(badge.name), unselectedIcon, selectedIcon, route)

    /** The form the services pages build their tabs in; tabIntentClass is the tab page's intent action. */
    constructor(tabName: String, tabSelected: Boolean, tabBadgeValue: BadgeType = BadgeType.NONE, @DrawableRes tabNormalIcon: Int, @DrawableRes tabSelectedIcon: Int, tabIntentClass: String) :
        this(tabName, tabSelected, Badge.valueOf(tabBadgeValue.name), tabNormalIcon, tabSelectedIcon, tabIntentClass)
}
