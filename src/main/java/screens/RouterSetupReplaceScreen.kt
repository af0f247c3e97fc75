package screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import com.jalrizo.smarthome.R
import router.setup.ui.RouterSetupFourthPageUi

/**
 * First guided step: unplug the old router. Drawn as the other step pages, with the unplug image.
 */
@Composable
fun RouterSetupReplaceScreen(color: Color, onBackPress: () -> Unit, onNextClick: () -> Unit) {
    RouterSetupFourthPageUi(
        textColor = color,
        stepText = stringResource(R.string.replace_router_title),
        imageResId = ResourceIds.resIdOneSixteen,
        onBackClick = onBackPress,
        onClickNext = onNextClick
    )
}
