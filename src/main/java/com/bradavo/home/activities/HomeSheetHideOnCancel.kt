package com.bradavo.home.activities


class HomeSheetHideOnCancel(private val activity: HomeActivity) : Function1<Throwable?, Unit> {
    /**
     * The throwable is ignored. Monitoring is switched off whenever isVisible is false.
     */
    override fun invoke(it: Throwable?) {
        if (!activity.sheetState.isVisible) {
            activity.isMonitoringActive.value = false
        }
    }
}
