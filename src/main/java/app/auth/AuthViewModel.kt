/*
 * Runs sign-in and sign-out for the app and offers shared helpers to other view models. Login
 * reads the stored email and password, builds a request with device details on the IO dispatcher,
 * and sends it with a client id and secret from the config store. On success it writes the
 * returned ids and tokens into the profile store, key-value store and cache, then calls back.
 * Login and logout each publish Loading and then the call's result through their own StateFlow,
 * and every error result is sent to Pendo as an "API Error" event. loadServerConfig writes the
 * client id, secret and base URLs that these calls read.
 */
package app.auth

import android.app.Application
import android.content.Context
import android.widget.Toast
import android.util.Patterns
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.api.endpoint.AuthApi
import app.api.endpoint.PrefsStore
import app.core.IBaseApplication
import app.dashboard.DashboardRepository
import app.di3.FeatureBootstrap
import app.network.error.Result
import app.di4.AppInitializer
import auth.model.DeviceInfo
import auth.model.LoginRegistrationInputModel
import com.bradavo.baseui.helpers.DeviceInfoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import sdk.pendo.io.Pendo
import java.net.HttpURLConnection
import java.net.URL
import java.io.File
import java.io.FileOutputStream

/**
 * Open, so subclasses can override performLogin.
 */
open class AuthViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Re-evaluated on each access, and the cast throws if the Application does not implement
     * IBaseApplication.
     */
    private val baseApp: IBaseApplication
        get() = getApplication<Application>() as IBaseApplication

    val profileRepository: PrefsStore =
        AppInitializer.getDeviceRepository()

    val authRepository: AuthApi =
        AppInitializer.getNetworkClient()


    /**
     * Filled only by collectFlowsToStore. It maps each key to whether that key's flow currently
     * holds Loading. It is a Compose snapshot map, so readers in composables recompose on change.
     */
    var featureFlags = mutableStateMapOf<String, Boolean>()
        private set

    private val dashboardRepository = DashboardRepository(application)

    /* ===================== LOGIN STATE ===================== */
    private val _loginState =
        MutableStateFlow<Result<Any?>>(
            Result.Initial()
        )
    /**
     * Starts as Initial. Each login call moves it to Loading and then to the call's final result.
     */
    val loginState: StateFlow<Result<Any?>> = _loginState.asStateFlow()

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        // Step 1: check basic URL pattern
        if (!Patterns.WEB_URL.matcher(url).matches()) return false

        // Step 2: convert to URL and check scheme
        return try {
            val u = URL(url)
            u.protocol == "https"
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Callbacks fire only for Success or Error. Any other result still updates loginState but
     * calls neither callback.
     */
    fun login(onLoginSuccess: () -> Unit, onLoginFailure: () -> Unit) {
        // Set before launching so observers see Loading even before the coroutine starts.
        _loginState.value = Result.Loading()

        viewModelScope.launch {
            // Each first() takes the profile data current at that moment, not a live subscription.
            val username =
                profileRepository.data.first().email

            val password =
                profileRepository.data.first().password

            // Built on the IO dispatcher because buildAuthRequest blocks its thread while it reads
            // the profile store.
            val payload =
                withContext(Dispatchers.IO) { buildAuthRequest(username,password) }

            val result =
                authRepository.login(
                    loginRequest = payload,
                    clientId = baseApp.configStore.getStringConfig("apigee_client_id"),
                    clientSecret = baseApp.configStore.getStringConfig("apigee_client_secret")
                )


            // Nullable ids are stored as "" rather than null. Dark mode and session flags are true
            // only when the response says exactly true, so null becomes false.
            if (result is Result.Success) {
                val data = result.data
                baseApp.keyValueStore.put("orgID",data.orgId ?: "")
                profileRepository.setSpId(data.spId ?: "")
                // The profile store keeps the token with a "Bearer " prefix. performLogin later
                // passes that stored value to the dashboard calls.
                profileRepository
                    .setToken("Bearer " + data.token)

                profileRepository.setAccessToken(data.accessToken ?: "")

                profileRepository.setUserId(data.userId ?: "")

                profileRepository.setDarkMode(data.darkMode == true)

                profileRepository.setSessionActive(data.sessionActive == true)
                // The cache keeps the token without the "Bearer " prefix, unlike the profile
                // store.
                baseApp.cache.putString("AUTHORIZATION", data.token.toString())
                baseApp.cache.putString("ACCESS_TOKEN", data.accessToken.toString())
                // Runs before loginState is updated, so inside the callback loginState still reads
                // Loading.
                onLoginSuccess()
            }
            // The error is reported to Pendo before onLoginFailure runs.
            if(result is Result.Error){
                trackApiError("v1/ciq/authentication/token", result)
            }
            if (result is Result.Error) {
                onLoginFailure()
            }
            _loginState.value = result
        }
    }

    /**
     * Gathers device details for the request body. It uses the stored deviceId as the register
     * token and the package name as the metadata.
     */
    private fun buildAuthRequest(
        username: String,
        password: String
    ): LoginRegistrationInputModel = runBlocking {

        val profileRegisterToken =
            profileRepository.data.first().deviceId

        val fcmToken =
            baseApp.keyValueStore.get("key.fcm.token")

        val currentLocale =
            getApplication<Application>()
                .resources
                .configuration
                .locale

        // The locale's country code, for example "US" for en_US. It is empty when the locale has
        // no country.
        val country =
            currentLocale.country

        val deviceRegisterToken =
            if (profileRegisterToken.isEmpty())
                ""
            else
                profileRegisterToken

        val metaData =
            getApplication<Application>()
                .packageName

        val deviceInfo =
            DeviceInfo(
                fcmToken,
                "android",
                "11111",
                country,
                deviceRegisterToken,
                metaData
            )

        // Arguments are positional: username, password, two empty strings, then the device
        // details.
        LoginRegistrationInputModel(
            username,
            password,
            "",
            "",
            deviceInfo
        )
    }

    /* ===================== LOGOUT STATE ===================== */
    private val _logoutState =
        MutableStateFlow<Result<Any?>>(
            Result.Initial()
        )
    val logoutState: StateFlow<Result<Any?>> = _logoutState.asStateFlow()

    /**
     * Returns the same StateFlow as logoutState.
     */
    fun logoutResult() = logoutState

    /**
     * Sends the stored email and spId with the client id to registerDevice. It takes no callbacks,
     * so callers observe logoutState. It does not itself clear the stored tokens.
     */
    fun logout() {
        _logoutState.value = Result.Loading()

        viewModelScope.launch {

            val username = profileRepository.data.first().email
            val spId =
                profileRepository.data.first().spId
            val clientId =
                baseApp.configStore.getStringConfig("apigee_client_id")
            val result =
                authRepository.registerDevice(
                    clientId,
                    username,
                    spId
                )
            if(result is Result.Error){
                trackApiError("v1/subscriber-sso-authentication/cleanupsession", result)
            }
            _logoutState.value = result
        }
    }

    /**
     * Suspends in the caller's scope and runs the two fetches one after the other, each with the
     * stored token. A result is cached only on Success. onDone runs whatever either fetch
     * returned.
     */
    open suspend fun performLogin(
        onDone: () -> Unit
    ) {
        val routerMapResult =
            dashboardRepository.fetchRouterMap(profileRepository.data.first().token, true)
        val featuresResult =
            dashboardRepository.loadAvailability(profileRepository.data.first().token, true)
        // only successful results are cached
        when (routerMapResult) {
            is Result.Success -> baseApp.cache.putObject("ROUTER_MAP", routerMapResult.data as Any)
            is Result.Error -> {}
            is Result.Loading -> {}
            else -> {}
        }
        when (featuresResult) {
            is Result.Success -> baseApp.cache.putObject("FEATURES", featuresResult.data as Any)
            is Result.Error -> {}
            is Result.Loading -> {}
            else -> {}
        }
        onDone()
    }

    /**
     * Sends nothing when the build type config is "automation", compared case-insensitively. A
     * null or empty spId is sent as "NoAccount". Caller properties are added last, so a caller key
     * "visitorId" or "accountId" replaces the profile value. Any exception from Pendo.track is
     * logged and swallowed.
     */
    fun trackEventInPendoWithProperties(eventName: String?, properties: Map<String, Any?> = mutableMapOf()) {
        viewModelScope.launch {
            val profile = profileRepository.data.first()
            val visitorId =
                profile.userId
            val accountId = profile.spId

            val buildType = baseApp.configStore.getStringConfig("key.app.build.type")

            if (!buildType.equals("automation", ignoreCase = true)) {
                try { val propsMap = HashMap<String, Any?>()
                    propsMap["visitorId"] = visitorId
                    propsMap["accountId"] = if (accountId.isNullOrEmpty()) "NoAccount" else accountId
                    propsMap.putAll(properties)

                    Pendo.track(eventName, propsMap)
                } catch (e: Exception) { baseApp.logger.error("Pendo", e) } } }
    }

    /**
     * Null keys are turned into the string "null" through toString, so {null: "x"} is sent as
     * {"null": "x"}.
     */
    fun trackEventInPendo(eventName: String?, properties: Map<String?, String?>) =
        trackEventInPendoWithProperties(eventName, properties.mapKeys { it.key.toString() })

    fun trackEventInPendo(eventName: String?) = trackEventInPendoWithProperties(eventName)

    /** The profile store under the name the area view models call it by. */
    @JvmName("profileRepositoryOf")
    fun getProfileRepository() = profileRepository

    /**
     * Returns the Application, the same object getAppContext returns.
     */
    fun getContext(): Context = getApplication()

    fun getAppContext(): Context = getApplication()

    fun showMessage(message: String) =
        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()

    /**
     * The timestamp is epoch milliseconds written as a string, and errorType is sent as its
     * toString form.
     */
    fun trackApiError(endPoint: String, errorResponse: Result.Error) {
        trackEventInPendoWithProperties(
            "API Error",
            mapOf(
                "api_endpoint" to endPoint,
                "api_error" to errorResponse.errorDesc,
                "api_error_type" to errorResponse.errorType.toString(),
                "api_error_timestamp" to System.currentTimeMillis().toString()
            )
        )
    }


    /**
     * True only when the package name exactly matches an entry in the fixed list. The match is
     * case-sensitive, unlike isRiverstoneApp and isTidewaterApp.
     */
    fun isPrimaryBrandApp(): Boolean {
        val pkg = getApplication<Application>().packageName
        val primaryBrandApps = listOf(
            "com.ambernet.homeapp",
            "com.bluecrest.homeapp",
            "com.cedarlink.homeapp",
            "com.driftwave.homeapp",
            "com.emberline.homeapp",
            "com.fernspan.homeapp",
            "com.glimmerfield.homeapp",
            "com.harborpeak.homeapp",
            "com.ironvale.homeapp",
            "com.junipercove.homeapp",
            "com.kestrelbay.homeapp",
            "com.lanternhill.homeapp",
            "com.maplecrest.homeapp",
            "com.pinegate.homeapp",
            "com.northbrook.homeapp",
            "com.oakhaven.homeapp",
            "com.quartzridge.homeapp",
            "com.riverstone.homeapp",
            "com.silverfen.homeapp")
        return pkg in primaryBrandApps
    }

    /**
     * Same case-sensitive membership test as isPrimaryBrandApp, against its own list.
     */
    fun isSecondaryBrandApp(): Boolean {
        val pkg = getApplication<Application>().packageName
        val secondaryBrandApps = listOf(
            "com.emberline.homeapp",
            "com.fernspan.homeapp",
            "com.glimmerfield.homeapp",
            "com.harborpeak.homeapp",
            "com.ironvale.homeapp",
            "com.junipercove.homeapp",
            "com.kestrelbay.homeapp",
            "com.lanternhill.homeapp",
            "com.maplecrest.homeapp",
            "com.northbrook.homeapp",
            "com.oakhaven.homeapp", "com.pinegate.homeapp", "com.quartzridge.homeapp", "com.riverstone.homeapp",
            "com.silverfen.homeapp")
        return pkg in secondaryBrandApps
    }

    /**
     * Compares the package name to a single value, ignoring case.
     */
    fun isRiverstoneApp(): Boolean {
        return getApplication<Application>().packageName
            .equals("com.riverstone.homeapp", ignoreCase = true)
    }

    fun isTidewaterApp(): Boolean {
        return getApplication<Application>().packageName
            .equals("com.tidewater.homeapp", ignoreCase = true)
    }

    /**
     * Starts one collector per pair, and each collector lives until viewModelScope is cancelled.
     * Because a StateFlow hands its current value to a new collector, the flag is set at once. If
     * two pairs share a key, whichever emits last sets the value.
     */
    fun collectFlowsToStore(vararg flows: Pair<String, StateFlow<Result<Any?>>>) {
        flows.forEach { pair ->
            viewModelScope.launch {
                pair.second.collect { result ->
                    featureFlags[pair.first] = result is Result.Loading
                }
            }
        }
    }

    /**
     * Returns the saved file's absolute path. It returns "" for an invalid or non-https URL, a
     * non-200 response, or any exception. The download runs on the IO dispatcher with 10-second
     * connect and read timeouts.
     */
    suspend fun downloadLogo(imageUrl: String?, fileName: String?): String {
        return withContext(Dispatchers.IO) {
            baseApp.logger.debug("Logo","ntered1")
            if (!isValidUrl(imageUrl)) return@withContext ""
            baseApp.logger.debug("Logo","ntered2")
            var conn: HttpURLConnection? = null
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                conn = connection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.requestMethod = "GET"
                connection.connect()

                // Only 200 counts as success, and any other status returns "" without creating a
                // file.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    baseApp.logger.debug("Logo","file.absolutePath")
                    return@withContext ""
                }

                // Written into the app's private files directory under fileName, overwriting any
                // existing file of that name.
                val file = File(getApplication<Application>().filesDir, fileName)
                connection.inputStream.use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
                connection.disconnect()
                baseApp.logger.debug("Logo",file.absolutePath)
                file.absolutePath

            } catch (e: Exception) {
                e.printStackTrace()
                ""
            } finally {
                // Disconnects on every path, including the early non-200 return and the exception
                // path.
                conn?.disconnect()
            }
        }
    }

    /**
     * Stores edgeId under its key, with null stored as "". It then writes four config entries and
     * points both clients at the base URLs. The writes must come before the setBaseUrl calls,
     * which read them back.
     */
    suspend fun loadServerConfig(edgeId: String?) {
        val configApp = baseApp.configStore
        baseApp.keyValueStore.put("LOCATION_COMMAND_IQ", edgeId ?: "")
        configApp.addStringConfig(
            "base_url",
            DeviceInfoHelper.getEnvironmentUrl(
                getApplication()
            ).mapBaseUrl.replace("map/v1/mobile/", "")
        )
        configApp.addStringConfig(
            "apigee_base_url",
            DeviceInfoHelper.getEnvironmentUrl(
                getApplication()
            ).baseURL.replace("v1/","")
        )
        configApp.addStringConfig(
            "apigee_client_id",
            DeviceInfoHelper.getEnvironmentUrl(
                getApplication()
            ).clientId
        )
        configApp.addStringConfig(
            "apigee_client_secret",
            DeviceInfoHelper.getEnvironmentUrl(
                getApplication()
            ).clientSecret
        )

        FeatureBootstrap.networkClient.setBaseUrl(
            configApp.getStringConfig("base_url")
        )
        FeatureBootstrap.apigeeClient.setBaseUrl(
            configApp.getStringConfig("apigee_base_url")
        )
    }
}
