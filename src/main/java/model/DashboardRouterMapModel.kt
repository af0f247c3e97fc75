/*
 * Serializable wrapper around a Router list, which defaults to empty when absent.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardRouterMapModel(
    val routers : List<Router> = listOf()
)
