package testsupport

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.auth.AuthResult.TokenResponse
import app.di4.AppInitializer
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub
import java.net.HttpURLConnection
import java.net.URL

/**
 * Signs in by SSO as a user does, in a build with the `sso_login` setting on: the landing page's email
 * goes to the SSO page, whose web view opens the web login; the web login (the stand-in's authorize
 * page, fetched as the phone's browser would, without following its redirect) sends the browser on to
 * the app's callback with a code, which the page's WebViewClient hears of. The app then opens Home, which
 * is followed as signIn() follows it, and the sign-in's screens close. Returns the session the app keeps.
 */
fun signInBySso(email: String = ApiStub.USER_EMAIL): TokenResponse {
    (Phone.app as IBradavoApplication).configurations.addBoolConfig("sso_login", true)
    val landing = Phone.launch(Intent("com.bradavo.authui.LANDING_PAGE"))
    enter(landing, email, first = true)
    press(landing, Phone.app.getString(R.string.continueText))
    val web = webView(Phone.follow(landing))
    val login = browse(web)
    val callback = login.getHeaderField("Location") ?: error("the web login answered ${login.responseCode}")
    web.webViewClient.onPageStarted(web, callback, null)
    // The page's spinner turns while the code is exchanged and never lets the looper go idle: run it task by task.
    var home: Intent? = null
    check(Phone.runTasksUntil { home = Phone.nextStarted()?.takeIf { it.action == HOME }; home != null }) { "no Home after the SSO sign-in" }
    Phone.closeAll()
    Phone.follow(Phone.launch(home!!))
    Phone.closeAll()
    return runBlocking { AppInitializer.getDeviceRepository().data.first() }
}

/** The web view of [screen], once the screen has asked it to load a page. */
internal fun webView(screen: Activity): WebView {
    fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var web: WebView? = null
    check(Phone.waitFor { web = find(screen.window.decorView); web != null && shadowOf(web).lastLoadedUrl != null }) { "no web page on $screen" }
    return web!!
}

/** Fetches the page [web] was asked to load, as the phone's browser would, without following its redirect. */
internal fun browse(web: WebView): HttpURLConnection =
    (URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
