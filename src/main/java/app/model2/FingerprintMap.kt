/*
 * Pairs a model with a vendor, both nullable but defaulting to empty strings.
 */
package app.model2

data class FingerprintMap(
    val model: String? = "",
    val vendor: String? = ""
)
