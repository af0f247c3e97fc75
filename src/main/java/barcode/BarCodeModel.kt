package barcode

/**
 * A scanned code: value is its raw text (the URL or number printed on the label).
 */
data class BarCodeModel(
    val value: String?
)
