/*
 * Draws one pin box per allowed digit over a text field whose own text is never placed, because
 * innerTextField is not called. Edits pass through a digit-and-length filter before reaching the
 * caller. The caller must feed the accepted value back in, and each box's state is then recomputed
 * from that value. GroupPinInput only fills in defaults and delegates.
 */
package pinput.grouppin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ui.pin.basepin.BasePinInput
import ui.pin.basepin.PinState

@Composable
fun CustomGroupPinInput(
    modifier:Modifier,
    length:Int,
    value:String,
    onValueChange:(String)-> Unit,
    isError:Boolean
) {

    // The passed modifier goes to the text field, not to this full-width column.
    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BasicTextField( value= value,
            // Only digit input up to the pin length is accepted
            onValueChange = { if(it.length <= length && it.all { it.isDigit() }){
                // A rejected edit is dropped, so the field keeps the previous value.
                onValueChange(it)
            } },
            modifier= modifier,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            decorationBox = { innerTextField->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically) {
                    repeat(length){
                        // An error marks every box ERROR. Otherwise, with value "12" and length 6,
                        // box 0 is FILLED, box 1 is FOCUS and boxes 2–5 are ENABLED.
                        BasePinInput(if(isError) PinState.ERROR else when(it){
                            in 0..<value.length -> {
                                if(it==value.lastIndex) PinState.FOCUS else PinState.FILLED
                            }
                            else -> PinState.ENABLED
                        }
                        )
                    }

                }

            }
        )

    }

}
/**
 * Defaults to six digits. With the default no-op callback, value never changes, so the caller must
 * hold the state.
 */
@Composable
fun GroupPinInput(modifier:Modifier=Modifier,
                  length:Int=6,
                  value:String="",
                    onValueChange:(String)->Unit={},
                  isError:Boolean=false )
{
    CustomGroupPinInput(modifier,length,value,{ onValueChange(it) },isError)

}
