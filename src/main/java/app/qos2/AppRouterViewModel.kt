package app.qos2

import android.app.Application
import android.util.Base64
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import model2.RouterAgentListResponse
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/**
 * Each request owns one state flow: it goes to Loading when the call starts and to the returned
 * Result when it ends. Two overlapping calls of the same method share that flow, so whichever
 * finishes last sets the final value.
 */
class AppRouterViewModel(application: Application) : AuthViewModel(application) {


    private val dashboardRepository = DashboardRepository(application)
    private val serviceRepository = ApiClient(application)

    // StateFlows para manejar el estado de las respuestas del servidor
    private val _tokenState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val _tokenStateUpdate = MutableStateFlow<Result<Any>>(Result.Initial())
    private val _appIdState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val _routerMapState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val _installApplicationState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val _uninstallApplicationState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val _routerListAppInstallState =  MutableStateFlow<Result<Any>>(Result.Initial())

    // Listado de aplicaciones por cada QOS2 por su id y las aplicaciones de este
    val routerApplications: MutableMap<String, RouterAgentListResponse> = mutableMapOf()
    // StateFlows para suscribirnos desde la Activity
    val tokenFlow: StateFlow<Result<Any>> get() = _tokenState.asStateFlow()
    val appIdFlow: StateFlow<Result<Any>> get() = _appIdState.asStateFlow()
    val installApplicationFlow: StateFlow<Result<Any>> get() = _installApplicationState.asStateFlow()
    val routerAppListFlow: StateFlow<Result<Any>> get() = _routerListAppInstallState.asStateFlow()
    val routerMapFlow: StateFlow<Result<Any>> get() = _routerMapState.asStateFlow()
    val uninstallFlow: StateFlow<Result<Any>> get() = _uninstallApplicationState.asStateFlow()
    val tokenUpdateFlow: StateFlow<Result<Any>> get() = _tokenStateUpdate.asStateFlow()

    val supportedLocales: Array<String> = arrayOf("en-US", "en-CA", "fr-CA","es-US", "de-DE")

    /**
     * Crea y devuelve el code_verifier (cadena aleatoria de caracteres no reservados)
     */
    fun createCodeVerifier(): String {
        // The 100 random characters are already unreserved, so they are used as the verifier
        // directly, within the 43 to 128 character range.
        return generateRandomVerifier()
    }

    /**
     * Crea y devuelve el code_challenge codificado en Base64URL
     */
    fun createCodeChallenge(codeVerifier: String, codeChallengeMethod: String): String {
        // Any method other than S256 gives an empty challenge, the same value returned when
        // SHA-256 is unavailable.
        return if (codeChallengeMethod.equals("S256", ignoreCase = true)) {
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                // The 32-byte SHA-256 digest encodes to 43 characters without padding.
                val hash = digest.digest(codeVerifier.toByteArray())
                encodeBase64Url(hash)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                ""
            }
        } else {
            // Si no es S256, devolvemos vacío
            ""
        }
    }

    /**
     * Codifica en Base64URL sin padding extra
     */
    private fun encodeBase64Url(bytes: ByteArray): String {
        // NO_WRAP keeps the result on one line, with no trailing newline.
        val base64 = Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
        // Reemplazamos + por -, / por _ y eliminamos posibles '='
        return base64
            .split("=")
            .firstOrNull()
            ?.replace('+', '-')
            ?.replace('/', '_')
            ?: ""
    }

    /**
     * Genera una cadena aleatoria de 100 caracteres con SecureRandom
     */
    private fun generateRandomVerifier(): String {
        // There are 66 symbols and nextInt(chars.length) picks an index from 0 to 65, each equally
        // likely.
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-_.~"
        val length = 100
        val sb = StringBuilder()
        // SecureRandom rather than Random, because the verifier must not be predictable.
        val rand = SecureRandom()
        repeat(length) {
            sb.append(chars[rand.nextInt(chars.length)])
        }
        return sb.toString()
    }

    /**
     * Registra el token del dispositivo, enviando datos al backend
     */
    fun updateToken(appIdStr: String,tokenStr:String,clientIdStr:String,routerIdStr:String,mLanguageKey:String) {
        viewModelScope.launch {
            // Loading is published before waiting for the session token, so observers see progress
            // at once.
            _tokenStateUpdate.value = Result.Loading()

            // first() reads the current session token once and suspends until the token flow
            // emits.
            val session = profileRepository.tokenFlow().first().token
            val result = serviceRepository.registerDevice(session,appIdStr,tokenStr, clientIdStr,routerIdStr,mLanguageKey)

            //
            //  Tracking solo si hay error
            //
            if (result is Result.Error) {
                // Only errors are tracked; the path string is used here only as a tracking label.
                trackApiError("map/v1/mobile/application/token/update", result)
            }

            _tokenStateUpdate.value = result
        }
    }

    /**
     * Llama al endpoint "map/v1/mobile/application/install" para registrar que se instaló la app
     */
    fun installApplication(serviceId: String,routerId: String) {
        viewModelScope.launch {
            _installApplicationState.value = Result.Loading()

            val session = profileRepository.tokenFlow().first().token
            val result = serviceRepository.installApp(session,serviceId, routerId)

            //
            //  Tracking solo si hay error
            //
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/application/install", result)
            }

            _installApplicationState.value = result
        }
    }

    /**
     * Llama al endpoint "map/v1/mobile/application/uninstall" para registrar que se desinstaló la app
     */
    fun uninstallApplication(serviceId: String,routerId: String) {
        viewModelScope.launch {
            _uninstallApplicationState.value = Result.Loading()

            val session = profileRepository.tokenFlow().first().token
            val result = serviceRepository.uninstallApp(session,serviceId, routerId)

            //
            //  Tracking solo si hay error
            //
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/application/uninstall", result)
            }

            _uninstallApplicationState.value = result
        }
    }


    /**
     * Obtiene el "id" de la app en mobile
     */
    fun loadAppId() {
        viewModelScope.launch {
            _appIdState.value = Result.Loading()

            val session = profileRepository.tokenFlow().first().token
            val result = dashboardRepository.loadDashboard(session, false)

            //
            //  Tracking solo si hay error
            //
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/application/id", result)
            }

            _appIdState.value = result as Result<Any>
        }
    }

    /**
     * Obtiene el listado de aplicaciones por router
     */
    fun loadRouterApplications(routerId: String) {
        viewModelScope.launch {
            _routerListAppInstallState.value = Result.Loading()

            val session = profileRepository.tokenFlow().first().token
            val result =  serviceRepository.fetchRouterAgents(session,routerId)

            if (result is Result.Success) {
                // Each router id keeps its latest successful list; a failed load leaves the
                // earlier entry unchanged.
                routerApplications.set(routerId,result.data!!)
            } else {
                //
                //  Tracking solo si hay error
                //
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/application/list?", result)
                }
            }
            // The map is updated before this flow emits, so observers reacting to Success already
            // find the new entry in routerApplications.
            _routerListAppInstallState.value = result
        }
    }

    /**
     * Obtiene el router/map
     */
    fun loadRouterMap() {
        viewModelScope.launch {
            _routerMapState.value = Result.Loading()

            val session = profileRepository.tokenFlow().first().token
            val result =  dashboardRepository.fetchRouterMap(session, true)

            //
            //  Tracking solo si hay error
            //
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/map", result)
            }


            _routerMapState.value = result as Result<Any>
        }
    }

}
