/*
 * Shows a two-line support entry: a caption in a fixed resource color above a tappable value in
 * the caller's color. Tapping the value starts another app, and the contact type picks which one.
 * The same linkText string is both the shown text and the intent's data, so it must already be in
 * the form that branch expects. If no app can take the intent, the exception is caught and the
 * screen stays as it was.
 */
package app.ui.settings

import com.jalrizo.smarthome.R
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun ContactSupportText(
        color: Color,
        label: String,
        linkText: String,
        contactType: ContactType,
        testid: String
) {
    // Remembered so the clickable keeps one interaction source across recompositions; with the
    // null indication below, a tap shows no ripple or highlight.
    val isClicked = remember { MutableInteractionSource() }
    // Read during composition and captured by the click lambda, which uses it later to start the
    // activity.
    val context = LocalContext.current
    // heightIn sets only a minimum of 70dp, so the row can grow taller for long or enlarged text
    // instead of clipping it.
    Box(
            modifier = Modifier
                    .heightIn(min = 70.dp)
                    .padding(start = 18.dp, end = 20.dp),
            contentAlignment = Alignment.Center
    ) {
        Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center
        ) {
            Text(
                    text = label,
                    color = colorResource(id = R.color.supportInformationLabelColor),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
            )
            Text(
                    text = linkText,
                    modifier = Modifier.semantics {
                        // Sets testid as the test tag so UI tests can find and tap the value text.
                        testTag = testid
                    }.clickable(
                            indication = null,
                            interactionSource = isClicked,
                            onClick = {
                                when (contactType) {
                                    ContactType.PHONE -> {
                                        val intent = Intent(Intent.ACTION_DIAL).apply {
                                            // fromParts takes the number as the scheme-specific
                                            // part and encodes it, so a value such as "+1 555
                                            // 0100" gives a tel Uri with the spaces escaped;
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in and needs no call permission.
                                            data = Uri.fromParts("tel", linkText, null)
                                        }
                                        // If no app handles the intent, the
                                        // ActivityNotFoundException is caught and the tap does
                                        // nothing.
                                        try { context.startActivity(intent) } catch (e: ActivityNotFoundException) { }
                                    }

                                    ContactType.EMAIL -> {
                                        val intent = Intent(Intent.ACTION_SENDTO).apply {
                                            // The address is added to the Uri without encoding;
                                            // ACTION_SENDTO with a mailto Uri is meant to reach
                                            // apps that handle email.
                                            data = Uri.parse("mailto:$linkText")
                                        }
                                        try { context.startActivity(intent) } catch (e: ActivityNotFoundException) { }
                                    }

                                    ContactType.BILLING, ContactType.WEB -> {
                                        val intent = Intent(Intent.ACTION_VIEW).apply {
                                            // linkText must be an absolute URI that carries its
                                            // own scheme, because parse gives a Uri without a
                                            // scheme for a bare host, and that may match no
                                            // activity.
                                            data = Uri.parse(linkText)
                                        }
                                        try { context.startActivity(intent) } catch (e: ActivityNotFoundException) { }
                                    }

                                    ContactType.NONE -> TODO()
                                }
                            }
                    ),
                    color = color,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
            )
        }
    }
}
