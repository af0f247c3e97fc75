/*
 * Pairs an app name with its usage time, stored as a string.
 */
package app.search

data class AppUsageItem(val name: String, val usageTime: String)
