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
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import app.bridge.ProductCatalog
import app.home.BarcodeScanViewModel
import app.res.dimens.StringIds
import app.resources.R
import app.resources.ResourceIds
import app.resources.ResourceIds2
import com.bradavo.networkui.activities.allTexts
import com.bradavo.networkui.activities.tap
import com.bradavo.networkui.activities.withEndlessFrameLoops
import com.bradavo.networkui.activities.withoutEndlessFrameLoops
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import testsupport.Phone
import testsupport.windowNodes

/**
 * The router setup pages as a user goes through them, shared by the setup, Wi-Fi and mesh tests:
 * each page is opened from the start request of the one before it.
 */
internal object RouterSetupPages {

    /**
     * SETUP_ROUTER, "already set up" (or, for a [newRouter], "set up" and the popup's first option), the scan
     * page's manual entry, and the first model picked on the details page.
     */
    fun openDetails(newRouter: Boolean = false): Activity {
        val start = Phone.launch(Intent("com.bradavo.home.SETUP_ROUTER"))
        val already = Phone.app.getString(ResourceIds.alreadySetupButtonLabel)
        assertTrue(Phone.waitFor { already in Phone.visibleText(start) })
        if (newRouter) {
            tap(start, Phone.app.getString(ResourceIds.setupButtonLabel))
            val option = Phone.app.getString(app.R.string.setup_option_one_label)
            assertTrue(Phone.waitFrames { option in allTexts(start) })
            tap(start, option)
            Phone.waitFrames(300) { false }
            tap(start, Phone.app.getString(app.R.string.submit))
        } else tap(start, already)
        val scan = next(start, "com.bradavo.home.SCAN_DEVICE")
        val manual = Phone.app.getString(StringIds.buttonLabel)
        assertTrue(Phone.waitFrames { manual in allTexts(scan) })
        tap(scan, manual)
        // The model drop-down's popup polls its place in an endless frame loop: this page's window waits instead.
        withoutEndlessFrameLoops()
        val details = try { next(scan, "com.bradavo.home.DEVICE_DETAILS") } finally { withEndlessFrameLoops() }
        val model = Phone.app.getString(R.string.router_model)
        assertTrue(Phone.waitFrames { model in allTexts(details) })
        tap(details, model)
        val name = ProductCatalog.getAlternateProducts(Phone.app)[0].modelName
        assertTrue(Phone.waitFrames { name in allTexts(details) })
        tap(details, name)
        Phone.waitFrames(500) { false }
        return details
    }

    /** From the details page to SETUP_WIFI: the router's details, its account, the hardware steps and the confirmation. */
    fun toWifi(details: Activity, mac: String, serial: String, account: String): Activity {
        type(details, 0, mac)
        type(details, 1, serial)
        tap(details, Phone.app.getString(R.string.next))
        // The router asks for secure onboarding: the account number links it.
        val auth = next(details, "com.bradavo.home.ROUTER_AUTHENTICATION")
        assertTrue(Phone.waitFor { Phone.visibleText(auth).any { Phone.app.getString(ResourceIds.accountNumberLabel) in it } })
        type(auth, 0, account)
        tap(auth, Phone.app.getString(ResourceIds.nextButtonLabel))
        // The hardware steps, each opening the next.
        var page = next(auth, "com.bradavo.home.ROUTER_SETUP_REPLACE_PAGE")
        val label = Phone.app.getString(ResourceIds2.nextButtonTitle)
        for (action in listOf("com.bradavo.home.ROUTER_SETUP_SECOND_PAGE", "com.bradavo.home.ROUTER_SETUP_THIRD_PAGE", "com.bradavo.home.ROUTER_SETUP_FOURTH_PAGE")) {
            assertTrue(Phone.waitFrames { label in allTexts(page) })
            tap(page, label)
            page = next(page, action)
        }
        val confirm = Phone.app.getString(ResourceIds2.confirm_label)
        assertTrue(Phone.waitFrames { label in allTexts(page) })
        tap(page, label)
        assertTrue(Phone.waitFrames { confirm in allTexts(page) })
        tap(page, confirm)
        return next(page, "com.bradavo.home.SETUP_WIFI")
    }

    /** The page [from] asked for, which must be [action]. */
    fun next(from: Activity, action: String): Activity {
        var intent: Intent? = null
        assertTrue("$action not started from ${from.localClassName}: ${allTexts(from)}", Phone.waitFrames { intent = Phone.nextStarted(); intent != null })
        assertEquals(action, intent!!.action)
        return Phone.launch(intent!!)
    }

    fun type(screen: Activity, field: Int, text: String) {
        windowNodes(screen.window.decorView).filter { SemanticsActions.SetText in it.config }[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Phone.waitFrames(300) { false }
    }

    // The camera is a device: this hands the screen's analyzer one grey-scale frame showing a QR code.
    fun showToCamera(screen: Activity, text: String) {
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
