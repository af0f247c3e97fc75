/*
 * Shows a scrolling form for a satellite's identifiers inside a Scaffold with a back-arrow top bar
 * and a pinned add button. Field values arrive as separate strings and the errors come from
 * RouterSetupFormState, so the caller owns all state and must update both on each change. The
 * three identifier fields share the private field helper, which adds a trailing icon whose tap
 * goes to its own callback. The name field uses the same floating-label component without that
 * icon.
 */
package redesignui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.icon.TopBarNavigationType
import app.compose.icon.drawTopBar
import app.home.RouterSetupViewModel3.RouterSetupFormState
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import com.jalrizo.smarthome.R
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel

/**
 * The satellite's details form: MAC address, serial number and FSAN (each typed or scanned with the
 * trailing icon) and its name, then the add button. Each field shows its error from [state].
 */
@Composable
fun SatelliteDetailsRedesignScreen(
    state: RouterSetupFormState,
    macAddress: String,
    serialNumber: String,
    fsan: String,
    isTablet: Boolean,
    isDark: Boolean,
    onMacAddressChange: (String) -> Unit,
    onSerialNumberChange: (String) -> Unit,
    onFsanChange: (String) -> Unit,
    onMacImageClick: () -> Unit,
    onSerialImageClick: () -> Unit,
    onFsImageClick: () -> Unit,
    onBackClick: () -> Unit,
    onAddClick: () -> Unit,
    name: String,
    onNameChange: (String) -> Unit
) {
    // Tablets get wider side margins so the fields keep a readable width.
    val sidePadding = if (isTablet) 64.dp else 16.dp
    // imePadding on the scaffold lifts the content and the bottom bar above the keyboard, so the
    // add button stays reachable while typing.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars).imePadding(),
        topBar = {
            drawTopBar(
                stringResource(StringIds.satelliteDetailsTitle),
                navigationType = TopBarNavigationType.ICON,
                navigationIcon = DrawableIds.backIcon,
                onBackClick = onBackClick
            )
        },
        bottomBar = {
            Box(modifier = Modifier.padding(horizontal = sidePadding, vertical = 16.dp)) {
                // The add button is always enabled, whatever errors the fields show; it only calls
                // onAddClick.
                FullWidthButton(
                    text = stringResource(StringIds.actionButtonLabel),
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = onAddClick
                )
            }
        },
        containerColor = LocalAppColors.current.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(LocalAppColors.current.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = sidePadding),
            verticalArrangement = Arrangement.Top
        ) {
            // The fixed spacers set the form's vertical rhythm: 16dp between fields and 24dp after
            // the description.
            Spacer(Modifier.height(16.dp))
            // The description uses the theme's body-text colour rather than the default text
            // colour.
            Text(stringResource(StringIds.satelliteDetailsDescription), color = LocalAppColors.current.bodyText)
            Spacer(Modifier.height(24.dp))
            // Each error arrives from state as text. An empty string means no error, and field
            // sets isError only when that text is non-empty.
            field(stringResource(StringIds.macAddressLabel), macAddress, state.macAddressError.asString(), onMacAddressChange, onMacImageClick)
            Spacer(Modifier.height(16.dp))
            field(stringResource(StringIds.serialNumberLabel), serialNumber, state.serialNumberError.asString(), onSerialNumberChange, onSerialImageClick)
            Spacer(Modifier.height(16.dp))
            field(stringResource(StringIds.fsanLabel), fsan, state.fsanError.asString(), onFsanChange, onFsImageClick)
            Spacer(Modifier.height(16.dp))
            // The name field is built inline with the same config shape but no trailing icon.
            // nameError.asString() is called twice, once for the error flag and once for the
            // message.
            TextFieldFloatingLabel(
                config = TextFieldConfig(
                    value = name,
                    label = stringResource(StringIds.nameLabel),
                    isError = state.nameError.asString().isNotEmpty(),
                    errorMessage = state.nameError.asString()
                ),
                onValueChange = onNameChange
            )
            // Adds 24dp of space after the name field at the end of the scrolling content.
            Spacer(Modifier.fillMaxWidth().height(24.dp))
        }
    }
}

// A text field whose trailing icon opens the full-screen scanner for this value.
@Composable
private fun field(label: String, value: String, error: String, onChange: (String) -> Unit, onScan: () -> Unit) {
    // The trailing icon uses R.drawable.ic_scan and its tap calls onScan. The text itself changes
    // only through onChange, so any scanned value reaches the field only when the caller passes it
    // back as value.
    TextFieldFloatingLabel(
        config = TextFieldConfig(
            value = value,
            label = label,
            isError = error.isNotEmpty(),
            errorMessage = error,
            showTrailingIcon = true,
            trailingIcon = R.drawable.ic_scan
        ),
        onValueChange = onChange,
        onTrailingIconClick = onScan
    )
}
