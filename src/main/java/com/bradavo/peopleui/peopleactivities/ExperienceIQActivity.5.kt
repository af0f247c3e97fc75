/*
 * Hosts a Compose screen and wires it to many view-model streams. onCreate sets the status-bar
 * icon style from the night-mode value and sets the content. It then seeds two MutableState
 * holders from a dashboard object kept in the application's CacheStore. Finally it starts
 * coroutines on lifecycleScope. One group is restarted each time the activity enters STARTED,
 * through repeatOnLifecycle, and the other collects view-model flows once for the activity's whole
 * life.
 */
package com.bradavo.peopleui.peopleactivities
import android.app.Application
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.calixapp.CacheStore
import core.ICalixApplication
import datetime.DateAndTimeFormat
import app.people.PeopleListUiModel
import app.people.TimeLimitUiModel
import app.theme.HomeScreen
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.launch

/**
 * All screen state lives in plain activity fields, so it is lost and rebuilt through onCreate
 * whenever the activity is recreated.
 */
class ExperienceIQActivity: BaseActivity() {
    /**
     * These are lateinit, so reading any of these sheet states before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var detailSheetState: SheetState
    private lateinit var filterSheetState: SheetState
    /**
     * This is assigned in onCreate from the application and is the source of the "DASHBOARD" entry
     * copied into both UI states.
     */
    private lateinit var runtimeState: CacheStore
    private lateinit var dateSheetState: SheetState
    private  var assignPeopleDialog =false
    /**
     * The callbacks are lateinit too, so invoking either before it is assigned throws rather than
     * doing nothing.
     */
    private lateinit var onConfirm:()->Unit
    private lateinit var onDismiss:()->Unit
    private lateinit var deviceUiState: MutableState<PeopleListUiModel>
    /**
     * This starts with dateAndTimeFormat = null, and onCreate replaces it via copy with the cached
     * dashboard and a built format. Being a MutableState, any composable reading value recomposes
     * after each replacement.
     */
    private var uiState: MutableState<PeopleListUiModel> = mutableStateOf(PeopleListUiModel(dateAndTimeFormat = null))
    /**
     * Only dashboardResponse is set in onCreate, so the other TimeLimitUiModel fields keep their
     * default values.
     */
    private var dateFormatState:MutableState<TimeLimitUiModel> = mutableStateOf(TimeLimitUiModel())
    private lateinit var imageMode:ImageMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is called before setContent so the content is drawn edge to edge from its first
        // frame.
        enableEdgeToEdge()
        // getNightMode() is read up to twice here. A value of 1 sets isAppearanceLightStatusBars
        // to true and 2 sets it to false; any other value leaves the window's current setting
        // untouched.
        if (getThemeState().getNightMode() == 1)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        else if (getThemeState().getNightMode() == 2)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        // The content is set before uiState and dateFormatState are seeded below. Composables
        // reading their value through snapshot state still see those later writes and recompose.
        setContent {
            HomeScreen(
                appName = getAppName(),
                themeMode = getThemeState().getNightMode(),
            ) {
                ScaffoldLambda()
            }
        }

