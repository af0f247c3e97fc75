/*
 * Launches the virtual assistant with an access token and finds its WebView by walking the view
 * tree. The test then checks the page it loaded and calls the page's AndroidBridge close action
 * directly, expecting the activity to finish.
 */
package com.bradavo.home.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Phone

/** The virtual assistant, opened as Home opens it. */
@RunWith(RobolectricTestRunner::class)
class ChatBotJobsTest {

    /**
     * Depth-first search that returns the first WebView under v, or null if there is none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun opensTheAssistantPageAndCloseComesBack() {
        val chat = Phone.launch(Intent("com.bradavo.home.ChatBotActivity").putExtra("ciq_accessToken", "t"))
        assertTrue(Phone.waitFor { webView(chat.window.decorView) != null })
        val web = webView(chat.window.decorView)!!
        val url = shadowOf(web).lastLoadedUrl
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.startsWith("https://assistant") && url.endsWith("/assets/mobile-assistant/"))
        // The page's close action goes through its AndroidBridge.
        val bridge = shadowOf(web).getJavascriptInterface("AndroidBridge") as app.bridge.WebBridge
        // The action name is passed as a quoted JSON string.
        bridge.screenController("\"closeScreen\"")
        assertTrue(Phone.waitFor { chat.isFinishing })
    }
}
