/*
 * Serializable dashboard response holding three App lists and a total; any missing field defaults
 * to empty or zero.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardApplicationResponse(
    val apps: List<App> = listOf(),
    val spidEntitlements: List<App> = listOf(),
    val customApps: List<App> = listOf(),
    val total: Int = 0
)
