/*
 * Serializable wrapper around a Category list, which defaults to empty when absent.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardListModel(val categories: List<Category> = listOf())
