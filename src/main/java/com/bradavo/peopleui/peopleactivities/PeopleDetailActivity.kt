package com.bradavo.peopleui.peopleactivities

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import app.network.error.Result
import app.validation.UiText
import androidx.activity.compose.ManagedActivityResultLauncher
import com.bradavo.baseui.activities.BaseActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import people.model.AddedWebsiteResponse
import people.model.AppSearchResponse
import people.model.WebListResponse
import resources.StringResources
import resources.StringRes

class PeopleDetailActivity : BaseActivity() {

    /**
     * Used where a callback is required but nothing should happen.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }




    /**
     * On denial only a toast is shown; the launcher is not called.
     */
    private class PermissionResultCallback(
        private val launcher: ManagedActivityResultLauncher<Void?, Bitmap?>,
        private val context: Context
    ) : (Boolean) -> Unit {
        override fun invoke(isGranted: Boolean) {
            if (isGranted) {
                // The launcher takes a Void? input, so null is the only value passed.
                launcher.launch(null)
            } else {
                Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
            }
        }
    }



/**
 * invoke() suspends for as long as connectionState() keeps emitting.
 */
class LoadingFlowCollector(private val activity: PeopleDetailActivity) {

        suspend operator fun invoke() {
            activity.getDetailRepo().connectionState().collect(LoadingFlagCollector(activity))
        }

        private class LoadingFlagCollector(
            private val activity: PeopleDetailActivity
        ) : kotlinx.coroutines.flow.FlowCollector<Boolean> {

            // true clears the error message, false shows it
            override suspend fun emit(value: Boolean) {
                with(activity) {
                    if (value) {
                        imageDesc.value = ""
                        showModal.value = false
                    } else {
                        // The message is set before showModal turns true, so the modal opens with
                        // its text already in place.
                        imageDesc.value = getString(StringResources.connection_error)
                        showModal.value = true
                    }
                }
            }
        }
    }




    private class ExpandSheetCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            // expandDesc is set before refresh() so that an error from that refresh reaches
            // DetailStateCollector with expandDesc true and opens the modal.
            activity.expandDesc.value = true
            activity.uiStateViewModel.refresh()
            activity.sheetState.o()
        }
    }

    private class HideSheetAction(
        private val activity: PeopleDetailActivity
    ) : () -> Unit {
        override fun invoke() {
            activity.showBottomSheet.value = false
        }
    }

    private class ShowSheetWithFlagCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            // showOn is set before the suspending sheetState call, so the flag is already true
            // when that call runs.
            activity.showOn.value = true
            activity.sheetState.o()
        }
    }

    private class ShowSheetCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            // Devices are loaded before the sheetState call runs.
            activity.loadDevicesAction()
            activity.sheetState.o()
        }
    }

    private class ResumeInternetSheetCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            activity.showResumeFlag.value = true
            activity.resumeInternetSheetState.o()
        }
    }


    /**
     * Handles Result<Boolean> the same way as RefreshStateCollector: success reloads volume, and
     * an error opens the modal with a translated message.
     */
    private class ResultStateCollector(
        private val activity: PeopleDetailActivity
    ) : kotlinx.coroutines.flow.FlowCollector<Result<Boolean>> {

        override suspend fun emit(value: Result<Boolean>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        volume.reload()
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        // These collectors translate errors with translateEntry;
                        // DetailStateCollector uses translateAppMessage.
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }

                // Loading only raises the flag; the modal and message keep whatever state they
                // had.
                Result.Loading -> with(activity) {
                    loadingFlag.value = true
                }

                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }


    private class DetailStateCollector(
        private val activity: PeopleDetailActivity
    ) : kotlinx.coroutines.flow.FlowCollector<Result<AppSearchResponse>> {

        override suspend fun emit(value: Result<AppSearchResponse>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        // copy() keeps the other fields of cloudLog and replaces only
                        // devicesResponse.
                        val copy = cloudLog.value.copy(devicesResponse = value.data)
                        cloudLog.value = copy
                        loadingFlag.value = false
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        // On error the results are replaced with an empty AppSearchResponse, so
                        // results from an earlier success are not left on screen.
                        val copy = cloudLog.value.copy(devicesResponse = AppSearchResponse())
                        cloudLog.value = copy
                        loadingFlag.value = false
                        // The error modal only opens when the description is expanded, so a failed
                        // fetch while it is collapsed only clears the results and stops loading.
                        showModal.value = expandDesc.value
                        imageDesc.value = translateAppMessage(value.errorType, value.errorDesc)
                    }
                }

                Result.Loading -> with(activity) {
                    loadingFlag.value = true
                }

                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }
    private class DetailResultCollector(
        private val activity: PeopleDetailActivity
    ) : kotlinx.coroutines.flow.FlowCollector<Result<WebListResponse>> {

        override suspend fun emit(value: Result<WebListResponse>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        // Only webListResponse is replaced; the other fields of devicesResponse
                        // are kept.
                        devicesResponse.value = devicesResponse.value.copy(webListResponse = value.data)
                    }
                }
                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }
                Result.Loading -> with(activity) {
                    loadingFlag.value = true
                }
                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }

    private class ToastStateCollector(
        private val activity: PeopleDetailActivity
    ) : FlowCollector<Result<AddedWebsiteResponse>> {

        override suspend fun emit(value: Result<AddedWebsiteResponse>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        // A null response or a null blocked flag counts as not blocked and shows
                        // the unblocked message.
                        val message = if (value.data?.blocked == true) {
                            getString(StringRes.blocked_message)
                        } else {
                            getString(StringRes.unblocked_message)
                        }
                        showMessage(message)
                        volume.reload()
                        // After the reload, the item is reset to one built from empty text.
                        volume.setItem(volume.factory.create("", UiText.DynamicString("")))
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }

                Result.Loading -> activity.loadingFlag.value = true

                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }

    private class RefreshStateCollector(
        private val activity: PeopleDetailActivity
    ) : FlowCollector<Result<Boolean>> {

        override suspend fun emit(value: Result<Boolean>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        volume.reload()
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }

                Result.Loading -> activity.loadingFlag.value = true
                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }


    private class BitmapLoadedCallback(
        private val imageState: MutableState<Bitmap?>,
        private val activity: PeopleDetailActivity,
        private val uriState: MutableState<Uri?>
    ) : (Bitmap) -> Unit {

        override fun invoke(bitmap: Bitmap) {
            imageState.value = bitmap
            // The stored Uri is cleared so the captured bitmap is the only image source kept.
            updatePhotoUri(uriState, null)
            // Only the bitmap is passed on; the other two arguments are null.
            activity.handleImage(null, bitmap, null)
            activity.changeState.value = false
        }
    }
}
