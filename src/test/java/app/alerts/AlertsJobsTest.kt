package app.alerts

import alerts.model.AlertsResponse
import alerts.model.TopVirusInfoResponse
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.model.AlertTypesUpdateSettings
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The alert jobs through the alerts view model, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlertsJobsTest {
    private lateinit var viewModel: AlertsViewModel

    @Before
    fun signedIn() {
        signIn()
        ApiStub.store.keys.removeAll { it.startsWith("alerts/") || it.startsWith("settings/alert/") }
        viewModel = AlertsViewModel(Phone.app)
    }

    // Waits for the flow to leave Loading/Initial and returns what it holds.
    private fun settled(flow: StateFlow<Result<*>>): Result<*> {
        Phone.waitFor { flow.value is Result.Success<*> || flow.value is Result.Error }
        return flow.value
    }

    private fun alerts(): AlertsResponse = (settled(viewModel.ackStateFlow()) as Result.Success<*>).data as AlertsResponse

    @Test
    fun listsTheAlertsAndFiltersByType() {
        viewModel.loadAlerts("")
        assertEquals(listOf("alert-1", "alert-2", "alert-3"), alerts().datas!!.map { it.notifId })
        viewModel.loadAlerts("STATION_NEW")
        Phone.waitFor { (viewModel.ackStateFlow().value as? Result.Success<*>)?.let { (it.data as AlertsResponse).total == 1 } == true }
        assertEquals(listOf("alert-2"), alerts().datas!!.map { it.notifId })
    }

    @Test
    fun readsOneAlertThenAll() {
        viewModel.readNotification("", "alert-1")
        Phone.waitFor { ApiStub.store["alerts/read/alert-1"] != null && viewModel.ackStateFlow().value is Result.Success<*> }
        assertEquals(2, alerts().unreadCount)
        viewModel.markAllAlertsRead("")
        Phone.waitFor { (viewModel.ackStateFlow().value as? Result.Success<*>)?.let { (it.data as AlertsResponse).unreadCount == 0 } == true }
        assertEquals(0, alerts().unreadCount)
    }

    @Test
    fun deletesOneAlertThenAll() {
        viewModel.removeNotification("", "alert-3")
        assertTrue(settled(viewModel.getClearAlertState()) is Result.Success<*>)
        Phone.waitFor { (viewModel.ackStateFlow().value as? Result.Success<*>)?.let { (it.data as AlertsResponse).total == 2 } == true }
        assertEquals(listOf("alert-1", "alert-2"), alerts().datas!!.map { it.notifId })
        viewModel.clearAllNotifications("")
        Phone.waitFor { (viewModel.ackStateFlow().value as? Result.Success<*>)?.let { (it.data as AlertsResponse).total == 0 } == true }
        assertEquals(0, alerts().total)
    }

    @Test
    fun deletingAnAlertThatIsGoneReportsTheError() {
        ApiStub.store["alerts/removed/alert-2"] = "removed"
        viewModel.removeNotification("", "alert-2")
        assertEquals(404, (settled(viewModel.getClearAlertState()) as Result.Error).errorType)
    }

    @Test
    fun topVirusesOfAnAntivirusAlarm() {
        viewModel.loadVirusInfo()
        val viruses = (settled(viewModel.getVirusScanState()) as Result.Success<*>).data as TopVirusInfoResponse
        assertEquals("Eicar", viruses.virusInfos!!.first().virusFamilyName)
    }

    @Test
    fun addsASecurityAlertToTheTrustedList() {
        viewModel.loadAlerts("")
        val alert = alerts().datas!!.first { it.notifId == "alert-1" }
        viewModel.addAlertToWhiteList(alert)
        assertTrue(settled(viewModel.getAlertsAddToWhiteListState()) is Result.Success<*>)
        assertTrue("malware.example.com" in ApiStub.store["alerts/trusted/alert-1"]!!)
    }

    @Test
    fun togglesAnAlertTypeAndResetsToDefault() {
        viewModel.toggleScanAlerts()
        assertTrue(settled(viewModel.getAlertTypesState()) is Result.Success<*>)
        viewModel.updateAlertTypes(AlertTypesUpdateSettings("SECURITY", "VIRUS", "false"))
        assertTrue(settled(viewModel.checkParentControlState()) is Result.Success<*>)
        assertEquals("false", ApiStub.store["settings/alert/SECURITY|VIRUS"])
        viewModel.resetNotificationSettings()
        assertTrue(settled(viewModel.getResetDefaultState()) is Result.Success<*>)
        assertEquals(null, ApiStub.store["settings/alert/SECURITY|VIRUS"])
    }
}