        // Initialize CacheStore during onCreate
        val app: Application = application
        // This is an unchecked cast: if the Application does not implement ICalixApplication it
        // throws ClassCastException and onCreate stops here.
        val bradavoApplication = app as ICalixApplication
        runtimeState = bradavoApplication.getRuntimeState()
        // The cache entry is type-checked before the cast, so a missing key or a value of another
        // type falls back to an empty model instead of throwing. For example, if "DASHBOARD" holds
        // no DashboardResponseModel, dashboardResponse becomes DashboardResponseModel().
        uiState.value =uiState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                "DASHBOARD") as DashboardResponseModel else DashboardResponseModel(),
            dateAndTimeFormat =   DateAndTimeFormat.DashboardConfigBuilder(this).build(),
        )
        // This repeats the same lookup on its own, so both states receive whatever the cache holds
        // at this moment; later cache changes are not copied into either.
        dateFormatState.value =dateFormatState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                "DASHBOARD") as DashboardResponseModel else DashboardResponseModel(),
        )
        // Each repeatOnLifecycle block starts when the activity reaches STARTED, is cancelled when
        // it drops below STARTED, and starts again on the next start. As a result, these nine
        // blocks pause while the activity is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ObserveStateCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                FlowCollectCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CollectSearchStateCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ProfileStateCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ResultStateCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchStateCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchLoadingCollectionCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PeopleSearchCollectionCoroutine()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                DeviceStateCollector()
            }
        }
        // From here on, collection is launched directly in lifecycleScope without
        // repeatOnLifecycle. These collectors keep running while the activity is stopped and end
        // only when the scope is cancelled on destroy.
        lifecycleScope.launch {
            getExperienceViewModel().getResultState().collect(ResultCollector())
        }
        lifecycleScope.launch {
            getExperienceViewModel().getErrorState().collect(ErrorCollector())
        }
        lifecycleScope.launch {
            getExperienceViewModel().getStatusState().collect(StatusCollector())
        }
        lifecycleScope.launch {
            getExperienceViewModel().getUiState().collect(UiStateCollector())
        }
        lifecycleScope.launch {
            getExperienceViewModel().getSearchResultState().collect(SearchResultCollector())
        }
        // The same getItemsState() flow is collected here and again in the next launch, each by a
        // different collector in its own coroutine.
        lifecycleScope.launch {
            getBedtimeViewModel().getItemsState().collect(SelectAllResultCollector())
        }
        lifecycleScope.launch {
            getBedtimeViewModel().getItemsState().collect(ItemsResultCollector())
        }
        lifecycleScope.launch {
            getBedtimeViewModel().getConnectState().collect(ConnectResultCollector())
        }
        lifecycleScope.launch {
            getBedtimeViewModel().getRefreshState().collect(RefreshResultCollector())
        }
        lifecycleScope.launch {
            getSearchViewModel().getDetailResultState().collect(DetailResultCollector())
        }
        lifecycleScope.launch {
            getSearchViewModel().getDetailState().collect(DetailFlowCollector())
        }
        lifecycleScope.launch {
            getSearchViewModel().getDetailSelectionState().collect(DetailSelectionCollector())
        }
        lifecycleScope.launch {
            getSearchViewModel().getDetailStatusState().collect(DetailStatusCollector())
        }
        lifecycleScope.launch {
            getLanguageViewModel().getPrimaryState().collect(PrimaryStateCollector())
        }
        lifecycleScope.launch {
            getLanguageViewModel().getPrimaryResultState().collect(PrimaryResultCollector())
        }
        lifecycleScope.launch {
            getLanguageViewModel().getPrimaryItemsState().collect(PrimaryItemsCollector())
        }
        lifecycleScope.launch {
            getLanguageViewModel().getExperienceState().collect(ExperienceStateCollector())
        }
        lifecycleScope.launch {
            getRouterModelsViewModel().getModelsResultState().collect(ResultStateCollector())
        }
        lifecycleScope.launch {
            getRouterModelsViewModel().getInputState().collect(InputStateCollector())
        }
        lifecycleScope.launch {
            getPersonViewModel().getRetryState().collect(RetryStateCollector())
        }
        lifecycleScope.launch {
            getPersonViewModel().getSearchState().collect(SearchStateCollector())
        }
        lifecycleScope.launch {
            getPersonViewModel().getRefreshState().collect(RefreshStateCollector())
        }
        lifecycleScope.launch {
            getPersonViewModel().getDeviceListState().collect(DeviceListStateCollector())
        }
        lifecycleScope.launch {
            getPersonViewModel().getAssignDevicesState().collect(AssignDevicesStateCollector())
        }
        // The three parent-control flows each get their own coroutine, so an error thrown inside
        // one collector cancels only that launch's job, not its siblings.
        lifecycleScope.launch {
            getParentControlViewModel().getDetailsState().collect(DetailsStateCollector())
        }
        lifecycleScope.launch {
            getParentControlViewModel().getDeviceActionState().collect(DeviceActionStateCollector())
        }
        lifecycleScope.launch {
            getParentControlViewModel().getPeopleActionState().collect(PeopleActionStateCollector())
        }
        lifecycleScope.launch {
            getControlsViewModel().getSaveResultState().collect(SaveResultCollector())
        }
        lifecycleScope.launch {
            getControlsViewModel().getSettingsUiState().collect(SettingsUiStateCollector())
        }
        lifecycleScope.launch {
            getControlsViewModel().getUiCopyState().collect(UiStateCopyCollector())
        }
        lifecycleScope.launch {
            getControlsViewModel().getSaveStatusState().collect(SaveStatusCollector())
        }
        // The station view model feeds seven collectors, each in its own coroutine, so a collector
        // that suspends holds up only its own flow.
        lifecycleScope.launch {
            getStationViewModel().getDeviceListState().collect(DeviceListCollector())
        }
        lifecycleScope.launch {
            getStationViewModel().getDeviceUpdateState().collect(DeviceUpdateCollector())
        }
        lifecycleScope.launch {
            getStationViewModel().getScheduleState().collect(ScheduleCollector())
        }
        lifecycleScope.launch {
            getStationViewModel().getConfigState().collect(ConfigCollector())
        }
        lifecycleScope.launch {
            getStationViewModel().getFilterState().collect(FilterCollector())
        }
        lifecycleScope.launch {
            getStationViewModel().getFilterResultState().collect(FilterResultCollector())
        }
        // This is the last collector started. Every launch above returns at once, so onCreate
        // finishes without waiting for any flow to emit.
        lifecycleScope.launch {
            getStationViewModel().getFilterStatusState().collect(FilterStatusCollector())
        }
    }
}
