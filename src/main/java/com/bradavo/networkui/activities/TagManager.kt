package com.bradavo.networkui.activities

import sdk.pendo.io.Pendo

/** Tags the session for analytics: the account and router, and whether the widget is active. */
class TagManager {
    fun setGoogleAnalytics(tenantId: String, orgId: String, modelNumber: String, routerPartnerId: String) {
        Pendo.track(
            "router_info",
            mapOf("tenantId" to tenantId, "orgId" to orgId, "modelNumber" to modelNumber, "routerPartnerId" to routerPartnerId)
        )
    }

    fun setIsWidgetActive(requestBody: Map<String, String>) {
        Pendo.track("widget_state", requestBody)
    }
}
