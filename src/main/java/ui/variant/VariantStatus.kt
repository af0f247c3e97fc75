/*
 * A single constant, OFFLINE, with no members or behavior of its own.
 */
package ui.variant

enum class VariantStatus {

    OFFLINE
}
