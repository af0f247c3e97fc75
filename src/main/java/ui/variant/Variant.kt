/*
 * Holds a status, named here by the alias Endpoints, plus a grey flag and interval text, both
 * optional.
 */
package ui.variant

import ui.variant.VariantStatus as Endpoints

data class Variant(
    val grey: Boolean = false,
    val status: Endpoints,
    val pausedIntervalTime: String = ""
)
