package app.settings

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import repository.SettingsRepository as BradavoRepository
import app.network.error.Result
import app.auth.AuthResult
import app.validation.UiText
import app.validation6.NonBlankPatternValidator
import app.validation6.RequiredFieldValidator
import app.validation6.RequiredTextValidator
import app.validation7.ValidFormatValidator
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import settings.model.AdminData
import java.io.File

/**
 * Admin account screen `ViewModel`.
 * Handles editing the user's name, email and password, avatar upload and account removal.
 */
class AccountViewModel(application: Application) : AuthViewModel(application) {

    private val app = application

    private val profileRepository2 = DashboardRepository(application)
    private val remoteDataSource = BradavoRepository(application)
    private val formState = mutableStateOf(EditAdminFormState())

    private val firstNameValidator = RequiredTextValidator()
    private val lastNameValidator = RequiredFieldValidator()
    private val emailValidator = NonBlankPatternValidator()
    private val passwordValidator = ValidFormatValidator()
    private val defaultFormState = mutableStateOf(EditAdminFormState())

    private val accountRequests = MutableStateFlow<Result<*>>(Result.Initial())

    private val updateState = MutableStateFlow<Result<*>>(Result.Initial())
    val updateStateFlow = updateState.asStateFlow()

    private val avatarState = MutableStateFlow<Result<*>>(Result.Initial())
    val avatarStateFlow = avatarState.asStateFlow()

    private val removeState = MutableStateFlow<Result<*>>(Result.Initial())
    val removeStateFlow = removeState.asStateFlow()

    private val secondaryState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * The getter returns a new read-only view on each access, all backed by the same
     * secondaryState.
     */
    val secondaryStateFlow get() = secondaryState.asStateFlow()

    private val networkState = MutableStateFlow<Boolean>(true)
    val networkStateFlow = networkState.asStateFlow()
    var needsRefresh = false
    var pending = false
    var avatarFile: File? = null


    private fun refreshNetworkState(): Boolean {
        // Publishes the cached flag to networkStateFlow as well as returning it, so every request
        // guard also updates the offline indicator.
        networkState.value = (app as IBradavoApplication).getCache().getBooleanValue("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Blocks the calling thread until the stored token is read from preferences.
     */
    private fun fetchFcmToken() = runBlocking {
        (app as IBradavoApplication).getPreferenceStore().getString("key.fcm.token")
    }

    private fun buildAdminData(firstName: String, lastName: String, email: String, password: String, notificationToken: String) = runBlocking {
        AdminData(
            firstName,
            lastName,
            email,
            password,
            notificationToken
        )
    }

    private fun validatePassword(): Boolean {
        // The password is trimmed before validation, matching the trimmed value that is later
        // sent; the other fields are validated untrimmed.
        val result = passwordValidator.validate(getFormState().password.trim())
        this@AccountViewModel.setFormState(getFormState().copy(passwordError = result.errorMessage))
        return result.successful
    }

    /**
     * Resets the update screen states
     */
    fun resetUpdateState() {
        updateState.value = Result.Initial()
        // Also resets the network flag to true so a previous offline result no longer shows after
        // leaving the screen.
        networkState.value = true
    }

    /**
     * Clears the form's error messages
     */
    fun clearForm() {
        // Errors are set to empty strings rather than removed; the entered values are kept.
        this@AccountViewModel.setFormState(
            getFormState().copy(
                firstNameError = UiText.DynamicString(""),
                lastNameError = UiText.DynamicString(""),
                emailError = UiText.DynamicString(""),
                passwordError = UiText.DynamicString(""),
            )
        )
    }

    /**
     * Removes the dashboard user from the account's secondary admins (DELETE by email).
     */
    fun updateSecondaryAccount(dashboardResponseModel: DashboardResponseModel) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            secondaryState.value = Result.Loading()
            val token = profileRepository.data.first().token


            val email = dashboardResponseModel.user.email
            // getByEmail sends DELETE map/v3/mobile/account/secondary?email= with the dashboard
            // user's email, which removes that admin; on error the failure is reported with its
            // endpoint path and the result is still published unchanged.
            val tokenModel = remoteDataSource.getByEmail(token, email).let { result ->
                if (result is Result.Error) {
                    result.run { trackApiError("map/v3/mobile/account/secondary", this) }
                }
                result
            }
            secondaryState.value = tokenModel
        }
    }

    /**
     * Gets the current form state.
     *
     * @return EditAdminFormState
     */
    fun getFormState() = formState.value

