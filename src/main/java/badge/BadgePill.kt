/*
 * Pill styles the Badge composable draws; SUCCESS is the only one.
 */
package badge

enum class BadgePill {

    SUCCESS
}
