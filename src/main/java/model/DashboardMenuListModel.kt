/*
 * Serializable wrapper around a Menu list, which defaults to empty when absent.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardMenuListModel(val menu: List<Menu> = listOf())
