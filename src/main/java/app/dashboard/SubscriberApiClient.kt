/*
 * Sends the subscriber-facing HTTP calls for breach alerts, monitored emails and account setup.
 * Each method is a standalone suspend function that builds one Ktor request, sends it and folds
 * the outcome into a Result. Every method follows the same path: it takes the client from the
 * injected provider and attaches credentials as headers. It then adds subscriberId as a query
 * parameter and reads either the typed success body or an error body. The methods keep no state of
 * their own between calls. Only the logger and the client provider are shared across them.
 */
package app.dashboard

import android.app.Application
import app.breach.BreachAlertDetail
import app.di3.FeatureBootstrap
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import com.bradavo.calixapp.CacheStore
import app.core.IMainApplication
import app.core.Logger2
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import model.MultipleAlertForDismissAll as AlertDismissBatch
import model.FoundationBaseError
import model.MonitoringMailBreachDetail as MailBreachDetail
import model.MonitoringMailList as MailRecipientList
import model.MonitoringEmailCreateInput
import model.MonitoringEmailRemoveInput
import model.ScamWatchIQAccountDetail
import model.ScamWatchIQBreachAlertList
import model.ScamWatchIqCreateInput

/**
 * Wraps the subscriber endpoints. Every method returns a Result and throws only on cancellation: a 200 maps to
 * Success, other statuses map to the server's own error code, and exceptions map to 408 or 0.
 */
class SubscriberApiClient(private val application: Application) {

    private val networkConfig: NetworkClient =
        FeatureBootstrap.featureRepository
    /**
     * Its client property is read at the start of each call, so every request uses whatever client
     * the provider holds at that moment.
     */
    private val httpClientProvider: ApigeeClient = FeatureBootstrap.featureService

    /**
     * Both casts require the Application passed to the constructor to implement IMainApplication;
     * otherwise creating this class throws ClassCastException.
     */
    private val errorLogger: Logger2 =
        (application as IMainApplication).logger
    private val appSettings: CacheStore =
        (application as IMainApplication).cacheStore

