/*
 * Runs the network section screen. It sends bottom-menu and tab choices to other screens through
 * intents limited to this app's package. It feeds controller and store flows into collectors bound
 * to this activity, and it either loads the dashboard and network details or refreshes them. It
 * also opens service screens and shares Wi-Fi details as text plus a QR image. Its Compose
 * MutableState fields hold the screen state, and each lateinit one must be assigned before it is
 * read: runtimeState before loadDashboardState, and equipmentList before either service navigation
 * or sharing.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import ui.basic.BottomMenuItem
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardResponseModel
import commonres.Strings
import dashboard.DashboardStore
import datetime.DateAndTimeFormat
import kotlinx.coroutines.launch
import app.mynetwork.EquipmentListModel
import app.mynetwork.ServiceListModel
import app.mynetwork.escapeWifiField
import app.network.ui.NetworkUiModel
import app.network.ui.SecondaryNetworkDetailsUiModel
import org.koin.android.ext.android.getKoin
import tabbar.TabModel

class MyNetworkActivity : BaseActivity() {

    /** Dashboard controller */
    private val dashboardController: DashboardController by getKoin().inject()
    /**
     * Resolved lazily through Koin on first access; supplies the equipment flow and the
     * wifiDetails used by shareWifiCredentials.
     */
    private val store: DashboardStore by getKoin().inject()
    private lateinit var dashboardNoServiceConfig: DashboardAvailabilityModel
    /**
     * Read by openServicePage and shareWifiDetails for Arlo and Servify references and the primary
     * SSID; reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var equipmentList: MutableState<NetworkUiModel>
    /**
     * Starts false and is set true by handleEquipmentRemoval.
     */
    private var equipmentRemovedFlag: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var deviceState3: MutableState<EditDeviceNameDialogState>
    private lateinit var deviceState2: MutableState<SecondaryNetworkDetailsUiModel>
    private lateinit var configState: MutableState<DateAndTimeFormat>
    private lateinit var runtimeState: CacheStore
    private lateinit var dialogState: MutableState<NoServiceDialogsUiModel>
    private lateinit var messageState: MutableState<DevicesUiModel>
    private lateinit var progressState: MutableState<Boolean>
    private var dateAndTimeFormat: DateAndTimeFormat? = null
    private lateinit var busyState: MutableState<Boolean>

    /**
     * An empty activityName means no navigation. Home gets CLEAR_TOP plus SINGLE_TOP, so an
     * existing home instance is reused and the activities above it are finished. Every other tab
     * gets SINGLE_TOP only, so no second copy is pushed when that screen is already on top.
     */
    private fun launchActionIntent(tab: TabModel) {
        if (tab.activityName.isNotEmpty()) {
            val intent = Intent(tab.activityName).setPackage(packageName)
            if (tab.activityName == "com.bradavo.home.HOME_PAGE")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }
    /**
    - The function navigates to different sections (pages/screens) of the application
    - based on which tab (bottom navigation menu item) the user selects.
     */
    private fun navigateToSection(tab: BottomMenuItem) {
        // Unlike launchActionIntent, these intents carry no flags. Menu items not listed here do
        // nothing.
        when (tab) {
            BottomMenuItem.HOME -> {
                startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
            }
            BottomMenuItem.PEOPLE -> {
                startActivity(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY").setPackage(packageName))
            }
            BottomMenuItem.PLACES -> {
                startActivity(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY").setPackage(packageName))
            }
            BottomMenuItem.THINGS -> {
                startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
            }
            BottomMenuItem.SETTINGS -> {
                startActivity(Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName))
            }
            else -> {}
        }
    }

    /**
     * Observe state flows from controller
     */
    private fun observeStateFlows() {
        // Each flow gets its own coroutine because collect suspends for as long as the flow emits.
        // lifecycleScope cancels all three when the activity is destroyed.
        lifecycleScope.launch {
            dashboardController.primaryOperatorState.collect(PrimaryOperatorStateCollector(this@MyNetworkActivity))
        }

        lifecycleScope.launch {
            dashboardController.secondaryOperatorState.collect(SecondaryOperatorStateCollector(this@MyNetworkActivity))
        }

        lifecycleScope.launch {
            dashboardController.qosState.collect(QosStateCollector(this@MyNetworkActivity))
        }
    }

    private fun refreshDashboard() {
        // The cast to Boolean? throws ClassCastException if the value is neither null nor a
        // Boolean.
        dashboardController.updateSsoState(
            ssoState.value as Boolean?,
        )
        // Once data is loaded, only the dashboard and Arlo refreshes run. Otherwise the full
        // dashboard and network-detail loads run with the session token, client id, serial number
        // and org id.
        if (dashboardController.isDataLoaded()) {

            ((application) as IBradavoApplication).logger.log("rtrtjyuyumyu", "sadaca")
            dashboardController.refresh()
            dashboardController.refreshArloData()
        } else {
            dashboardController.loadDashboard(token, clientId, selectedSerialNo, selectedOrgId)
            dashboardController.loadNetworkDetails(token, clientId, selectedSerialNo)
        }
    }

    private fun handleEquipmentRemoval(equipmentList: EquipmentListModel) {
        ((application) as IBradavoApplication).logger.log(
            "equipment",
            "Remove equipment $equipmentList"
        )
        equipmentRemovedFlag.value = true
        // Keeps the MAC address of the removed item.
        equipmentId = equipmentList.macAddr
    }

    private fun translateErrorMessage(errorCode: Int, rawMessage: String): String {
        // Only this exact message, ignoring case, maps to the localized tokenCorrupted text. Any
        // other message goes to mapGenericError together with its code.
        return if (rawMessage.equals("Your token is corrupted, user information can not be found", ignoreCase = true)) {
            getString(Strings.tokenCorrupted)
        } else {
            mapGenericError(errorCode, rawMessage)
        }
    }

    /**
     * Observe equipment state flow from the store
     */
    private fun observeEquipmentFlow() {
        lifecycleScope.launch {
            // The collector receives this activity, so it can write the activity's state as
            // results arrive.
            store.equipmentState.collect(ResultStateCollector(this@MyNetworkActivity))
        }
    }




    /**
     * Load and initialize dashboard state from CacheStore
     */
    private fun loadDashboardState() {
        // This default formatter is always the one passed to the secondary-network model, separate
        // from configState.
        val defaultDataTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()

        // Each cache entry is type-checked before the cast. A missing or wrong-typed entry falls
        // back to an empty default model, so a cache miss does not throw.
        val features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            (runtimeState.get("FEATURES") as DashboardAvailabilityModel)
        } else {
            DashboardAvailabilityModel()
        }

        val details = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            (runtimeState.get("DASHBOARD") as DashboardResponseModel)
        } else {
            DashboardResponseModel()
        }

        // Assigns a new state object rather than updating the value of an existing one.
        deviceState2 = mutableStateOf(
            SecondaryNetworkDetailsUiModel(defaultDataTimeFormat, details, features)
        )
    }



    private var equipmentId = ""


    private fun openServicePage(item: ServiceListModel) {

        // The three names match case-insensitively, so "ciep" counts too. These services open the
        // global service page with both the display name and the key name.
        if (item.serviceName.equals("CIEP", true)
            || item.serviceName.equals("MYCOMMIQ", true)
            || item.serviceName.equals("CIES", true)
        ) {
            val intent = Intent("com.bradavo.networksui.GLOBAL_SERVICE_PAGE").setPackage(packageName)
            intent.putExtra("serviceDisplayName", item.serviceDisplayName)
            intent.putExtra("serviceKeyName", item.serviceName)
            startActivity(intent)
        } else if (item.serviceName.equals("arlo", true)) {
            val intent = Intent("com.bradavo.networksui.ARLO_LIST_PAGE").setPackage(packageName)
            // The Arlo and Servify pages get their reference id and email from the current
            // equipmentList value. Any other service falls through to RG_SERVICE with only the key
            // name.
            intent.putExtra("arloRefId",  equipmentList.value.arloRefId)
            intent.putExtra("arloRefEmail", equipmentList.value.arloRefEmail)
            startActivity(intent)
        } else if(item.serviceName.equals("servify", true)){
            val intent = Intent("com.bradavo.networksui.SERVIFY_PAGE")
            intent.setPackage(packageName)
            intent.putExtra("servifyRefId",  equipmentList.value.servifyRefId)
            intent.putExtra("servifyRefEmail", equipmentList.value.servifyRefEmail)
            startActivity(intent)
        }
        else {
            val intentObj = Intent("com.bradavo.networksui.RG_SERVICE")
            intentObj.setPackage(packageName)
            intentObj.putExtra("serviceKeyName", item.serviceName)
            startActivity(intentObj)
        }
    }

    private fun shareWifiDetails(ssid: String, password: String, security: String) {
        val sb = StringBuilder()
        sb.append(getString(Strings.shareGreeting))
        sb.append("\n")
        sb.append(getString(Strings.shareIntro))
        sb.append("\n")
        sb.append(getString(Strings.shareWifiTitle))
        sb.append("\n")
        sb.append("SSID : $ssid")
        sb.append("\n")
        // The password line is added only when security is non-empty and not "0". For example,
        // security "0" leaves it out of the text.
        if (security.isNotEmpty() && !security.equals("0", ignoreCase = true)) {
            sb.append("${getString(Strings.passwordLabel)} $password")
            sb.append("\n")
        }
        val textToShare = sb.toString()

        // The QR encryption comes from the primary SSID's encryptType, not from the security
        // argument. encryptType "0" gives nopass with an empty password. Anything else, including
        // a null response, gives WPA with the stored primary password.
        val routerSsidPrimaryResponse = equipmentList.value.routerSsidPrimaryResponse
        val encryptionMethod =
            if (routerSsidPrimaryResponse?.primary?.encryptType == "0")
                "nopass"
            else "WPA"
        val password = if (routerSsidPrimaryResponse?.primary?.encryptType == "0")
            ""
        else
            routerSsidPrimaryResponse?.primary?.password

        // Wi-Fi network QR code payload
        val qrCode = "WIFI:T:$encryptionMethod;S:${escapeWifiField(ssid)};P:${escapeWifiField("$password")};;"

        // The size 512 goes to createQrBitmap. The saved image's URI is then attached as the share
        // stream.
        val bitmapImage = createQrBitmap(qrCode, 512)

        val uri: Uri = saveQrCodeToGallery(bitmapImage)

        val share = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, textToShare)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/jpeg"
            putExtra(Intent.EXTRA_SUBJECT, getString(Strings.shareWifiTitle))
            // The read-URI grant lets the app the user picks from the chooser open the attached
            // image.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(share, getString(Strings.shareChooserTitle)))
    }

    private fun shareWifiCredentials(dateAndTimeFormat: DateAndTimeFormat) {

        // Greeting, intro and network-details header, each followed by a blank line.
        var dateToShare =
            "\n" + "${getString(Strings.shareGreeting)}" + "\n" + "\n" + "${getString(Strings.shareIntro)}" + "\n" + "\n" + "${getString(Strings.shareNetworkDetails)}" + "\n" + "\n"
        // Start and end times are added only for networkType 1 with a schedule, each formatted
        // with the given format's pattern.
        if (store.wifiDetails.networkType == 1 && !store.wifiDetails.hasNoSchedule) {
            dateToShare =
                dateToShare + "${getString(Strings.startTimeLabel)}" + " " + dateAndTimeFormat.format(
                    store.wifiDetails.schedule.startTime, dateAndTimeFormat.pattern
                ) + "\n" + "${getString(Strings.endTimeLabel)}" + " " + dateAndTimeFormat.format(
                    store.wifiDetails.schedule.endTime, dateAndTimeFormat.pattern
                ) + "\n"
        }
        var textToShare =
            dateToShare + "SSID : ${store.wifiDetails.ssid}"
        // A securityType of 0 leaves the password out of the text, matching the nopass QR case
        // below.
        if (store.wifiDetails.securityType != 0) {
            textToShare =
                textToShare + "\n" + "${getString(Strings.passwordLabel)}" + " " + store.wifiDetails.password
        }
        // Wi-Fi network QR code payload
        val qrCode =
            String.format("WIFI:S:%1\$s;T:%2\$s;P:%3\$s;;", escapeWifiField(store.wifiDetails.ssid),
                if (store.wifiDetails.securityType == 0) "nopass" else "WPA",
                if (store.wifiDetails.securityType == 0) "" else escapeWifiField(store.wifiDetails.password)
            )

        val bitmapImage =
            createQrBitmap(
                qrCode,
                512
            )
        val uri: Uri =
            saveQrCodeToGallery(
                bitmapImage
            )
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, textToShare)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.type = "image/jpeg"

        // The subject follows networkType: 1 uses the guest subject, 2 the secondary subject, and
        // any other value the generic Wi-Fi subject.
        if (store.wifiDetails.networkType == 1) {
            share.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.guestWifiSubject))
        } else if (store.wifiDetails.networkType == 2) {
            share.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.secondaryWifiSubject))
        } else {
            share.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.wifiSubject))
        }

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, getString(Strings.shareChooserTitle)))
    }

}
