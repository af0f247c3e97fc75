/*
 * Keeps the Firebase Cloud Messaging push token cached in the app's key-value store under
 * key.fcm.token. getToken returns the cached value and suspends on a Firebase request only when
 * the cache is empty. deleteToken asks Firebase to drop a cached token and then blanks the cache,
 * so the next getToken fetches a fresh one. Both cast the context to IBradavoApplication, so a
 * context that does not implement it throws ClassCastException.
 */
package com.bradavo.baseui.helpers

import android.content.Context
import com.bradavo.calixapp.IBradavoApplication
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class FireBaseHelper {
    companion object {
        suspend fun getToken(context: Context): String {
            var pushToken =
                (context as IBradavoApplication).keyValueStore().getString("key.fcm.token")
            // Firebase is asked only when the cached value is empty. The call waits until the
            // request succeeds, fails or is cancelled before returning. The fetched token
            // is stored under key.fcm.token for later calls.
            if (pushToken.isEmpty()) {
                // Suspends until the success, cancel or failure listener resumes it; a Play
                // Services task ends in exactly one of these, so resume runs once. The complete
                // listener only logs.
                suspendCoroutine<Unit> { cont ->
                FirebaseMessaging.getInstance().token
                    .addOnSuccessListener { token ->
                        runBlocking {
                            // runBlocking makes the store write finish on the listener's thread
                            // before pushToken is set and the coroutine resumes, so the cache is
                            // already written when getToken returns.
                            context.keyValueStore()
                                .setString(
                                    "key.fcm.token",
                                    token
                                )
                        }
                        pushToken = token
                        context.logger().log("FireBaseHelper", "Get Token Succeeded")
                        cont.resume(Unit)
                    }
                    .addOnCanceledListener(OnCanceledListener {
                        context.logger().log("FireBaseHelper", "Get Token Cancelled")
                        cont.resume(Unit)
                    })
                    .addOnFailureListener(OnFailureListener {
                        context.logger().log("FireBaseHelper", "Get Token Failed")
                        cont.resume(Unit)
                    })
                    .addOnCompleteListener(OnCompleteListener { task: Task<String?> ->
                        context.logger().log("FireBaseHelper", "Get Token Completed")
                    })
                }
            }
            // After a cancelled or failed request this is still the empty cached value.
            return pushToken
        }

        suspend fun deleteToken(context: Context) {
            val pushToken =
                (context as IBradavoApplication).keyValueStore().getString("key.fcm.token")
            // With no cached token Firebase is not asked to delete anything, but the store is
            // still set to empty below.
            if (pushToken.isNotEmpty()) {
                // The delete task is not awaited: its listeners only log, and the cached token is
                // blanked straight away whatever the outcome.
                FirebaseMessaging.getInstance().deleteToken()
                    .addOnSuccessListener { _: Void? ->
                        context.logger().log("FireBaseHelper", "Delete Token Succeeded")
                    }
                    .addOnCanceledListener(OnCanceledListener {
                        context.logger().log("FireBaseHelper", "Delete Token Cancelled")
                    })
                    .addOnFailureListener(OnFailureListener {
                        context.logger().log("FireBaseHelper", "Delete Token Failed")
                    })
                    .addOnCompleteListener(OnCompleteListener { task: Task<Void> ->
                        context.logger().log("FireBaseHelper", "Delete Token Completed")
                    })
            }

            (context as IBradavoApplication).keyValueStore().setString(
                "key.fcm.token",
                ""
            )
        }
    }
}
