/*
 * Device model and vendor; both default to empty strings but accept null.
 */
package app.router.model

data class FingerprintMap(
    val model: String? = "",
    val vendor: String? = ""
)
