package com.bradavo.home.activities.scandevice

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.media.Image
import androidx.activity.ComponentActivity
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.lifecycle.ViewModelProvider
import app.home.BarcodeScanViewModel
import com.bradavo.calixapp.IBradavoApplication
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Phone
import testsupport.signIn

/** Scanning a label with the camera: the router (SCAN_DEVICE) or a satellite (SCAN_SATELLITE) opens its details page; the full-screen scan hands one field back. */
@RunWith(RobolectricTestRunner::class)
class ScanDeviceJobsTest {

    @Test
    fun scannedLabelOpensTheDetails() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.SCAN_DEVICE"))
        showToCamera(screen, "https://setup.example/r?sn=SN1234567890&mac=001122334455")
        assertTrue(Phone.waitFor { Phone.nextStarted()?.action == "com.bradavo.home.DEVICE_DETAILS" })
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        assertEquals("00:11:22:33:44:55", runtime.getString("RUNTIME_STATE_MAC_ADDRESS"))
        assertEquals("SN1234567890", runtime.getString("RUNTIME_STATE_SERIAL_NUMBER"))
    }

    @Test
    fun scannedSatelliteLabelOpensItsDetails() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.networksui.SCAN_SATELLITE"))
        showToCamera(screen, "https://setup.example/s?sn=SAT987654321&mac=AABBCCDDEEFF&fs=FS01")
        assertTrue(Phone.waitFor { Phone.nextStarted()?.action == "com.bradavo.home.SATELLITE_DETAILS" })
        val runtime = (Phone.app as IBradavoApplication).cacheStore
        assertEquals("SAT987654321", runtime["SATELLITE_SERIAL"])
        assertEquals("FS01", runtime["SATELLITE_FSAN"])
    }

    @Test
    fun fullScreenScanGivesTheMacBackToTheDetails() {
        signIn()
        val screen = Phone.launch(Intent("com.bradavo.home.FULL_SCREEN_SCAN").putExtra("FROM_DEVICE_DETAILS", "from_mac"))
        showToCamera(screen, "001122334455")
        assertTrue(Phone.waitFor { screen.isFinishing })
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("001122334455", result.resultIntent.getStringExtra("macAddress"))
    }

    // The camera is a device: this hands the screen's analyzer one grey-scale frame showing a QR code.
    private fun showToCamera(screen: android.app.Activity, text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bytes = ByteArray(400 * 400) { i -> if (matrix.get(i % 400, i / 400)) 0 else -1 }
        val plane = object : Image.Plane() {
            override fun getRowStride() = 400
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }
        val image = object : Image() {
            override fun getFormat() = 35
            override fun getWidth() = 400
            override fun getHeight() = 400
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane)
            override fun close() {}
        }
        val frame = object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, 400, 400)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = 35
            override fun getHeight() = 400
            override fun getWidth() = 400
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
            override fun getImage() = image
            override fun getImageInfo() = object : ImageInfo {
                override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
                override fun getTimestamp() = 0L
                override fun getRotationDegrees() = 0
                override fun populateExifData(exifBuilder: ExifData.Builder) {}
            }
        }
        ViewModelProvider(screen as ComponentActivity)[BarcodeScanViewModel::class.java].barcodeImageAnalyzer.analyze(frame)
    }
}
