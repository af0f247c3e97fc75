package ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.home.SetUpAccountFormState
import app.uimodel.ScamWatchIqData
import home.recompose.ScamWatchIqSetupAccountUi

/**
 * The account setup screen under the names the setup activity passes: the form step until the
 * account exists, then the thank-you step with the monitored emails, which are loaded again
 * through [finishActivity] once that step shows.
 */
@Composable
fun scamWatchIqSetupAccountUi(
    isActivityAwaitingNavigation: Boolean,
    setupAccountUiModel: SetUpAccountFormState,
    onFirstNameChanged: (String) -> Unit,
    onLastNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onBackClick: () -> Unit,
    onFinishClick: () -> Unit,
    dummyData: List<ScamWatchIqData>?,
    onDeleteClick: (ScamWatchIqData) -> Unit,
    isTestUi: Boolean,
    testUiPagerState: PagerState,
    onAddEmailClick: () -> Unit,
    onErrorDismiss: () -> Unit,
    finishActivity: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    ScamWatchIqSetupAccountUi(
        isLoading = isActivityAwaitingNavigation,
        formState = setupAccountUiModel,
        firstNameValidator = onFirstNameChanged,
        lastNameValidator = onLastNameChanged,
        emailValidator = onEmailChanged,
        termsCheckedValidator = onCheckedChange,
        onBack = onBackClick,
        onContinueClick = onFinishClick,
        data = dummyData,
        onItemClick = onDeleteClick,
        isContinueClick = isTestUi,
        pagerState = testUiPagerState,
        onAddEmailClicked = onAddEmailClick,
        onNavigateOut = onErrorDismiss,
        onTermsClick = onTermsOfUseClick,
        onPrivacyClick = onPrivacyPolicyClick
    )
    if (isTestUi) {
        LaunchedEffect(Unit) { finishActivity() }
    }
}
