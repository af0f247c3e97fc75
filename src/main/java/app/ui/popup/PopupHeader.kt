package app.ui.popup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors

/** The top row of a bottom popup: a close icon at the end that calls [onClose]. */
@Composable
fun PopupHeader(onClose: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        IconButton(onClick = onClose) {
            Icon(painterResource(DrawableIds.closeIcon), contentDescription = null, tint = LocalAppColors.current.iconTint)
        }
    }
}
