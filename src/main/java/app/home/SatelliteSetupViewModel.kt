/*
 * Collects a satellite's MAC address, serial number and FSAN from a form, checks them on submit,
 * and passes the accepted values on to the next screen. Input events and the update methods
 * replace the immutable RouterSetupFormState with changed copies. Each validate method writes its
 * error text back into that state and returns whether the field passed. submit clears old errors
 * and stops at the first failing field with a Result.Error on the ui state flow. If all three
 * pass, it stores the values in the application's cache store and starts the name-entry activity.
 */
package app.home

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import com.bradavo.calixapp.IBradavoApplication
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.network.error.Result
import app.validation.UiText
import app.validation3.MacAddressValidator
import app.validation3.MinLengthValidator
import app.validation3.NotBlankValidator
import app.validation3.StrongPasswordValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SatelliteSetupViewModel(application: Application) : AuthViewModel(application){

    private val application = application
    private val repository: DashboardRepository
    /**
     * Held in Compose state, so replacing the value with a copy is what lets composables reading
     * it recompose.
     */
    private var formState = mutableStateOf(RouterSetupFormState())

    private val macAddressValidator: MacAddressValidator
    private val serialValidator: MinLengthValidator
    private val fsanValidator: StrongPasswordValidator
    private val emptyValidator: NotBlankValidator

    /**
     * Starts as Result.Initial, becomes Result.Error with code 100 when a field fails in submit,
     * and is set back to Initial by resetForm.
     */
    private val uiState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())

    init {
        repository = DashboardRepository(application)

        macAddressValidator = MacAddressValidator()
        serialValidator = MinLengthValidator()
        fsanValidator = StrongPasswordValidator()
        emptyValidator = NotBlankValidator()
    }

    fun setFormState(state: RouterSetupFormState){
        formState.value = state
    }

    fun getFormState(): RouterSetupFormState{
        return formState.value
    }

    fun getUiState(): StateFlow<Result<*>>{
        return uiState.asStateFlow()
    }


    /**
     * Clears only the error texts and keeps the typed values. Validation stops at the first
     * failure, so without this a field not reached on this submit would keep its error from an
     * earlier one.
     */
    private fun resetForm(){
        setFormState(
            getFormState().copy(
                macAddressError = UiText.DynamicString(""),
                serialNumberError = UiText.DynamicString(""),
                fsanError = UiText.DynamicString("")
            )
        )
        uiState.value = Result.Initial()

    }

    sealed class SatelliteEvent{
        data class MacAddressChanged(val macAddress: String): SatelliteEvent()
        data class SerialNumberChanged(val serialNumber: String): SatelliteEvent()
        data class FsanChanged(val fsan: String): SatelliteEvent()
    }

    data class RouterSetupFormState(
        val macAddress: String = "",
        val macAddressError: UiText = UiText.DynamicString(""),
        val serialNumber: String = "",
        val serialNumberError: UiText = UiText.DynamicString(""),
        val fsan: String = "",
        val fsanError: UiText = UiText.DynamicString("")
    )

    fun onEvent(event: SatelliteEvent){
        when(event){
            is SatelliteEvent.MacAddressChanged -> {
                setFormState(getFormState().copy(macAddress = event.macAddress))
            }
            is SatelliteEvent.SerialNumberChanged -> {
                setFormState(getFormState().copy(serialNumber = event.serialNumber))
            }
            is SatelliteEvent.FsanChanged -> {
                setFormState(getFormState().copy(fsan = event.fsan))
            }
        }
    }

    fun submit(context: Context){
        resetForm()

        // The fields are checked in a fixed order: MAC, then serial, then FSAN. Only the first
        // failing field's message is reported.
        val validMacAddress = validateMacAddress()
        if(!validMacAddress) {
            uiState.value = Result.Error(
                100,
                getFormState().macAddressError.asString(context)
            )
            return
        }


        val validSerialNumber = validateSerialNumber()
        if(!validSerialNumber){
            uiState.value = Result.Error(
                100,
                getFormState().serialNumberError.asString(context)
            )
            return
        }


        val validFsan = validateFsan()
        if(!validFsan){
            uiState.value = Result.Error(
                100,
                getFormState().fsanError.asString(context)
            )
            return
        }

        // The cast throws ClassCastException if the Application does not implement
        // IBradavoApplication. For the MAC, " aa:bb:cc:dd:ee:ff " is trimmed, stripped to
        // "aabbccddeeff", cut into pairs and joined back as "aa:bb:cc:dd:ee:ff". Letter case is
        // kept. An odd-length input leaves a single-character last group.
        val cacheStore = (application as IBradavoApplication).getCacheStore()
        // Normalize the MAC address to colon-separated byte pairs
        cacheStore.put(
            "SATELLITE_MAC",
            formState.value.macAddress.trim().replace(":", "").chunked(2).joinToString(separator = ":")

        )
        cacheStore.put("SATELLITE_SERIAL",formState.value.serialNumber)
        cacheStore.put("SATELLITE_FSAN", formState.value.fsan)

        // setPackage limits the implicit intent to activities in this app's own package.
        val intent = Intent("com.bradavo.networksui.SATELLITE_NAME_ADD")
        intent.setPackage(application.packageName)
        context.startActivity(intent)
    }

    /**
     * Sets all three values in one state write and leaves the error texts untouched.
     */
    fun updateFormFields(macAddress: String, serialNumber: String, fsan: String){
        setFormState(
            getFormState().copy(
                macAddress = macAddress,
                serialNumber = serialNumber,
                fsan = fsan
            )
        )
    }

    fun onFsanChanged(fsan: String) {
        onEvent(SatelliteEvent.FsanChanged(fsan))
    }

    /**
     * The FSAN is only required to be non-blank.
     */
    fun validateFsan():Boolean {
        val fsanResult = emptyValidator.validate(getFormState().fsan)
        setFormState(getFormState().copy(fsanError = fsanResult.errorMessage))
        return fsanResult.successful
    }

    fun onMacAddressChanged(macAddress: String){
        onEvent(SatelliteEvent.MacAddressChanged(macAddress))
    }

    /**
     * Logs the whole form state, including all three entered values, before the MAC check runs.
     */
    fun validateMacAddress(): Boolean{
        (application as IBradavoApplication).getLogger().log("Satellite", formState.value.toString())
        val macAddressResult = macAddressValidator.validate(getFormState().macAddress)
        setFormState(getFormState().copy(macAddressError = macAddressResult.errorMessage))
        return macAddressResult.successful
    }
    fun onSerialNumberChanged(serialNumber: String){
        onEvent(SatelliteEvent.SerialNumberChanged(serialNumber))
    }

    /**
     * Serial numbers are judged by MinLengthValidator; the required length is set in that class.
     */
    fun validateSerialNumber(): Boolean{
        val serialNumberResult = serialValidator.validate(getFormState().serialNumber)
        setFormState(
            getFormState().copy(serialNumberError = serialNumberResult.errorMessage)
        )
        return serialNumberResult.successful
    }

}
