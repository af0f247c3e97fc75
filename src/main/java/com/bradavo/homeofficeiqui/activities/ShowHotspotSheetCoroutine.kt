/*
 * Marks the detail sheet visible, then suspends until the hotspot service detail sheet has been
 * shown.
 */
package com.bradavo.homeofficeiqui.activities

public suspend fun showHotspotSheetCoroutine(activity: HomeOfficeIQActivity) {
    activity.detailSheetVisible.value = true
    activity.showHotspotServiceDetailSheetState.show()
}
