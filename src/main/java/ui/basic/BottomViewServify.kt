/*
 * Renders a bottom section with a centered not-installed message, then a start-aligned group
 * offering two actions: a Play Store button and a tappable portal image. The composable keeps no
 * state and only forwards taps to the two caller-supplied callbacks, so whatever each action does
 * is decided by the caller. The color parameter tints only the Play Store button and defaults to
 * the primary color resource, which is resolved during composition.
 */
package ui.basic

import com.jalrizo.smarthome.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun BottomViewServify(color: Color=colorResource(id = R.color.primary),
                      playStoreButtonClicked : () -> Unit,
                      servifyPortalClicked:()->Unit
                      ){
    // The outer column spans the full width and centers its children, so the message line is
    // centered while the inner column below sets its own alignment.
    Column (modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(bottom = 25.dp), horizontalAlignment = Alignment.CenterHorizontally){
        Text(
            text = stringResource(id = R.string.app_not_installed),
            modifier = Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.text_primary),
                fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = appFontFamily
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The inner column overrides that centering and aligns the button, the text and the image
        // to the start edge, using the same 18dp side insets as the message.
        Column (horizontalAlignment = Alignment.Start, modifier = Modifier.padding(start = 18.dp, end = 18.dp)){
            alertConfirmButton(testId ="" , label = stringResource(id = R.string.play_store), color = color , onClick = playStoreButtonClicked)
            Text(
                text = stringResource(id = R.string.or_purchase_expert),
                modifier = Modifier.padding(top=5.dp, bottom = 5.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.text_primary),
                    fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Start
                )
            )
            // The portal action is an image rather than a button, and the clickable modifier on
            // its fixed 180x50dp area is the only place servifyPortalClicked is invoked.
            Image(painter = painterResource(id = R.drawable.portal_button),
                contentDescription = stringResource(id = R.string.portal),
                modifier = Modifier
                    .size(width = 180.dp, height = 50.dp)
                    .clickable { servifyPortalClicked() }
            )


        }
    }
}
