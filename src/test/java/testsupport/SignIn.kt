package testsupport

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.login.AuthViewModel
import app.network.error.Result
import auth.model.LoginResponse
import org.robolectric.Shadows.shadowOf
import stubs.apistub.ApiStub

/**
 * Signs in as the API stand-in's account through the app's own login, as a user does on the login
 * screen (NewLoginActivity): the form's AuthViewModel takes the email and password, checks them and
 * posts them to the stand-in, and on success keeps the token in the app's profile store and cache.
 * Needs the stand-in started and the app booted. Returns the stand-in's answer; fails on an error.
 */
fun signIn(
    email: String = ApiStub.USER_EMAIL,
    password: String = ApiStub.USER_PASSWORD,
    timeoutMs: Long = 20_000
): LoginResponse {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val viewModel = AuthViewModel(app)
    viewModel.onEmailChanged(email)
    viewModel.onPasswordChanged(password)
    viewModel.submitLogin(app)
    // The request runs off the main thread; its result comes back through the main looper.
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        when (val result = viewModel.loginFlow.value) {
            is Result.Success<*> -> return result.data as LoginResponse
            is Result.Error<*> -> throw AssertionError("sign-in failed: ${result.errorType} ${result.errorDesc}")
            else -> check(System.currentTimeMillis() < deadline) { "sign-in timed out" }
        }
        Thread.sleep(20)
    }
}
