// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common, which the zxing-backed
// BarcodeScanner stand-in reads): a camera frame and its rotation in degrees.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage(val mediaImage: Image, val rotationDegrees: Int) {
    companion object {
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage = InputImage(image, rotationDegrees)
    }
}
