/*
 * Shows a captioned password value that the caller can switch between plain text and a row of
 * bullets, with an eye icon as the toggle. The component holds no state of its own.
 * isPasswordVisible comes from the caller, and tapping the icon only calls
 * onPasswordVisibilityChange. The caller must therefore flip its own flag and recompose before the
 * text and icon change. testId tags the plain-text value and eyeIcon tags the toggle image for UI
 * tests.
 */
package app.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily

/**
 * eyeIcon is a test-tag string, not an image. The painters are picked inside the function from
 * isPasswordVisible.
 */
@Composable
fun SharedNetworkPwdLayout(
    label: String,
    pwd: String,
    testId: String,
    eyeIcon: String,
    isPasswordVisible: Boolean,
    onPasswordVisibilityChange: () -> Unit
    ) {

    // Both painters are loaded on every composition. ic_eye_off pairs with the hidden state and
    // ic_eye_on with the shown state in the Image below.
    val eyeIconOff = painterResource(id = R.drawable.ic_eye_off) // 獲取眼睛圖示資源
    val eyeIconOn = painterResource(id = R.drawable.ic_eye_on) // true時的圖示

    // Remembered interaction source for the toggle's clickable. Together with indication = null,
    // taps on the eye draw no ripple.
    val  iinteractionSource = remember { MutableInteractionSource() }

    Column(
        verticalArrangement = Arrangement.Top, // 將內容置於頂部
        horizontalAlignment = Alignment.Start // 水平左對齊
    ) {
        // The caption uses the same text style as sharedNetworkInputLabel, but it also fills the
        // width and adds 4dp of vertical padding.
        Text(
            text = label, // 顯示標籤文字
            style = TextStyle(
                color = colorResource(id = R.color.text_label),
                fontSize = 15.sp, // 字體大小
                fontWeight = FontWeight.Normal, // 字體粗細
                fontFamily = appFontFamily,
                textAlign = TextAlign.Start
            ),

            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp) // 上下有間距
        )

        // 密碼輸入框與切換按鈕
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 10.dp), // 最小高度為 10dp
            horizontalArrangement = Arrangement.SpaceBetween, // 密碼輸入框 + Spacer 佔剩餘空間
            verticalAlignment = Alignment.CenterVertically // 垂直居中
        ) {
            // 密碼數據區
            if (isPasswordVisible)
                // In the plain branch, weight(1f) gives the text all the width left after the 8dp
                // spacer and the 22dp icon, and the end padding adds another 10dp before the
                // spacer. Only this branch carries testId, so tests can find the value node only
                // while it is visible. The hidden branch prints one bullet per character, so a
                // 6-character pwd shows 6 bullets at 18sp, whatever the characters are.
                Text(
                    modifier = Modifier.testTag(testId).weight(1f).padding(
                        end = 10.dp
                    ),
                    text = pwd,
                    overflow = TextOverflow.Ellipsis,

                    style = TextStyle(
                        color = colorResource(id = R.color.text_primary),
                        fontSize = 16.sp, // 字體大小
                        fontWeight = FontWeight.Normal, // 字體粗細
                        fontFamily = appFontFamily
                    )
                )
            else
                Text(
                    text = "•".repeat(pwd.length),
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.text_primary), // 文字顏色
                    fontSize = 18.sp, // 字體大小
                    fontWeight = FontWeight.Normal, // 字體粗細
                    overflow = TextOverflow.Visible,
                    softWrap = true // 允許自動換行
                )

            // A fixed 8dp gap. Because the weighted text takes up the rest of the width,
            // SpaceBetween has no free space left to distribute.
            Spacer(modifier = Modifier.width(8.dp)) // 密碼輸入框與按鈕之間的間距
            // Shows ic_eye_on while the password is visible and ic_eye_off while it is hidden,
            // always tinted text_primary. The 22x39dp size is also the whole tap area of the
            // toggle.
            Image(
                painter = if (isPasswordVisible) eyeIconOn else eyeIconOff,
                contentDescription = null,
                modifier = Modifier
                    .width(22.dp)
                    .height(39.dp)
                    .clickable (
                        interactionSource = iinteractionSource,
                        indication = null,

                        onClick = { onPasswordVisibilityChange() } // 點擊時切換顯示狀態

                    )
                    .semantics {
                        // Uses the eyeIcon argument as the semantics test tag, so tests can click
                        // the toggle by that id.
                        testTag = eyeIcon
                    },
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(colorResource(id = R.color.text_primary))
            )

        }
    }
}
