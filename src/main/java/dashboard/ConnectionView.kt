/*
 * Draws a compact pill-shaped badge, with a fixed connected icon followed by the caller's label on
 * a rounded background tinted from color resources. ConnectedView takes only the text and a test
 * tag, and the colors, icon, font and sizes are all fixed here. The test tag is attached to the
 * text alone, so UI tests find the label rather than the whole badge.
 */
package dashboard

import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ConnectedView(label:String,testId: String) {
  // The box wraps its content but never shrinks below 26dp tall. The background is applied before
  // the padding, so the rounded fill also covers the 10dp start and 13dp end insets. Content sits
  // vertically centered at the start.
  Box(
            modifier = Modifier
                .wrapContentSize()
                .defaultMinSize(minHeight = 26.dp)
                .background( color =  colorResource(id = ColorIds.connectedBackground), shape =  RoundedCornerShape( 16.dp))
                .padding(start =  10.dp, end =  13.dp),
            contentAlignment = Alignment.CenterStart


                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically

                    ) {
                        // Color.Unspecified keeps the drawable's own colors instead of tinting it
                        // with the current content color.
                        Icon(
                            painter = painterResource(id = DrawableIds.connected),
                            contentDescription = "Icon",
                            modifier = Modifier.size( 14.dp),
                            tint = Color.Unspecified
                        )

                        Spacer(modifier = Modifier.width( 6.dp))

                        Text(
                            text = label,
                            fontSize = 14.sp,
                            fontFamily = appFontFamily(),
                            fontWeight = FontWeight.Normal,

                            color = colorResource(id = ColorIds.connectedText),
                            modifier = Modifier.semantics { testTag = testId }
                        )

                    }
                }
            }
