/*
 * Drives the device ViewModels directly, without any screen. Each call's result is read from a
 * flow that moves to Result.Success when it finishes. The first test loads the usage filters and
 * then one day of history. The second updates a device's type and then reloads its info to read
 * the change back.
 */
package com.bradavo.thingsui.activities

import app.device.DeviceInfoViewModel
import app.device.DeviceViewModel
import app.model3.DeviceEntity
import app.model3.DeviceGraphEntriesResponseModel
import app.model3.DeviceGraphFilterResponseModel
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Phone
import testsupport.signIn

/** The details screen's usage graph and the device type of AdditionalDetailsActivity, through their ViewModels. */
@RunWith(RobolectricTestRunner::class)
class ThingsDetailsJobsTest {

    @Test
    fun usageGraphOfAThingPerFilter() {
        Phone.app
        signIn()
        val vm = DeviceViewModel(Phone.app)
        vm.loadUsageFilter()
        // Waits for Success before casting. Casting any other state would throw.
        assertTrue(Phone.waitFor { vm.getUsageFilterFlow().value is Result.Success<*> })
        val filters = (vm.getUsageFilterFlow().value as Result.Success<*>).data as DeviceGraphFilterResponseModel
        // The filters must arrive in exactly this order.
        assertEquals(listOf("min", "hour", "day", "week", "month"), filters.filters!!.map { it.type })
        vm.loadUsageHistory("dev-1", "day")
        assertTrue(Phone.waitFor { vm.getUsageHistoryFlow().value is Result.Success<*> })
        val entries = (vm.getUsageHistoryFlow().value as Result.Success<*>).data as DeviceGraphEntriesResponseModel
        // Download plus upload is added up over every entry and must total exactly 5000, since the
        // delta is 0.0. Any null field throws.
        assertEquals(5000.0, entries.data!!.sumOf { it.download!! + it.upload!! }, 0.0)
    }

    @Test
    fun changeTheTypeOfAThing() {
        Phone.app
        signIn()
        val vm = DeviceInfoViewModel(Phone.app)
        // The type is sent as the string "3" and read back below as the Int 3.
        vm.updateDeviceType("dev-1", "3")
        assertTrue(Phone.waitFor { vm.deviceTypeUpdate.value is Result.Success<*> })
        vm.loadDeviceInfo("dev-1")
        assertTrue(Phone.waitFor { vm.deviceInfo.value is Result.Success<*> })
        assertEquals(3, ((vm.deviceInfo.value as Result.Success<*>).data as DeviceEntity).type)
    }
}
