/*
 * Draws a mesh setup screen: a header with a back action, a titled row, a name text field and two
 * stacked buttons. It holds no state of its own. The caller owns the name, receives each edit
 * through onNameChange and passes the new value back as name on the next recomposition. The
 * buttons and the header's back arrow only forward to onClickNext, onClickAddAnother and
 * onBackClick, so navigation and saving happen in the caller. The color parameter goes to both
 * buttons.
 */
package router.setup.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.devices.TextFieldWithPlaceholder
import app.mynetwork.ButtonItem
import app.resources.ResourceIds
import resources.StringResources
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import ui.basic.headerLayout

/**
 * The text field is controlled: it shows only what arrives as name, so typing has no visible
 * effect unless onNameChange leads the caller to pass the updated text back in.
 */
@Composable
fun SetupMeshUI(
    color: Color, name: String,
    onNameChange: (String) -> Unit,
    onClickNext: () -> Unit,
    onClickAddAnother: () -> Unit,
    onBackClick: () -> Unit,
) {

    // The Scaffold is padded by the system bar insets. It hands its content padding in as p, and
    // the inner Box applies it so the body starts below the header. The header gets an empty
    // subtitle and a null close handler.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                false,
                title = StringResources.string(ResourceIds.resIdLowerT1),
                subTitle = "",
                backBtnOnClick = onBackClick,
                clsBtnOnClick = null,
            )
        },
        containerColor = Color.White,
    ) { p ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(p)
                .background(Color.White)
        ) {

            // Arrangement.Top stacks the children from the top, so any leftover height stays blank
            // below the buttons.
            Column(
                modifier = Modifier
                    .fillMaxSize(), verticalArrangement = Arrangement.Top,
            ) {
                // The row takes its title from a string resource and gets a null modifier, an
                // empty tooltip and an empty test id.
                ButtonItem(
                    title = StringResources.string(ResourceIds.resIdLowerR5),
                    modifier = null,
                    infoTooltip = "",
                    testId = "",
                ) {

                }

                Spacer(modifier = Modifier.height(5.dp))

                // The 16 dp horizontal padding insets the field and both buttons, but not the row
                // above them.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        verticalArrangement = Arrangement.Top
                    ) {

                        // Vertical spacing from the row downward is 5 dp, then 16 dp before the
                        // field, then 28 dp before the buttons, and 16 dp between the two buttons.
                        Spacer(modifier = Modifier.height(16.dp))

                        TextFieldWithPlaceholder(
                            label = StringResources.string(ResourceIds.resIdUpperW3),
                            value = name,
                            placeholder = StringResources.string(ResourceIds.resIdUpperC2),
                            testId = "",
                            onValueChange = onNameChange
                        )

                        Spacer(modifier = Modifier.height(28.dp))

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp),
                            verticalArrangement = Arrangement.Top
                        ) {

                            // Each button sits in a full-width box with a fixed height of 43 dp,
                            // so both buttons get the same height.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(43.dp)
                            ) {
                                // The current name is not passed to onClickNext, so the caller
                                // must read it from its own state.
                                PopupSubmitButton(
                                    color,
                                    label = StringResources.string(ResourceIds.resIdUpperC0),
                                    saveBtnTestId = "",
                                    onClick = {
                                        onClickNext()
                                    },
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(43.dp)
                            ) {
                                // The trailing lambda is the button's click handler and forwards
                                // only to onClickAddAnother.
                                PopUpCancelBtn(
                                    false,
                                    color,
                                    StringResources.string(ResourceIds.resIdLowerM),
                                    StringResources.string(ResourceIds.resIdUpperP)
                                ) {
                                    onClickAddAnother()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
