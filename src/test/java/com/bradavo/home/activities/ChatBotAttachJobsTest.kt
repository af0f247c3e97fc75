package com.bradavo.home.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Phone

/**
 * The virtual assistant's attach button: the page asks for a file and the picker opens for openable content.
 * (Robolectric has no WebView provider to parse a picked file, so the pick is answered with a cancel.)
 */
@RunWith(RobolectricTestRunner::class)
class ChatBotAttachJobsTest {

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun attachOpensTheFilePicker() {
        val chat = Phone.launch(Intent("com.bradavo.home.ChatBotActivity").putExtra("ciq_accessToken", "t"))
        assertTrue(Phone.waitFor { webView(chat.window.decorView) != null })
        val web = webView(chat.window.decorView)!!
        var answered = false
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback<Array<Uri>> { answered = it == null }, null)
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertTrue(pick.intent.hasCategory(Intent.CATEGORY_OPENABLE))
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertTrue(Phone.waitFor { answered })
    }
}
