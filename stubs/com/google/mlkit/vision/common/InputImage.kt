// Stand-in for ML Kit's InputImage under the R8-renamed name the barcode analyzer uses (Da.a_2;
// ML Kit is not served here): a camera frame and its rotation in degrees.
package Da

import android.media.Image

class a_2(val image: Image, val rotationDegrees: Int) {
    companion object {
        fun a(image: Image, rotationDegrees: Int): a_2 = a_2(image, rotationDegrees)
    }
}
