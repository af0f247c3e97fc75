package sdk.pendo.io

import android.util.Log
import java.io.IOException

/**
 * Provides help with setting JWT Tokens to the SDK.
 */
class JWT {


    /**
     * Set account data in token during a running session.
     * @param key Key of the data, use plain format
     * @param value Value of the data, use plain format
     */
    @Throws(IOException::class)
    fun setAccountData(key: String, value: String) {
        // Unlike startSession, nothing here is caught, so a declared IOException reaches the
        // caller.
        PendoInternal.b(key, value)
    }

    /**
     * Set visitor data in token during a running session.
     * @param key Key of the data, use plain format
     * @param value Value of the data, use plain format
     */
    @Throws(IOException::class)
    fun setVisitorData(key: String, value: String) {
        PendoInternal.c(key, value)
    }


    /**
     * Start a new session with JWTToken
     *
     * @param token - JWT formatted token
     * @param publicKey - public key
     */
    fun startSession(token: String, publicKey: String) {
        // Only LinkageError is caught, so a class that fails to link is logged instead of crashing
        // the host app; any other exception still reaches the caller.
        try {
            PendoInternal.e(token, publicKey)
        } catch (e: LinkageError) {
            Log.e(TAG, "Pendo.jwt.startSession skipped: a Pendo class failed to link at runtime; host app protected. See APP-158740.", e)
        }
    }

    private companion object {
        const val TAG = "Pendo"
    }
}