    /**
     * Creates a monitored email for the subscriber by POSTing the input object as the request
     * body. The token goes into Authorization exactly as given, since no scheme prefix is added
     * here.
     */
    suspend fun postSubscriberData(
        accessToken: String,
        subscriberId: String,
        monitoringEmailCreateInput: MonitoringEmailCreateInput,
    ): Result<HttpResponse> {
        // Everything from fetching the client through decoding the error body sits inside try, so
        // a failure at any of these steps reaches the catch below.
        return try {
            val ktorClient = httpClientProvider.client

            val response = ktorClient.post(ApiEndpoint.MapScamwatchMonitoringEmailCreate.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                setBody(monitoringEmailCreateInput)
            }

            // Only exactly 200 counts as success. A 201, a 204 or any other status takes the error
            // branch, which tries to read a BaseError from the body.
            if (response.status.value == 200) {
                // The body type argument is inferred from the declared return type, so the body is
                // read as HttpResponse.
                Result.Success(response.body())
            } else {
                val baseError: BaseError = response.body<BaseError>()
                // For example, a 404 whose errorType converts to 2001 returns Result.Error(2001,
                // errorDesc), and the HTTP status itself is not kept in the Result. If the toInt
                // conversion throws, the catch below turns that into code 0.
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            // Logging happens before the exception is mapped, so every caught failure other than
            // cancellation is logged once, including those returned as 408.
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    // DNS failure, socket timeout and Ktor request timeout are all reported as
                    // 408, so callers can treat "no connection" and "too slow" the same way. Every
                    // other non-cancellation exception, including a failure while decoding an error body, becomes
                    // code 0 with the exception text as the message.
                    Result.Error(408, e.toString())
                }
                else -> {
                    // An exception type not listed above, such as java.net.ConnectException, ends
                    // here with code 0. Its toString text starts with the class name, so callers
                    // can still tell failures apart by message.
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Dismisses several alerts in one PUT, sending the batch object as the body. Success and
     * failure are mapped the same way as in postSubscriberData.
     */
    suspend fun putSubscriberData(
        accessToken: String,
        subscriberId: String,
        scamWatchIqAlertDismissInput: AlertDismissBatch,
    ): Result<HttpResponse> {
        return try {
            val ktorClient = httpClientProvider.client

            val response = ktorClient.put(ApiEndpoint.MapScamwatchDismissAllBreachAlerts.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                setBody(scamWatchIqAlertDismissInput)
            }
            if (response.status.value == 200) {
                Result.Success(response.body())
            } else {
                val baseError: BaseError = response.body<BaseError>()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            // Rethrowing cancellation keeps coroutine cancellation propagating to the caller.
            // Without it, a cancelled scope would get an ordinary Result.Error(0, ...) back and
            // carry on.
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    // A socket timeout here returns Result.Error(408,
                    // "java.net.SocketTimeoutException: ..."), so the code says timeout and the
                    // text keeps the original message.
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Dismisses one alert identified by alertKey. All three arguments are nullable, and Ktor's
     * header and parameter builders skip a null value. A null token or key therefore leaves out
     * that header or query parameter rather than sending the text null.
     */
    suspend fun dismissAlert(
        accessToken: String?,
        subscriberId: String?,
        alertKey: String?,
    ): Result<HttpResponse> {
        return try {
            val ktorClient = httpClientProvider.client
            val response = ktorClient.put(ApiEndpoint.MapScamwatchDismissBreachAlert.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                parameter("alertKey", alertKey)
                // The body is a fixed one-entry map, so this call can only set dismissedStatus to
                // true. How it is encoded on the wire depends on the serializer installed on the
                // client.
                setBody(mapOf("dismissedStatus" to true))
            }
            if (response.status.value == 200) {
                Result.Success(response.body())
            } else {
                val baseError : BaseError = response.body<BaseError>()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            // The cancellation check runs before logging, so a cancelled request is neither logged
            // nor turned into a Result.
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            when(e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }


    /**
     * Fetches the subscriber's account detail. The success type is nullable, so callers must
     * handle Success carrying null as well as Error.
     */
    suspend fun getSubscriberInfo(
        accessToken: String,
        subscriberId: String?,
    ): Result<ScamWatchIQAccountDetail?> {
        return try {
            val ktorClient = httpClientProvider.client
            val response = ktorClient.get(ApiEndpoint.MapScamwatchAccountGet.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
            }

            if (response.status.value == 200) {
                // Reading the body as the nullable model type is what allows a 200 to produce
                // Success(null) instead of failing inside the try.
                val data= response.body<ScamWatchIQAccountDetail?>()
                Result.Success(data)
            } else {
                val baseError:BaseError = response.body<BaseError>()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Loads one breach alert by subscriberId and alertKey with a GET. The token is non-null here,
     * while either id may be null and is then left out of the query.
     */
    suspend fun getAlertDetails(
        accessToken: String,
        subscriberId: String?,
        alertKey: String?,
    ): Result<BreachAlertDetail?> {
        return try {
            val ktorClient = httpClientProvider.client
            val response = ktorClient.get(ApiEndpoint.MapScamwatchGetBreachAlert.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                parameter("alertKey", alertKey)
            }

            if (response.status.value == 200) {
                Result.Success(response.body<BreachAlertDetail?>())
            } else {
                // The BaseError type comes from the variable's declared type rather than an
                // explicit type argument; the read is the same as in the methods above.
                val baseError:BaseError = response.body()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Lists breach alerts filtered by dismissal state. isDismissed is sent as the query text true
     * or false, so fetching both active and dismissed alerts takes two calls.
     */
    suspend fun getAlertsByDismissed(
        accessToken: String,
        subscriberId: String?,
        isDismissed:Boolean,
    ): Result<ScamWatchIQBreachAlertList?> {
        return try {
            val ktorClient = httpClientProvider.client
            val response = ktorClient.get(ApiEndpoint.MapScamwatchGetBreachAlertAll.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                parameter("isDismissed", isDismissed)
            }

            // On success the whole alert list arrives in this single response; no paging
            // parameters are sent.
            if (response.status.value == 200) {
                Result.Success(response.body<ScamWatchIQBreachAlertList?>())
            } else {
                val baseError:BaseError = response.body()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Reads the breach detail for one monitored email, chosen by monitoringKey within the given
     * subscriber.
     */
    suspend fun getMonitoringStatus(
        accessToken: String,
        subscriberId: String?,
        monitoringKey: String?,
    ): Result<MailBreachDetail?> {
        return try {
            val ktorClient = httpClientProvider.client

            val response = ktorClient.get(ApiEndpoint.MapScamwatchMonitoringGet.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                parameter("monitoringKey", monitoringKey)
            }

            if (response.status.value == 200) {
                Result.Success(response.body<MailBreachDetail?>())
            } else {
                val baseError: BaseError = response.body()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            // The same catch mapping applies: DNS and timeout failures give 408, while any other
            // non-cancellation exception gives 0.
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Lists the subscriber's monitored email recipients, filtered by nothing beyond the subscriber
     * id.
     */
    suspend fun getSubscriberStatus(
        accessToken: String,
        subscriberId: String?,
    ): Result<MailRecipientList?> {
        return try {
            val ktorClient = httpClientProvider.client

            val response = ktorClient.get(ApiEndpoint.MapScamwatchMonitoringListGet.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
            }

            if (response.status.value == 200) {
                // A 200 yields the recipient list model, which may be null because the body is
                // read as a nullable type.
                Result.Success(response.body<MailRecipientList?>())
            } else {
                val baseError:BaseError = response.body()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Sends a POST with no body at all: subscriberId and monitoringKey travel only as query
     * parameters to the email-verification endpoint.
     */
    suspend fun postMonitoring(
        accessToken: String,
        subscriberId: String?,
        monitoringKey: String?,
    ): Result<HttpResponse?> {
        return try {
            val ktorClient = httpClientProvider.client

            val response = ktorClient.post(ApiEndpoint.MapScamwatchEmailVerification.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                parameter("monitoringKey", monitoringKey)
            }

            if (response.status.value == 200) {
                // Success carries the response object rather than a decoded model, so callers read
                // its status or body themselves.
                Result.Success(response.body<HttpResponse?>())
            } else {
                val baseError: BaseError = response.body()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Creates the foundation account using a different credential scheme: three custom X-Bradavo
     * headers instead of Authorization. As elsewhere, a null value drops the matching header.
     */
    suspend fun putWithOrgHeaders(
        accessToken: String?,
        sdkClientId: String?,
        organizationId: String?,
        subscriberId: String?,
        scamWatchIqInput: ScamWatchIqCreateInput,
    ): Result<HttpResponse?> {
        return try {
            val ktorClient = httpClientProvider.client
            val response = ktorClient.put(ApiEndpoint.MapScamwatchFoundationAccountCreate.path) {
                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", sdkClientId)
                header("X-Bradavo-OrgId", organizationId)
                // subscriberId still goes in the query string here, while the create input is sent
                // as the PUT body.
                parameter("subscriberId", subscriberId)
                setBody(scamWatchIqInput)
            }
            if (response.status.value == 200) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                // Errors from this endpoint are read as FoundationBaseError, so the code comes
                // from errorCode and the message from errorMessage. For example, an errorCode that
                // converts to 401 gives Result.Error(401, errorMessage).
                val baseError:FoundationBaseError = response.body<FoundationBaseError>()
                Result.Error(
                    baseError.errorCode.toInt(),
                    response.body<FoundationBaseError>().errorMessage
                )
            }
        } catch (e: Exception) {
            // The catch path is identical to the other methods, so a timeout here also returns 408
            // even though the error body shape differs.
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }

    /**
     * Removes a monitored email with an HTTP DELETE that still carries a body, namely the removal
     * input object, alongside subscriberId in the query.
     */
    suspend fun deleteSubscriber(
        accessToken: String?,
        subscriberId: String?,
        monitoringEmailRemoveInput: MonitoringEmailRemoveInput,
    ): Result<HttpResponse?> {
        return try {
            val ktorClient = httpClientProvider.client
            val response = ktorClient.delete(ApiEndpoint.MapScamwatchMonitoringEmailRemove.path) {
                header(HttpHeaders.Authorization, accessToken)
                parameter("subscriberId", subscriberId)
                setBody(monitoringEmailRemoveInput)
            }
            if (response.status.value == 200) {
                // As with the other calls that return HttpResponse, success hands back the
                // response itself for the caller to inspect.
                Result.Success(response.body<HttpResponse?>())
            } else {
                val baseError:BaseError = response.body()
                Result.Error(baseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorLogger.log(throwable = e)
            // Catching network exception
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    // DNS failure or a timeout on the delete is reported as 408, so the caller
                    // cannot tell from the Result whether the server applied the removal.
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(0, e.toString())
                }
            }
        }
    }
}
