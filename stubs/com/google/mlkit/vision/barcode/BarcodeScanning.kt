// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning): BarcodeScanner,
// BarcodeScannerOptions with its Builder, and BarcodeScanning under ML Kit's names. ML Kit is served,
// but its scanner loads a native Android library (libbarhopper_v3) that cannot load under Robolectric.
// The scanner decodes the frame's luminance plane with zxing and, where ML Kit's process gives
// Barcode objects, gives the raw values (Barcode.getRawValue()) it finds, which is all the callers read.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.mlkit.vision.common.InputImage

class BarcodeScannerOptions(val formats: IntArray) {
    class Builder {
        private var formats = intArrayOf()

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int): Builder = apply { this.formats = intArrayOf(format, *moreFormats) }

        fun build(): BarcodeScannerOptions = BarcodeScannerOptions(formats)
    }
}

class BarcodeScanner(val options: BarcodeScannerOptions) {
    private val reader = MultiFormatReader()

    fun process(input: InputImage): Task<List<String>> {
        return try {
            val plane = input.mediaImage.planes[0]
            val buffer = plane.buffer.duplicate()
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val source = PlanarYUVLuminanceSource(
                bytes, plane.rowStride, input.mediaImage.height, 0, 0, input.mediaImage.width, input.mediaImage.height, false
            )
            Tasks.forResult(listOf(reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text))
        } catch (e: NotFoundException) {
            Tasks.forResult(emptyList())
        } catch (e: Exception) {
            Tasks.forException(e)
        } finally {
            reader.reset()
        }
    }
}

object BarcodeScanning {
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner(options)
}
