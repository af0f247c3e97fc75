package dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.settings.SettingScreenLayouts
import com.jalrizo.smarthome.R

/**
 * The profile photo choices: take a photo or remove the current one. onDismiss runs when the sheet
 * is dragged or tapped away, onCancel after either choice.
 */
@Composable
fun ImagePickerSheet(
    onCameraClick: () -> Unit,
    onRemoveClick: () -> Unit,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    sheetState: SheetState
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(Modifier.navigationBarsPadding()) {
            val takePhoto = stringResource(R.string.image_take_photo)
            val remove = stringResource(R.string.image_remove)
            SettingScreenLayouts(takePhoto, takePhoto) { onCameraClick(); onCancel() }
            SettingScreenLayouts(remove, remove) { onRemoveClick(); onCancel() }
        }
    }
}
