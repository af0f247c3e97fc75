package testsupport

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test suite): boots the app from its launcher, lets it
 * route, and prints the screen it lands on. -Dstart.action=ACTION opens that screen instead, after
 * signing in through the app's own login against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val action = System.getProperty("start.action").orEmpty()
        val screen = if (action.isEmpty()) {
            Phone.follow(Phone.launchLauncher())
        } else {
            signIn()
            // a few seconds of frames, so the screen shows what it loaded
            Phone.follow(Phone.launch(Intent(action))).also { Phone.waitFrames(3_000) { false } }
        }
        val png = Phone.screenshot(screen, "start")
        println("== ${screen.javaClass.name} ==")
        Phone.visibleText(screen).forEach { println(it) }
        Phone.notInBuild?.let { println("== next: ${it.action}, whose Activity is not in the build yet ==") }
        println("== screenshot: ${png.absolutePath} ==")
    }
}
