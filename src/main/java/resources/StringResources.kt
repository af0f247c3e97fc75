/*
 * Re-exports R.string ids under their resource names for errors, network notices, tips, tab titles
 * and dialogs, plus a string helper that turns an id into text inside a composable. Entries are
 * const Ints; only string reads a resource, and it does so through Compose's stringResource in the
 * current configuration.
 */
package resources

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object StringResources {
    /**
     * The two PIN mismatch entries and DEFAULT keep upper-case names; an entry's name always
     * matches its R.string name.
     */
    const val CREATE_PIN_MISMATCH_STRING_RESOURCE = R.string.CREATE_PIN_MISMATCH_STRING_RESOURCE
    const val DEFAULT = R.string.DEFAULT
    const val REENTER_PIN_MISMATCH_STRING_RESOURCE = R.string.REENTER_PIN_MISMATCH_STRING_RESOURCE
    const val addingEmail = R.string.addingEmail
    const val blockedListTitle = R.string.blockedListTitle
    const val cachedDataMessage = R.string.cachedDataMessage
    /**
     * Names that differ only in style, such as cachedDataMessage and cached_data_message, are
     * separate resources with separate ids; picking one over the other reads a different string.
     */
    const val cached_data_message = R.string.cached_data_message
    const val cached_data_notice = R.string.cached_data_notice
    const val conflictError = R.string.conflictError
    const val connectionError = R.string.connectionError
    const val connectionErrorMessage = R.string.connectionErrorMessage
    const val connection_error = R.string.connection_error
    const val creatingAccount = R.string.creatingAccount
    const val defaultErrorMessageId = R.string.defaultErrorMessageId
    const val deviceStateError = R.string.deviceStateError
    const val dialog_message = R.string.dialog_message
    const val dismissButtonLabel = R.string.dismissButtonLabel
    const val dismissed_breaches_title = R.string.dismissed_breaches_title
    const val emailInvalidError = R.string.emailInvalidError
    const val emailRequiredError = R.string.emailRequiredError
    const val errorMessage = R.string.errorMessage
    const val errorText = R.string.errorText
    const val errorTitle = R.string.errorTitle
    const val error_message = R.string.error_message
    const val fieldEmptyError = R.string.fieldEmptyError
    const val fieldRequiredError = R.string.fieldRequiredError
    const val firstTip = R.string.firstTip
    const val footerMessage = R.string.footerMessage
    const val invalidFormatError = R.string.invalidFormatError
    const val load_failed_message = R.string.load_failed_message
    const val networkErrorMessage = R.string.networkErrorMessage
    const val networkUnavailable = R.string.networkUnavailable
    const val noInternetMessage = R.string.noInternetMessage
    const val noNetworkError = R.string.noNetworkError
    const val noNetworkMessage = R.string.noNetworkMessage
    const val no_connection_message = R.string.no_connection_message
    const val no_internet_connection = R.string.no_internet_connection
    const val no_network_message = R.string.no_network_message
    const val notAcceptableError = R.string.notAcceptableError
    /**
     * ok and okButton are likewise two ids, each read on its own.
     */
    const val ok = R.string.ok
    const val okButton = R.string.okButton
    const val patternInvalidError = R.string.patternInvalidError
    const val patternRequiredError = R.string.patternRequiredError
    const val pending_notice = R.string.pending_notice
    const val popupDetails = R.string.popupDetails
    const val popupTitle = R.string.popupTitle
    const val primaryWifiGridTitle = R.string.primaryWifiGridTitle
    const val primaryWifiSetupTitle = R.string.primaryWifiSetupTitle
    const val primaryWifiTitle = R.string.primaryWifiTitle
    /**
     * privacyPolicyUrl and termsOfUseUrl hold ids of strings, so a caller must resolve them, for
     * example with string, before it has a URL to open.
     */
    const val privacyPolicyUrl = R.string.privacyPolicyUrl
    const val retryMessage = R.string.retryMessage
    const val routerNotFoundError = R.string.routerNotFoundError
    const val searchErrorMessage = R.string.searchErrorMessage
    const val secondTip = R.string.secondTip
    const val sectionFirstTip = R.string.sectionFirstTip
    const val sectionFirstTipNote = R.string.sectionFirstTipNote
    const val sectionHeader = R.string.sectionHeader
    const val sectionSecondTip = R.string.sectionSecondTip
    const val sectionThirdTip = R.string.sectionThirdTip
    const val session_timeout_message = R.string.session_timeout_message
    const val statusErrorMessage = R.string.statusErrorMessage
    const val statusMessage = R.string.statusMessage
    const val status_error = R.string.status_error
    const val successMessage = R.string.successMessage
    /**
     * The five tab_* ids are separate constants with no list joining them.
     */
    const val tab_home = R.string.tab_home
    const val tab_my_networks = R.string.tab_my_networks
    const val tab_people = R.string.tab_people
    const val tab_services = R.string.tab_services
    const val tab_things = R.string.tab_things
    const val termsOfUseUrl = R.string.termsOfUseUrl
    const val toastMessage = R.string.toastMessage
    const val toastOnlyMessage = R.string.toastOnlyMessage
    const val toast_error_message = R.string.toast_error_message
    const val tokenCorruptedError = R.string.tokenCorruptedError
    const val unavailable = R.string.unavailable
    const val unavailableMessage = R.string.unavailableMessage
    const val unavailable_message = R.string.unavailable_message
    const val updateFailedMessage = R.string.updateFailedMessage
    const val usingCachedData = R.string.usingCachedData
    const val validationErrorMessage = R.string.validationErrorMessage

    @Composable
    fun string(@StringRes id: Int): String = stringResource(id)
}
