/*
 * Pairs an app name with a duration; either may be null.
 */
package people

data class UsageApp(val appName: String?, val duration: Int?)
