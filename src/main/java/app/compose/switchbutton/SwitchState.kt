/*
 * Two switch states expressed as ENABLE and DISABLE constants.
 */
package app.compose.switchbutton

enum class SwitchState {

    ENABLE,
    DISABLE
}
