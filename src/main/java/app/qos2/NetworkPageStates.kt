package app.qos2

import model.DashboardRouterMapModel

/** The My Network page's load state: refresh flags, the selected tab, the router map and its error. */
data class NetworkDashboardState(
    val isRefreshing: Boolean = false,
    val isInitialLoading: Boolean = false,
    val tabIndex: Int = 0,
    val routerMap: DashboardRouterMapModel? = null,
    val errorMessage: String = "",
)

/** The router's model and partner, as analytics tag them. */
data class RouterInfoState(val modelNumber: String = "", val routerPartnerId: String = "")

/** The handlers of the Wi-Fi dialog's two buttons. */
data class DialogActionState(val onConfirm: () -> Unit = {}, val onDismiss: () -> Unit = {})

/** The message of the last Wi-Fi request error. */
data class ErrorMessageState(val errorMessage: String = "")

/** Whether the home-screen widget is active. */
data class WidgetState(val isActive: Boolean = false)
