package com.bradavo.placesui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import testsupport.Phone
import testsupport.clickNearest
import testsupport.nodes
import testsupport.subtreeTexts

/** A place's page as the user reaches it: the places list, then the place's row. */
fun openPlace(name: String): Activity {
    val list = Phone.launch(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY"))
    assertTrue(Phone.waitFor { name in Phone.visibleText(list) })
    clickNearest(nodes(list).first { name in subtreeTexts(it) && it.children.isEmpty() })
    val page = Phone.follow(list)
    assertTrue(page is PlaceDetailActivity)
    return page
}

/** A place's edit screen: the place's page, then its header's edit button. */
fun openPlaceEdit(name: String): Activity {
    val page = openPlace(name)
    val edit = Phone.app.getString(res.StringsRes.place_detail_secondary_action)
    val isEdit = { n: androidx.compose.ui.semantics.SemanticsNode -> n.config.getOrNull(SemanticsProperties.TestTag) == edit }
    assertTrue(Phone.waitFor { nodes(page).any(isEdit) })
    clickNearest(nodes(page).first(isEdit))
    return Phone.follow(page)
}
