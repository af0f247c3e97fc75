package com.bradavo.thingsui.activities

import android.app.Activity
import android.content.Intent

class ActivityUtil {
    // Back to the things list once a change is saved; the calling screen closes.
    fun goToThingsMgtDashboardPage(activity: Activity) {
        activity.startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(activity.packageName))
        activity.finish()
    }
}
