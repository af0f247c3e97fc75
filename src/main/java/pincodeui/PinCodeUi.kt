/*
 * Renders the PIN step from a form state object and sends every input change back out through
 * callbacks. One field serves both steps: isCreate picks which stored value it shows, and the
 * state's flags decide whether the error appears and whether proceed is enabled.
 */
package pincodeui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.PinCodeViewModel
import com.jalrizo.smarthome.R
import pinput.grouppin.GroupPinInput

/**
 * The create / confirm PIN screen: title, instruction, the six-digit PIN field with its error, and
 * proceed, enabled once the PIN is complete. After an error a tap on the field starts it again.
 */
@Composable
fun pinCodeUi(
    screenTitle: String,
    screenSubTitle: String,
    isCustomBuild: Boolean,
    isDarkTheme: Boolean,
    pinFormState: PinCodeViewModel.PinCodeFormState,
    onBackClick: () -> Unit,
    onProceedClick: () -> Unit,
    onPinChange: (String) -> Unit,
    onPinReEnter: () -> Unit
) {
    // The text colour follows the isDarkTheme flag passed in, not the system theme.
    val textColor = if (isDarkTheme) Color.White else Color.Black
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        TextButton(onClick = onBackClick) { Text(stringResource(R.string.back)) }
        Text(screenTitle, color = textColor, fontSize = 22.sp)
        Text(screenSubTitle, color = textColor)
        // The field's clickable is active only while pinInputState is true, and then a tap calls
        // onPinReEnter.
        GroupPinInput(
            modifier = Modifier.clickable(enabled = pinFormState.pinInputState) { onPinReEnter() },
            value = if (pinFormState.isCreate) pinFormState.createPinValue else pinFormState.reenterPinValue,
            onValueChange = onPinChange,
            isError = pinFormState.pinErrorState
        )
        // The error text appears only with pinErrorState, the same flag that puts the field into
        // its error look.
        if (pinFormState.pinErrorState) {
            Text(pinFormState.pinValidateError.asString(), color = Color.Red)
        }
        // Proceed stays disabled until isPinValid is true; this function does no checking of its
        // own.
        Button(
            onClick = onProceedClick,
            enabled = pinFormState.isPinValid,
            modifier = Modifier.fillMaxWidth()
        ) { Text(stringResource(R.string.continueText)) }
    }
}
