// Stand-in for ML Kit barcode scanning under the R8-renamed names the barcode factory and analyzer
// use (za.a_2 = BarcodeScanner, za.b_2 = BarcodeScannerOptions with its Builder a_2, za.c_2 =
// BarcodeScanning; ML Kit is not served here). The scanner decodes the frame's luminance plane
// with zxing and gives the raw values it finds.
package za

import Da.a_2 as InputImage
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

class b_2(val formats: IntArray) {
    class a_2 {
        private var formats = intArrayOf()

        fun b(vararg formats: Int): a_2 = apply { this.formats = formats }

        fun a(): b_2 = b_2(formats)
    }
}

class a_2(val options: b_2) {
    private val reader = MultiFormatReader()

    fun z(input: InputImage): Task<List<String>> {
        return try {
            val plane = input.image.planes[0]
            val buffer = plane.buffer.duplicate()
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val source = PlanarYUVLuminanceSource(
                bytes, plane.rowStride, input.image.height, 0, 0, input.image.width, input.image.height, false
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

object c_2 {
    fun a(options: b_2): a_2 = a_2(options)
}
