package app.breach

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Alert detail. Every property except `dateOccurred` is optional when decoding.
 */
@Serializable
@SerialName("com.example.home.model.breackalertdetail.BreachAlertDetail")
data class BreachAlertDetail(
    val alertKey: String = "",
    val breachDatasetName: String = "",
    val bundleKey: String = "",
    val customerKey: String = "",
    val dateAlertCreated: Int = 0,
    val dateFound: Int = 0,
    val dateOccurred: Int,
    val description: String = "",
    val eventDate: Int = 0,
    val exposedData: ExposedData = ExposedData(),
    val feedbackStatus: String = "",
    val monitoringType: String = "",
    val percent: String = "",
    val primaryCustomerKey: String = "",
    val receivedOn: Int = 0,
    val recommendations: List<String> = listOf(),
    val riskScore: String = "",
    val source: String = "",
    val tags: List<String> = listOf(),
    val title: String = "",
    val vendorMetadata: VendorMetadata = VendorMetadata(),
    val whatWasExposed: List<String> = listOf()
)
