/*
 * Sends the user's chosen locale to the server and then switches the app's own language.
 * applyLanguage refreshes the network flag and returns when it reads false. Otherwise, inside
 * viewModelScope, it maps the incoming code to a language and region pair, seeding from the device
 * locale when no region is stored yet. It then calls the locale endpoint with that region. On
 * success it shows a localized confirmation and stores the region under LANGUAGE_COMMAND_IQ.
 * languageState moves from Initial to Loading to the returned Result. After the request, the app
 * language is set from the resolved language code, whether the Result is Success or Error.
 */
package app.settings

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import app.api.endpoint.AuthApi
import app.auth.AuthViewModel
import app.di4.AppInitializer
import app.network.error.Result
import app.prefs.LocaleHelper
import auth.model.LocaleRequestModel
import core.IAppServices
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.auth.AuthResult
import app.res.dimens.StringIds
import java.util.Locale

class LanguageViewModel(application: Application) : AuthViewModel(application) {

    /**
     * applyLanguage never reads these fields; it works only from its argument and the stored
     * region.
     */
    private var language = "en"  // Tiếng Anh mặc định
    private var region = "en_US" // Mặc định theo US
    private val application = application

    /**
     * The network client comes from the app initializer, typed as AuthApi, and it receives the
     * locale update.
     */
    private val repository: AuthApi = AppInitializer.getInstance().getNetworkClient()

    // StateFlow để lưu trạng thái cập nhật ngôn ngữ
    private val _languageState = MutableStateFlow<Result<*>>(Result.Initial())
    val languageState: StateFlow<Result<*>> = _languageState.asStateFlow()
    // Trạng thái mạng
    private val _networkState = MutableStateFlow(true)
    val networkStateFlow: StateFlow<Boolean> = _networkState.asStateFlow()
    private fun checkNetworkState(): Boolean {
        _networkState.value = (application as IAppServices).syncStore.getBoolean("NETWORK_CURRENT_STATE")
        return _networkState.value
    }
    fun markNetworkAvailable() {
        _networkState.value = true
    }
    // Set ngôn ngữ
    fun setLanguage(lang: String) {
        language = lang
    }

    // Set region
    fun setRegion(reg: String) {
        region = reg
    }

    // Cập nhật ngôn ngữ
    fun applyLanguage(currentApiLanguage: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            // The local region declared here shadows the field, so the later when on region tests
            // this pair and not anything set through setRegion. Each branch lowercases a constant
            // and then compares ignoring case, so "EN_US", "en_us" and "en_US" all give "en" to
            // "en_US".
            val (hl, region) = when {
                currentApiLanguage.equals("en_US".lowercase(Locale.ROOT), ignoreCase = true) -> "en" to "en_US"
                currentApiLanguage.equals("fr_CA".lowercase(Locale.ROOT), ignoreCase = true) -> "fr" to "fr_CA"
                currentApiLanguage.equals("es_US".lowercase(Locale.ROOT), ignoreCase = true) -> "es" to "es_US"
                currentApiLanguage.equals("de_DE".lowercase(Locale.ROOT), ignoreCase = true) -> "de" to "de_DE"
                else -> {
                    // This is reached only for codes outside the four listed. The stored region
                    // then decides between seeding from the device locale and the English pair.
                    val existingRegion = (application as IAppServices).keyValueStore.get("LANGUAGE_COMMAND_IQ")
                    if (existingRegion.isEmpty()) {
                        // Reads the system Resources locale, not the app's. For example, a French
                        // device with nothing stored gets "fr" to "fr_CA", and fr_CA is saved, so
                        // later unknown codes take the English branch.
                        val defaultLang = when (Resources.getSystem().configuration.locale.language.lowercase()) {
                            "fr" -> "fr" to "fr_CA"
                            "es" -> "es" to "es_US"
                            "de" -> "de" to "de_DE"
                            else -> "en" to "en_US"
                        }
                        setLanguage(defaultLang.first)
                        setRegion(defaultLang.second)
                        (application as IAppServices).keyValueStore.put("LANGUAGE_COMMAND_IQ", defaultLang.second)
                        defaultLang
                    } else {
                        "en" to "en_US" // fallback fallback
                    }
                }
            }

            // Every pair built above uses one of these four regions, so the endpoint is called on
            // each pass that gets this far.
            when (region) {
                "en_US", "fr_CA", "es_US", "de_DE" -> {
                    // Chỉ hiển thị cho các ngôn ngữ này
                    _languageState.value = Result.Loading()

                    // first() suspends until a token is emitted.
                    val token = profileRepository.data.first().token
                    // The request body carries only the region; for example, input "fr_ca" sends
                    // LocaleRequestModel("fr_CA").
                    var result = repository.updateNotificationSettings(token, LocaleRequestModel(region))

                    // Chỉ xử lý khi thành công
                    if (result is Result.Success) {
                        // The message is chosen from the raw argument, not the resolved pair. An
                        // unknown code that fell back to a device language therefore still shows
                        // the English message.
                        val successMessage = when {
                            currentApiLanguage.equals("en_US".lowercase(Locale.ROOT), ignoreCase = true) ->
                                application.getString(StringIds.languageUpdatedEnglish)

                            currentApiLanguage.equals("fr_CA".lowercase(Locale.ROOT), ignoreCase = true) ->
                                application.getString(StringIds.languageUpdatedFrench)

                            currentApiLanguage.equals("es_US".lowercase(Locale.ROOT), ignoreCase = true) ->
                                application.getString(StringIds.languageUpdatedSpanish)

                            currentApiLanguage.equals("de_DE".lowercase(Locale.ROOT), ignoreCase = true) ->
                                application.getString(StringIds.languageUpdatedGerman)

                            else -> application.getString(StringIds.languageUpdatedEnglish)
                        }

                        showMessage(successMessage)

                        (application as IAppServices).keyValueStore.put(
                            "LANGUAGE_COMMAND_IQ",
                            region
                        )
                    }
                    // On an error, the error is reported and still published, and the stored
                    // region under LANGUAGE_COMMAND_IQ stays as it was.
                    if (result is Result.Error) {
                        trackApiError("map/v2/mobile/setting/locale", result)
                    }
                    _languageState.value = result
                }

                else -> {
                    // Không gọi API cho các vùng khác
                }
            }

            // Set locale riêng cho app
            LocaleHelper.setLanguage(application, hl)
        }
    }
}
