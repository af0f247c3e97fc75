/*
 * Robolectric tests that drive the account and monitoring view models against ApiStub and check
 * both the result flows and what the stub recorded. Each call starts a request, and done then
 * waits until the matching StateFlow holds Success or Error. Monitored addresses sit in the store
 * under iris/email/ followed by their key, and verifications and dismissals sit under keys of
 * their own.
 */
package app.home

import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import model.MonitoringEmailCreateInput
import model.MonitoringEmailRemoveInput
import model.MultipleAlertForDismissAll
import model.ScamWatchIqCreateInput
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The ScamWatchIQ jobs through the app's account and monitoring view models against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScamWatchJobsTest {

    /**
     * Fails the test if the flow never reaches Success or Error within Phone.waitFor's wait;
     * otherwise it returns that settled value.
     */
    private fun <T> done(flow: StateFlow<Result<T>>): Result<T> {
        assertTrue(Phone.waitFor { flow.value is Result.Success || flow.value is Result.Error })
        return flow.value
    }

    /**
     * Built on first use within a test, with subscriber sub-1 set before any request is made.
     */
    private val monitoring by lazy { MonitoringViewModel(Phone.app).apply { currentSubscriberId = "sub-1" } }
    /**
     * The stored monitored addresses, keyed by iris/email/ plus the monitoring key.
     */
    private fun emails() = ApiStub.store.filterKeys { it.startsWith("iris/email/") }

    @Before
    fun signedIn() {
        Phone.app
        signIn()
    }

    @Test
    fun setUpAnAccountAfterTheFormIsValid() {
        val account = SetUpAccountViewModel(Phone.app)
        account.onFirstNameChanged("")
        account.onAccountEmailChanged("not-an-email")
        // The change handlers set the field errors at once, before any submission; asString
        // resolves them against the app.
        assertFalse(account.formState.firstNameError?.asString(Phone.app).isNullOrEmpty())
        assertFalse(account.formState.accountEmailError?.asString(Phone.app).isNullOrEmpty())
        account.createScamWatchAccount("", ApiStub.CLIENT_ID, ScamWatchIqCreateInput("me@example.com", "Ann", "Lee"))
        assertTrue(done(account.createAccountResult) is Result.Success)
        assertTrue("\"firstName\":\"Ann\"" in ApiStub.store["iris/account"]!!)
    }

    @Test
    fun addRemoveAndVerifyMonitoredEmails() {
        monitoring.createMonitoringEmail(MonitoringEmailCreateInput("email", "kid@example.com"))
        assertTrue(done(monitoring.getAddMonitoringEmail()) is Result.Success)
        monitoring.fetchAllMonitoringEmails()
        assertTrue("kid@example.com" in done(monitoring.getMonitoringEmailList()).toString())
        // The monitoring key is whatever the stub chose. It is found through the stored address
        // and stripped of its prefix.
        val key = emails().entries.first { it.value == "kid@example.com" }.key.removePrefix("iris/email/")
        monitoring.requestEmailVerification(key)
        assertTrue(done(monitoring.getResendVerificationMail()) is Result.Success)
        assertEquals("sent", ApiStub.store["iris/verification/$key"])
        monitoring.removeMonitoringEmail("sub-1", MonitoringEmailRemoveInput(key, "email"))
        assertTrue(done(monitoring.getDeleteMonitoringEmail()) is Result.Success)
        // Removal deletes the address from the store rather than marking it.
        assertFalse("kid@example.com" in emails().values)
        // A bad address comes back as the stand-in's error.
        monitoring.createMonitoringEmail(MonitoringEmailCreateInput("email", "nope"))
        assertEquals(400, (done(monitoring.getAddMonitoringEmail()) as Result.Error).errorType)
    }

    @Test
    fun breachAlertsShowAndDismissOneOrAll() {
        // These seed two monitored addresses. The alert list is expected to hold one alert per
        // key, named a- followed by that key.
        ApiStub.store["iris/email/m1"] = "a@example.com"
        ApiStub.store["iris/email/m2"] = "b@example.com"
        monitoring.fetchAllBreachAlerts()
        assertTrue("a-m1" in done(monitoring.getBreachAlertList()).toString())
        monitoring.fetchBreachAlert("a-m1")
        assertTrue(done(monitoring.getBreachAlertDetail()) is Result.Success)
        monitoring.updateAlertDismissedStatus("a-m1")
        assertTrue(done(monitoring.getDismissBreachAlert()) is Result.Success)
        // Dismissing one alert records true under iris/dismissed/ plus its id; the dismiss-all
        // call does the same for each listed id.
        assertEquals("true", ApiStub.store["iris/dismissed/a-m1"])
        monitoring.dismissAllBreachAlerts(MultipleAlertForDismissAll(listOf("a-m2")))
        assertTrue(done(monitoring.getDismissAllBreachForMail()) is Result.Success)
        assertEquals("true", ApiStub.store["iris/dismissed/a-m2"])
    }
}
