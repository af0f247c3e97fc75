package testsupport

import app.login.AuthViewModel
import app.network.error.Result
import auth.model.LoginResponse
import stubs.apistub.ApiStub

/**
 * Signs in as the API stand-in's account through the app's own login, as a user does on the login
 * screen (NewLoginActivity): the form's AuthViewModel takes the email and password, checks them and
 * posts them to the stand-in, and on success keeps the token in the app's profile store and cache.
 * Needs the app booted. Returns the stand-in's answer; fails on an error or after [timeoutMs].
 */
fun signIn(
    email: String = ApiStub.USER_EMAIL,
    password: String = ApiStub.USER_PASSWORD,
    timeoutMs: Long = 20_000
): LoginResponse {
    val viewModel = AuthViewModel(Phone.app)
    viewModel.onEmailChanged(email)
    viewModel.onPasswordChanged(password)
    viewModel.submitLogin(Phone.app)
    // The request runs off the main thread; its result comes back through the main looper.
    Phone.waitFor(timeoutMs) { viewModel.loginFlow.value.let { it is Result.Success<*> || it is Result.Error } }
    return when (val result = viewModel.loginFlow.value) {
        is Result.Success<*> -> result.data as LoginResponse
        is Result.Error -> throw AssertionError("sign-in failed: ${result.errorType} ${result.errorDesc}")
        else -> throw AssertionError("sign-in timed out")
    }
}
