package com.bradavo.networkui.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModelProvider
import app.network.error.Result
import app.qos2.QosProfileViewModel
import app.qos2.QosViewModel
import datetime.DateAndTimeFormat
import networkui.recompose.ScheduleDays
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.signIn

/** The default priority order on its screen against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PrioritiesJobsTest {
    @Before
    fun signedIn() {
        signIn()
    }

    @After
    fun closed() = Phone.closeAll()

    @Test
    fun defaultOrderIsShownAndSavedInItsNewOrder() {
        val page = Phone.launch(Intent().setClassName(Phone.app, DefaultPriorityActivity::class.java.name))
        val model = ViewModelProvider(page as ComponentActivity)[QosViewModel::class.java]
        val ok = Phone.waitFrames { "Gaming" in screenText(page) }
        assertTrue(model.items.value.toString() + screenText(page), ok)
        model.moveItem(2, 0)
        model.updateQos()
        assertTrue(Phone.waitFrames { ApiStub.store["qos:default"]!!.startsWith("""[{"id":"game"""") })
        assertTrue(Phone.waitFrames { Phone.app.getString(res.R.string.defaultPriorityUpdated) in screenText(page) })
    }
}
