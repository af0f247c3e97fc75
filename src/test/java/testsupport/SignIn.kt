package testsupport

import app.core.IBaseApplication
import app.di4.AppInitializer
import app.network.error.Result
import auth.model.DeviceInfo
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import kotlinx.coroutines.runBlocking
import stubs.apistub.ApiStub

/**
 * Signs in as the API stand-in's account through the app's own login call (AuthApi.login with the
 * app's Apigee client id and secret) and keeps the session as the login flow does: the token, with
 * its "Bearer " prefix, in the profile store that Splash and the screens read. Fails on an error.
 */
fun signIn(email: String = ApiStub.USER_EMAIL, password: String = ApiStub.USER_PASSWORD): LoginResponse = runBlocking {
    val config = (Phone.app as IBaseApplication).configStore
    val result = AppInitializer.getNetworkClient().login(
        LoginRegistrationInputModel(email, password, "", "", DeviceInfo(packageName = Phone.app.packageName)),
        config.getStringConfig("apigee_client_id"),
        config.getStringConfig("apigee_client_secret")
    )
    if (result !is Result.Success) throw AssertionError("sign-in failed: $result")
    val profile = AppInitializer.getDeviceRepository()
    profile.setEmail(email)
    profile.setToken("Bearer " + result.data.token)
    profile.setAccessToken(result.data.accessToken)
    result.data
}
