package resources

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object StringResources {
    val CREATE_PIN_MISMATCH_STRING_RESOURCE = R.string.CREATE_PIN_MISMATCH_STRING_RESOURCE
    val DEFAULT = R.string.DEFAULT
    val REENTER_PIN_MISMATCH_STRING_RESOURCE = R.string.REENTER_PIN_MISMATCH_STRING_RESOURCE
    val addingEmail = R.string.addingEmail
    val blockedListTitle = R.string.blockedListTitle
    val cachedDataMessage = R.string.cachedDataMessage
    val cached_data_message = R.string.cached_data_message
    val cached_data_notice = R.string.cached_data_notice
    val conflictError = R.string.conflictError
    val connectionError = R.string.connectionError
    val connectionErrorMessage = R.string.connectionErrorMessage
    val connection_error = R.string.connection_error
    val creatingAccount = R.string.creatingAccount
    val defaultErrorMessageId = R.string.defaultErrorMessageId
    val deviceStateError = R.string.deviceStateError
    val dialog_message = R.string.dialog_message
    val dismissButtonLabel = R.string.dismissButtonLabel
    val dismissed_breaches_title = R.string.dismissed_breaches_title
    val emailInvalidError = R.string.emailInvalidError
    val emailRequiredError = R.string.emailRequiredError
    val errorMessage = R.string.errorMessage
    val errorText = R.string.errorText
    val errorTitle = R.string.errorTitle
    val error_message = R.string.error_message
    val fieldEmptyError = R.string.fieldEmptyError
    val fieldRequiredError = R.string.fieldRequiredError
    val firstTip = R.string.firstTip
    val footerMessage = R.string.footerMessage
    val invalidFormatError = R.string.invalidFormatError
    val load_failed_message = R.string.load_failed_message
    val networkErrorMessage = R.string.networkErrorMessage
    val networkUnavailable = R.string.networkUnavailable
    val noInternetMessage = R.string.noInternetMessage
    val noNetworkError = R.string.noNetworkError
    val noNetworkMessage = R.string.noNetworkMessage
    val no_connection_message = R.string.no_connection_message
    val no_internet_connection = R.string.no_internet_connection
    val no_network_message = R.string.no_network_message
    val notAcceptableError = R.string.notAcceptableError
    val ok = R.string.ok
    val okButton = R.string.okButton
    val patternInvalidError = R.string.patternInvalidError
    val patternRequiredError = R.string.patternRequiredError
    val pending_notice = R.string.pending_notice
    val popupDetails = R.string.popupDetails
    val popupTitle = R.string.popupTitle
    val primaryWifiGridTitle = R.string.primaryWifiGridTitle
    val primaryWifiSetupTitle = R.string.primaryWifiSetupTitle
    val primaryWifiTitle = R.string.primaryWifiTitle
    val privacyPolicyUrl = R.string.privacyPolicyUrl
    val retryMessage = R.string.retryMessage
    val routerNotFoundError = R.string.routerNotFoundError
    val searchErrorMessage = R.string.searchErrorMessage
    val secondTip = R.string.secondTip
    val sectionFirstTip = R.string.sectionFirstTip
    val sectionFirstTipNote = R.string.sectionFirstTipNote
    val sectionHeader = R.string.sectionHeader
    val sectionSecondTip = R.string.sectionSecondTip
    val sectionThirdTip = R.string.sectionThirdTip
    val session_timeout_message = R.string.session_timeout_message
    val statusErrorMessage = R.string.statusErrorMessage
    val statusMessage = R.string.statusMessage
    val status_error = R.string.status_error
    val successMessage = R.string.successMessage
    val tab_home = R.string.tab_home
    val tab_my_networks = R.string.tab_my_networks
    val tab_people = R.string.tab_people
    val tab_services = R.string.tab_services
    val tab_things = R.string.tab_things
    val termsOfUseUrl = R.string.termsOfUseUrl
    val toastMessage = R.string.toastMessage
    val toastOnlyMessage = R.string.toastOnlyMessage
    val toast_error_message = R.string.toast_error_message
    val tokenCorruptedError = R.string.tokenCorruptedError
    val unavailable = R.string.unavailable
    val unavailableMessage = R.string.unavailableMessage
    val unavailable_message = R.string.unavailable_message
    val updateFailedMessage = R.string.updateFailedMessage
    val usingCachedData = R.string.usingCachedData
    val validationErrorMessage = R.string.validationErrorMessage

    @Composable
    fun string(@StringRes id: Int): String = stringResource(id)
}
