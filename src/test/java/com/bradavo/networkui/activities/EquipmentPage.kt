package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Intent
import app.resources.ResourceIds
import app.resources.ResourceIds2
import com.bradavo.calixapp.IBradavoApplication
import org.junit.Assert.assertTrue
import testsupport.Phone
import testsupport.clickNearest
import testsupport.ownTexts
import testsupport.windowNodes

/**
 * Opens the equipment page of the system [name] as the app does: on Home the user taps reboot router and
 * picks the system in the reboot sheet's list; the app starts the page with the system's ids. Home then
 * goes away, so the page is the only screen drawn. Restore the frame loops with withEndlessFrameLoops.
 * Without a name, the system the sheet shows picked (the gateway) is picked, under the name Home shows:
 * the router map Home reads stays cached in the process, a rename included, from test to test.
 */
internal fun equipmentFromHome(name: String? = null): Activity {
    // The sheet's list polls its place on the screen in an endless frame loop.
    withoutEndlessFrameLoops()
    val home = Phone.launch(Intent("com.bradavo.home.HOME_PAGE"))
    // Home offers the reboot once its dashboard says the router is online (the stand-in's status).
    assertTrue(allTexts(home).toString(), Phone.waitFrames { "Online" in allTexts(home) })
    tapWhenShown(home, home.getString(ResourceIds2.rebootRouterTitle))
    val select = home.getString(ResourceIds.selectSystem)
    assertTrue(allTexts(home).toString(), Phone.waitFrames { select in allTexts(home) })
    // The list opens over the sheet, whose field already names the system picked first.
    val system = name ?: allTexts(home).let { it[it.indexOf(select) + 1] }
    val shown = { windowNodes(home.window.decorView).filter { system in ownTexts(it) } }
    val before = shown().size
    tap(home, select)
    assertTrue(allTexts(home).toString(), Phone.waitFrames { shown().size > before })
    clickNearest(shown().last())
    val intent = Phone.started("com.bradavo.networksui.VIEW_EQUIPMENT")
    assertTrue(allTexts(home).toString(), intent != null)
    Phone.closeAll()
    return Phone.launch(intent!!)
}

/**
 * Opens the equipment page of the system [name] from My Network in the build without the redesign (its
 * REDESIGN setting off), whose equipment list opens the page of the row tapped, with the row's ids.
 * Restore the frame loops with withEndlessFrameLoops.
 */
internal fun equipmentFromMyNetwork(name: String): Activity {
    withoutEndlessFrameLoops()
    (Phone.app as IBradavoApplication).configurations.addBoolConfig("REDESIGN", false)
    val page = Phone.launch(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE"))
    tapWhenShown(page, page.getString(com.jalrizo.smarthome.R.string.equipmentTab))
    tapWhenShown(page, name)
    val intent = Phone.started("com.bradavo.networksui.VIEW_EQUIPMENT")
    assertTrue(allTexts(page).toString(), intent != null)
    Phone.closeAll()
    return Phone.launch(intent!!)
}
