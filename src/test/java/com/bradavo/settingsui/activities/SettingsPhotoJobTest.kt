/*
 * Picks a gallery image on My account and checks that it is uploaded as the profile photo. Gallery
 * is registered as a content provider, and the resolver is given a small PNG for the picture's
 * URI. The test taps the photo, chooses the gallery entry in the picker dialog, and feeds the
 * resulting GET_CONTENT request a result holding that URI. It then runs the main looper one task
 * at a time until ApiStub records the avatar. Dialogs are separate windows, so both helpers
 * collect nodes from every showing dialog as well as from the screen.
 */
package com.bradavo.settingsui.activities

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.robolectric.Robolectric
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.res.dimens.StringIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.apistub.ApiStub
import testsupport.Phone
import testsupport.nodes
import testsupport.signIn

/** The profile photo, signed in, through My account against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsPhotoJobTest {

    @Before
    fun signedIn() {
        signIn()
    }

    // The semantics nodes of the screen and of any dialog over it.
    private fun nodes(activity: Activity): List<SemanticsNode> =
        nodes(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { nodes(it.window!!.decorView) }

    /**
     * Takes a lambda so that every check and the tap itself search the tree again. The node is
     * waited for before it is tapped.
     */
    private fun tap(node: () -> SemanticsNode?) {
        assertTrue(Phone.waitFrames { node() != null })
        node()!!.config[SemanticsActions.OnClick].action!!()
        Phone.waitFrames(500) { false }
    }

    // The clickable nodes of the dialogs shown over the screen, in drawing order.
    private fun dialogButtons(): List<SemanticsNode> {
        // Collects depth-first from the unmerged tree, so clickable children inside a merged
        // button are listed separately.
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            if (SemanticsActions.OnClick in n.config) out += n
            n.children.forEach { walk(it) }
        }
        fun view(v: View) {
            // Only Compose root views own a semantics tree. Every other view is just searched
            // through for its children.
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { view(it.window!!.decorView) }
        return out
    }

    // The gallery's index: one picture, me.png, by its display name.
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("me.png")) }
        override fun getType(uri: Uri): String = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPhotoPickedFromTheGalleryBecomesMyProfilePhoto() {
        // Registers the provider under the "test.gallery" authority, so the content URI below
        // resolves to it.
        Robolectric.setupContentProvider(Gallery::class.java, "test.gallery")
        val picture = Uri.parse("content://test.gallery/me.png")
        // A 4 by 4 bitmap compressed to PNG gives real image bytes for the page to decode.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The supplier creates a new stream each time the URI is opened, so reading it more than
        // once still works.
        shadowOf(Phone.app.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(png) }
        val page = Phone.launch(Intent("com.bradavo.settingsui.MYACCOUNT_PAGE"))
        val photoTag = Phone.app.getString(StringIds.profileImageLabel)
        tap { nodes(page).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == photoTag && SemanticsActions.OnClick in it.config } }
        // The picker lists camera, gallery, cancel: the second is the gallery.
        tap { dialogButtons().getOrNull(1) }
        // The gallery choice must have started a GET_CONTENT request expecting a result.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertTrue(pick != null && pick.intent.action == Intent.ACTION_GET_CONTENT)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The upload shows a spinning loader that never lets the looper go idle: run it task by task.
        val end = System.currentTimeMillis() + 10_000
        // Stops once the avatar key appears or ten seconds pass. The assertion below reports which
        // of the two happened.
        while (ApiStub.store["settings/accountavatar"] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            // A short sleep between tasks lets work on other threads move forward.
            Thread.sleep(2)
        }
        assertEquals("avatars/user.jpg", ApiStub.store["settings/accountavatar"])
    }
}