    /**
     * Handles UI events by updating the form and validating the changed field.
     *
     * @param event AccountEvent
     */
    fun handleEvent(event: AccountEvent) {
        when (event) {
            is AccountEvent.FirstNameChanged -> {
                // The value is stored before validating because each validator reads the field
                // from the form state, not from the event.
                setFormState(getFormState().copy(firstName = event.value))
                validateFirstName()
            }

            is AccountEvent.LastNameChanged -> {
                setFormState(getFormState().copy(lastName = event.value))
                validateLastName()
            }

            is AccountEvent.EmailChanged -> {
                setFormState(getFormState().copy(email = event.value))
                validateEmail()
            }

            is AccountEvent.PasswordChanged -> {
                setFormState(getFormState().copy(password = event.value))
                validatePassword()
            }

        }
    }

    /**
     * make network call to remove user
     */
    fun removeUser() {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            removeState.value = Result.Loading()
            val token = profileRepository.data.first().token

            // Error results are reported and then passed through, so removeStateFlow receives
            // Success and Error alike.
            val tokenModel = remoteDataSource.deleteRecord(token).let { result ->
                if (result is Result.Error) {
                    result.run { trackApiError("map/v1/mobile/account/user/remove", this) }
                }
                result
            }
            removeState.value = tokenModel
        }
    }

    /**
     * Updates the form state with the given value.
     *
     * @param value EditAdminFormState
     */
    fun setFormState(value: EditAdminFormState) {
        formState.value = value
    }

    fun applyPasswordChange(password: String) {
        // Sets the password without validating it, so any existing password error stays as it was.
        this@AccountViewModel.setFormState(getFormState().copy(password = password))
    }

    /**
     * populates the dashboardUser info
     * @param dashboardResponseModel DashboardResponseModel
     * @return Unit
     */
    fun populateForm(dashboardResponseModel: DashboardResponseModel) {
        // The password is left as it is; only name, email and avatar come from the dashboard
        // model.
        this@AccountViewModel.setFormState(
            getFormState().copy(
                firstName = dashboardResponseModel.user.firstName,
                lastName = dashboardResponseModel.user.lastName,
                email = dashboardResponseModel.user.email,
                avatarUrl = dashboardResponseModel.user.avatarURL
            )
        )
    }

    /**
     * Validates the fields in order and reports the first invalid one as an error;
     * submits the update when all are valid.
     */
    fun reportFirstInvalidField(application: Context) {
        // Checks run in a fixed order: first name, last name, email, password. Only the first
        // failure is reported, and each validator writes its error into the form state before it
        // is read here.
        if (validateFirstName()) {
            if (!validateLastName()) {
                // Result code 100 marks a local validation failure, as opposed to a server
                // response.
                updateState.value = Result.Error(
                    errorType = 100,
                    errorDesc = getFormState().lastNameError?.asString(application).toString()
                )
            } else if (!validateEmail()) {
                updateState.value = Result.Error(
                    errorType = 100,
                    errorDesc = getFormState().emailError?.asString(application).toString()
                )
            } else if (!validatePassword()) {
                updateState.value = Result.Error(
                    errorType = 100,
                    errorDesc = getFormState().passwordError?.asString(application).toString()
                )
            } else {
                updateAccount(
                    buildAdminData(
                        getFormState().firstName.trim(),
                        getFormState().lastName.trim(),
                        getFormState().email.trim(),
                        getFormState().password.trim(),
                        fetchFcmToken()
                    )
                )
            }
        } else {
            updateState.value = Result.Error(
                errorType = 100,
                errorDesc = getFormState().firstNameError?.asString(application).toString()
            )
        }
    }

    /**
     * Submits the update when all fields are valid; otherwise validates every field
     * so that all errors are shown.
     */
    fun submitAccountUpdate(application: Context) {
        when {
            // The || chain stops at the first failing check, so later fields would keep stale
            // errors; the branch body reruns all four so every field shows its current error.
            !validateEmail() || !validatePassword() || !validateFirstName() || !validateLastName() -> {
                validateEmail()
                validatePassword()
                validateFirstName()
                validateLastName()
            }

            else -> {
                updateAccount(
                    buildAdminData(
                        getFormState().firstName.trim(),
                        getFormState().lastName.trim(),
                        getFormState().email.trim(),
                        getFormState().password.trim(),
                        fetchFcmToken()
                    )
                )
            }
        }
    }

    /**
     * Sends the account update and, on success, updates the cached dashboard user when the
     * email and password are unchanged; otherwise flags that a refresh is needed.
     *
     * @param adminData AdminData
     * @return Unit
     */
    fun updateAccount(adminData: AdminData) {
        // Returns without sending when the cached network flag is false, so updateStateFlow keeps
        // its previous value and only networkStateFlow shows the offline state.
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            updateState.value = Result.Loading()
            // Uses the first auth result.
            val token = profileRepository.data.first().token

            val tokenModel = remoteDataSource.postDashboard(token, adminData).let { result ->
                when (result) {
                    is Result.Success -> {
                        // The cache entry under "DASHBOARD" must be a DashboardResponseModel; the
                        // cast throws otherwise, and it runs only after the server reported
                        // success.
                        val model = (app as IBradavoApplication).getCache().read("DASHBOARD") as DashboardResponseModel
                        val userPassword = profileRepository.data.first().password

                        // Only the names are patched locally when email and password match what
                        // the session holds; a changed email or password sets needsRefresh so the
                        // caller reloads instead of trusting the cache.
                        if (model.user.email == adminData.email && userPassword == adminData.password) {
                            model.user.firstName = adminData.firstName
                            model.user.lastName = adminData.lastName
                            (app as IBradavoApplication).getCache().put("DASHBOARD", model)
                            // Cleared here so a success after an earlier email or password change
                            // does not leave a stale refresh request.
                            needsRefresh = false
                        } else needsRefresh = true
                    }

                    is Result.Error -> {
                        result.run { trackApiError("map/v2/mobile/account/update", this) }
                    }

                    else -> {}
                }
                result
            }
            updateState.value = tokenModel
        }
    }

    fun uploadAvatar(uri: File) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            avatarState.value = Result.Loading()
            val token = profileRepository.data.first().token

            // The file is sent as given; avatarStateFlow goes from Loading to whatever result the
            // upload returns.
            val tokenModel = remoteDataSource.uploadFile(token, uri).let { result ->
                if (result is Result.Error) {
                    result.run { trackApiError("map/v1/mobile/account/image/avatar/upload", this) }
                }
                result
            }
            avatarState.value = tokenModel
        }
    }

    /**
     * Updates the email value and calls the email validation.
     *
     * @param email String
     */
    fun updateEmail(email: String) =
        this@AccountViewModel.handleEvent(AccountEvent.EmailChanged(email))

    /**
     * Validates the first name
     *
     * @return Boolean
     */
    fun validateFirstName(): Boolean {
        val result = firstNameValidator.validate(getFormState().firstName)
        this@AccountViewModel.setFormState(getFormState().copy(firstNameError = result.errorMessage))
        return result.successful
    }

    /**
     * Updates the first-name value and calls the first-name validation.
     *
     * @param firstName String
     */
    fun updateFirstName(firstName: String) =
        this@AccountViewModel.handleEvent(AccountEvent.FirstNameChanged(firstName))

    fun validateLastName(): Boolean {
        val result = lastNameValidator.validate(getFormState().lastName)
        this@AccountViewModel.setFormState(getFormState().copy(lastNameError = result.errorMessage))
        return result.successful
    }

    /**
     * Updates the last-name value and calls the last-name validation.
     *
     * @param lastName String
     */
    fun updateLastName(lastName: String) {
        this@AccountViewModel.handleEvent(AccountEvent.LastNameChanged(lastName))
    }

    /**
     * Validates whether the update email is valid
     *
     * @return Boolean
     */
    fun validateEmail(): Boolean {
        val result = emailValidator.validate(getFormState().email)
        this@AccountViewModel.setFormState(getFormState().copy(emailError = result.errorMessage))
        return result.successful
    }

    /**
     * Updates the password value and calls the password validation.
     *
     * @param password String
     */
    fun updatePassword(password: String) =
        this@AccountViewModel.handleEvent(AccountEvent.PasswordChanged(password))

    // The names the account edit screen calls these by.
    private var userId = ""
    private var darkTheme = false

    fun setUserId(id: String) { userId = id }
    fun setDarkTheme(dark: Boolean) { darkTheme = dark }
    fun setDashboard(dashboardResponseModel: DashboardResponseModel) = populateForm(dashboardResponseModel)
    fun formState() = getFormState()
    fun setFirstName(firstName: String) = updateFirstName(firstName)
    fun setLastName(lastName: String) = updateLastName(lastName)
    fun setEmail(email: String) = updateEmail(email)
    // The screen's fourth field is the password.
    fun setPhoneNumber(password: String) = updatePassword(password)
    fun saveProfile(context: Context) = reportFirstInvalidField(context)
    // Set by a successful update that changed the email or password.
    fun hasEmailChanged() = needsRefresh
    fun clearError() = resetUpdateState()
    // Removes the secondary admin of the stored dashboard, as leaveAccount does for a given one.
    fun removeAdmin() = updateSecondaryAccount(
        (app as IBradavoApplication).getCache().read("DASHBOARD") as? DashboardResponseModel ?: DashboardResponseModel()
    )
    fun uploadProfileImage(file: File) = uploadAvatar(file)
    fun deleteAccount() = removeUser()
    // A secondary admin leaves by removing the dashboard user from the account's admins.
    fun leaveAccount(dashboardResponseModel: DashboardResponseModel) = updateSecondaryAccount(dashboardResponseModel)
    fun updateResult() = updateStateFlow
    fun imageUploadResult() = avatarStateFlow
    fun deleteAccountResult() = removeStateFlow
    fun leaveAccountResult() = secondaryStateFlow
}
