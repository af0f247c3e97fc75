package app.utils

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.res.dimens.DrawableIds

/** The icon of a device by its type; the resources hold one device icon for every type. */
object SignalIconProvider {
    fun iconFor(type: Int): Int = DrawableIds.ic_device
}

/** Pads for the system bars and cutouts where [applyInsets] is set (edge-to-edge screens). */
@Composable
fun Modifier.insetsAware(applyInsets: Boolean): Modifier =
    if (applyInsets) windowInsetsPadding(WindowInsets.safeDrawing) else this
