package com.bradavo.peopleui.peopleactivities

/** Open the custom time range sheet */
internal suspend fun openCustomTimeRangeCoroutine(activity: PeopleDetailActivity, index: Int, label: String) {
    //1. pass profile, time index and label to the filter
    activity.deviceFilter.profileId = activity.deviceRepo.profileId
    activity.deviceFilter.setTimeIndex(index)
    activity.deviceFilter.setTimeLabel(label)
    //2. show the sheet
    activity.showCustomTimeRangeSheet.value = true
    // expand suspends, so the load below starts only after the expand call returns.
    activity.sheetStateCustomTimeRange.expand()
    //3. load devices or device groups
    if (activity.scheduleState.value.isLimitEnabled()) {
        // Uses the same isLimitEnabled choice as ActionResultCollector's success branch.
        activity.deviceFilter.loadDevices()
    } else {
        activity.deviceFilter.loadDeviceGroups()
    }
}
