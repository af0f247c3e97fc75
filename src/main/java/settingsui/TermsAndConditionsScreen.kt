/*
 * Shows a terms screen: a scaffold with a header bar, then a column holding a fixed item and a
 * platform TextView that renders the message as HTML with tappable links. The composable builds an
 * HtmlTextViewUpdater from the message and link color and passes it to AndroidView as the update
 * callback, so the text and styling are applied to the TextView that the factory creates.
 */
package settingsui

import ui.basic.headerLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.compose.ui.graphics.toArgb
import app.mynetwork.ButtonItem

/**
 * The color default is read from a resource at each call, and message is treated as HTML markup
 * rather than plain text.
 */
@Composable
fun TermsAndConditionsScreen(
    color: Color = colorResource(R.color.link_color),
    showTitle: Boolean = false,
    message: String,
    onBackClick: () -> Unit = {},
) {

    // Padding by the system bar insets keeps the header and content out from under the status and
    // navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                showLeftIcon = false,
                title = stringResource(id = R.string.terms_and_conditions),
                titleSubtitleColor = "",
                leftIconAction = onBackClick,
                rightSideContent = null
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                ButtonItem(
                    title = stringResource(id = R.string.terms_and_conditions_item_title),
                    testId = stringResource(id = R.string.terms_and_conditions_icon),
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(8.dp))

                // Keyed on message and color, so the same updater survives recompositions and a
                // new one is built only when either input changes, which makes the view take the
                // new text or link color.
                val updateContent = remember(message, color) {
                    HtmlTextViewUpdater(message, color)
                }
                // weight(1f) gives the view the height left below the item and spacer, and
                // verticalScroll lets long text scroll within that space.
                AndroidView(
                    factory = LinkTextViewFactory,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 18.dp, end = 18.dp)
                        .verticalScroll(rememberScrollState())
                        .align(Alignment.CenterHorizontally),
                    update = updateContent
                )
            }
        }
    }
}

/**
 * Implementing the (TextView) -> Unit function type lets an instance be passed straight to
 * AndroidView's update parameter.
 */
private class HtmlTextViewUpdater(
    private val message: String,
    private val linkColor: Color
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        styleTextView(textView)
    }

    private fun styleTextView(textView: TextView) {
        textView.apply {
            // Compact mode separates block-level HTML elements with single line breaks; this
            // overload needs API 24 or later.
            text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.text_color))
            // toArgb turns the Compose Color into the packed ARGB int that the view API expects.
            setLinkTextColor(linkColor.toArgb())
            // The HTML link spans only respond to taps when this movement method is set.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
