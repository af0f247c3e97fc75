package testsupport

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.api.endpoint.PrefsStore
import app.di4.AppInitializer
import app.di4.KoinSetup
import app.endpoint.Endpoints
import app.prefs.EncryptedPrefs
import appkeys.DataStoreProvider
import com.bradavo.baseui.helpers.SessionHelper
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.apistub.ApiStub
import java.io.File
import java.time.Duration

/**
 * Drives the app the way a phone would under Robolectric: the API stand-in is up before the app
 * asks for its environment (ShadowNativeSecrets starts it) and the developer-environment setting
 * points the map/v* calls at it, activities are started by their intents as the manifest resolves them,
 * and the screen is read back as its visible text or a PNG.
 */
object Phone {
    val app: Application
        get() = ApplicationProvider.getApplicationContext<Application>().also { boot(it) }

    private var booted: Application? = null

    // The app's process-wide stores as the last booted application found them.
    private var lastStores: List<Any> = emptyList()

    // Once for each application Robolectric creates (one a test).
    private fun boot(application: Application) {
        if (booted === application) return
        booted = application
        ApiStub.start()
        // The developer-environment setting: the map/v* calls go to the stand-in too.
        write({ renewKeyValueStore(application) }) {
            (application as IBradavoApplication).getDataStore()
                .putString("https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT, ApiStub.url + "map/v1/mobile/")
        }
        // The profile store that signIn writes takes a write too (its own email again, which changes nothing).
        write({ renewProfileStore() }) {
            AppInitializer.getDeviceRepository().let { it.setEmail(it.data.first().email) }
        }
        lastStores = listOf(DataStoreProvider.get(application), AppInitializer.getDeviceRepository())
        SessionHelper.loadSessionConfig(application)
        // The phone is online: the app's network callbacks hear of its network, as on a device.
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(network, internet)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /**
     * Runs [block] from a worker thread: the caller may itself run inside a runBlocking on the main thread
     * (signIn). A write that does not end in 10 s waits on a store an earlier test left stuck, and [renew]
     * makes that store anew; a write that then still does not end fails the test instead of holding the run.
     */
    private fun write(renew: () -> Unit, block: suspend () -> Unit) {
        fun ended(timeoutMs: Long) = runBlocking(Dispatchers.IO) { withTimeoutOrNull(timeoutMs) { block() } } != null
        if (ended(10_000)) return
        renew()
        if (!ended(60_000)) throw AssertionError("the app's store took no write in 70 s")
    }

    /**
     * On a phone a new application is a new process; Robolectric keeps the app's process-wide stores from
     * test to test in one JVM (DataStoreProvider's DataStore, the profile store that Koin keeps), still on
     * the first test's files. A write the app made from the main thread (a screen's lifecycleScope) runs its
     * edit step on the main looper; when the test ends before that step, Robolectric drops the main looper's
     * queue, the write never ends and keeps the store's write lock, and every later write waits for ever.
     * Such a store is made anew on this application's files, as the app makes it; one that this application
     * made itself is left alone (a second DataStore on the same file is not allowed).
     */
    private fun renewKeyValueStore(application: Application) {
        if (lastStores.none { it === DataStoreProvider.get(application) }) return
        DataStoreProvider::class.java.getDeclaredField("dataStore").apply { isAccessible = true }.set(null, null)
        ((application as IBradavoApplication).persistentData as EncryptedPrefs).setDataStore(DataStoreProvider.get(application))
    }

    private fun renewProfileStore() {
        if (lastStores.none { it === AppInitializer.getDeviceRepository() }) return
        KoinSetup.getKoin().loadModules(listOf(module { single { PrefsStore(application = get(), cryptoManager = get()) } }))
    }

    /**
     * androidx.startup's provider from the manifest, created as a phone would (Robolectric creates no
     * manifest provider): from now on the process lifecycle follows the activities. Close them with
     * [closeAll] at the end of the test.
     */
    fun startProcessLifecycle() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
    }

    /** Runs the main looper (and lets background work finish) until [done] or [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Like [waitFor], but lets the main looper's clock run a frame (16 ms) at a time, as frames go by on a phone. */
    fun waitFrames(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
    }

    /**
     * Runs the main looper's tasks one by one until [done] or [timeoutMs]. While a popup menu is open it polls
     * its place on every frame (so does a turning spinner), and under Robolectric the frame stepping of [waitFrames]
     * never comes back then.
     */
    fun runTasksUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            repeat(20) { shadowOf(Looper.getMainLooper()).runOneTask() }
            if (done()) return true
        }
        return done()
    }

    /**
     * Draws [activity]'s window, as a phone does on each frame: Compose measures a changed part that does not change
     * the window's size only when the window draws, which Robolectric does not do by itself.
     */
    fun draw(activity: Activity) = activity.window.decorView.let {
        it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    /** Creates, starts and resumes the activity that [intent] resolves to, as the manifest declares it. */
    fun launch(intent: Intent): Activity {
        if (intent.`package` == null && intent.component == null) intent.setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)
            ?: error("no activity in the manifest for $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { open += it }.get()
    }

    private val open = mutableListOf<ActivityController<out Activity>>()

    /** Closes every launched screen, so the process goes to the background as on a phone. */
    fun closeAll() {
        open.forEach { runCatching { it.pause().stop().destroy() } }
        open.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Launches the manifest's launcher activity. */
    fun launchLauncher(): Activity =
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** The next activity that the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits for the app to ask to start a screen by [action]; that request, or null. */
    fun started(action: String): Intent? {
        var next: Intent? = null
        waitFor { next = nextStarted(); next?.action == action }
        return next?.takeIf { it.action == action }
    }

    /** The last start request that [follow] could not open (its Activity is left out of the build). */
    var notInBuild: Intent? = null

    /** Follows [from]'s start requests until the app stays on a screen for [quietMs]. */
    fun follow(from: Activity, quietMs: Long = 3_000): Activity {
        var current = from
        while (true) {
            var next: Intent? = null
            waitFor(quietMs) { next = nextStarted(); next != null }
            val intent = next ?: return current
            // the system's permission request shows over the app's screen, which stays
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) continue
            // an Activity the manifest names but the build does not hold yet: the app stays here
            if (runCatching { launch(intent) }.onSuccess { current = it }.isFailure) {
                notInBuild = intent
                return current
            }
        }
    }

    /** Every text the screen shows: Compose semantics texts and the plain TextViews. */
    fun visibleText(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.children.forEach { node(it) }
        }
        fun view(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(activity.window.decorView)
        return out.filter { it.isNotBlank() }
    }

    /** Draws the window into a PNG under target/screenshots and returns the file. */
    fun screenshot(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
