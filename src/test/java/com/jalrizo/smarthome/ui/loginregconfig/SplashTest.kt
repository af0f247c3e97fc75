/*
 * Launches the launcher activity, checks that it is Splash, and returns the action of the first
 * start request Splash makes. With no session that action is the landing page; with a token saved
 * beforehand it is the home page.
 */
package com.jalrizo.smarthome.ui.loginregconfig

import app.di4.AppInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone

/** The app's start: the launcher routes to the landing page, or home with a saved sign-in. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private fun routedAction(): String? {
        val splash = Phone.launchLauncher()
        assertEquals(Splash::class.java, splash.javaClass)
        var next: String? = null
        // Polls until the app asks to start something; if nothing comes within the 30-second
        // default, next stays null and the caller's assert fails.
        Phone.waitFor { next = Phone.nextStarted()?.action; next != null }
        return next
    }

    @Test
    fun withoutSessionOpensLandingPage() {
        assertEquals("com.bradavo.authui.LANDING_PAGE", routedAction())
    }

    @Test
    fun withSavedTokenOpensHomePage() {
        // Saving the token before launch is the only difference from the test above, and it sends
        // Splash to the home page.
        runBlocking { AppInitializer.instance.deviceRepository.setToken("saved-token") }
        assertEquals("com.bradavo.home.HOME_PAGE", routedAction())
    }
}
