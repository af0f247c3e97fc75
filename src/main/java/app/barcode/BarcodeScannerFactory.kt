package app.barcode

import za.a_2
import za.b_2
import za.c_2

// Instance factory for barcode scanner and other barcode related components
@Suppress("MemberVisibilityCanBePrivate")
object BarcodeScannerFactory {
    // The screens reach the factory through instance as well as directly.
    val instance get() = this

    /**
     * Each call builds a new instance, and nothing is cached or shared between callers.
     */
    fun createAnalyzer(
        barcodeScanner: a_2
    ) = BarcodeAnalyzer(barcodeScanner)

    fun createImageAnalysis() = BarcodeResultBoundaryAnalyzer()

    /* Create a barcode scanner with full type capability */
    fun createBarcodeScanner(): a_2 {
        // Every listed value is enabled, giving the widest coverage of the two scanner setups.
        val options = b_2.a_2()
            .b(
                4096, 8, 2, 4, 1, 16, 64, 32, 128, 256, 512, 1024, 2048, 3,
            ).a()
        return c_2.a(options)
    }

    /* Create a barcode scanner with select modes */
    fun createDefaultBarcodeScanner(): a_2 {
        // Only one value is enabled, so this scanner accepts fewer types than
        // createBarcodeScanner.
        val options = b_2.a_2()
            .b(
                256,
            ).a()
        return c_2.a(options)
    }
}
