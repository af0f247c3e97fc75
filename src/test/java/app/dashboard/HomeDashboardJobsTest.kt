/*
 * Robolectric tests that sign in before each test and call DashboardRepository directly. They
 * check the parsed dashboard, the refusal of an unknown bearer token, and what the heartbeat call
 * leaves in ApiStub.store.
 */
package app.dashboard

import app.network.error.Result
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.runBlocking
import model.HearBeatResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The home dashboard and the app heartbeat through the app's dashboard repository against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardJobsTest {
    private lateinit var bearer: String
    /**
     * Declared as a getter, so each use builds a new repository over Phone.app.
     */
    private val repository get() = DashboardRepository(Phone.app)

    @Before
    fun signedIn() {
        Phone.app
        bearer = signIn().token
    }

    @Test
    fun dashboardShowsTheSubscriberAndRouter(): Unit = runBlocking {
        // The casts turn an Error reply or an unexpected model into a ClassCastException, which
        // fails the test.
        val dashboard = (repository.fetchDashboard(bearer, true) as Result.Success<*>).data as DashboardResponseModel
        assertEquals("sub-1", dashboard.subscriberId)
        assertEquals("Pat", dashboard.user.firstName)
        assertTrue(dashboard.routerOnboarded)
        // A session the stand-in did not hand out is refused.
        assertEquals(401, (repository.fetchDashboard("Bearer nope", true) as Result.Error).errorType)
    }

    @Test
    fun heartbeatReportsTheAppState(): Unit = runBlocking {
        val reply = (repository.updateAppInfo(bearer, "26.3.1", "14", "true") as Result.Success<*>).data as HearBeatResponse
        assertEquals(24L, reply.hours)
        // The heartbeat is checked through the text ApiStub recorded under home/heartbeat, which
        // must hold the app version that was sent.
        assertTrue("appVersion=26.3.1" in ApiStub.store["home/heartbeat"]!!)
    }
}
