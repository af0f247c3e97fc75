/*
 * Wraps two authenticated GET requests in suspend functions that return Result values instead of
 * throwing. Each request sends the access token and client id as headers plus query parameters. An
 * HTTP 200 becomes Result.Success with the decoded body, which may be null, and any other status
 * becomes Result.Error built from a decoded BaseError. Every exception, including a failed decode,
 * is logged and turned into Result.Error. Unknown hosts and timeouts get code 408. The calls keep
 * no state between them.
 */
package app.dashboard

import android.app.Application
import app.core.CacheStore
import app.core.Logger
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import model.AgentAvailability
import model.ApigeeDeviceStatus

// Fetches a device status and an agent availability from the network and turns the
// responses into results.
class DashboardRepository(
    private val application: Application,
    private  val  networkMonitor: ApigeeClient,
    private  val  httpClientProvider: NetworkClient,
    private  val  logger: Logger,
    private  val  cacheStore: CacheStore,
    private  val  tag: String
)
{
    /**
     * The param value is sent as the serialNumber query parameter.
     */
    suspend fun fetchDevice(accessToken:String,clientId :String,param:String):Result<ApigeeDeviceStatus?>
    {
        // invoke Api
        try{

            val response = httpClientProvider.client.get(ApiEndpoint.ApigeeCscDeviceStatus.getPath()) {

                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", clientId)
                parameter("serialNumber",param)
            }

            // Only exactly 200 counts as success, so a 201 or 204 goes to the error branch and
            // must carry a BaseError body.
            when(response.status.value){

                200 -> {
                    val body = response.body<ApigeeDeviceStatus?>()
                    return Result.Success(body)

                }
                else -> {

                    // the error body is read once for the code and again for the description
                    val errorCode =   response.body<BaseError>().errorType.toInt()
                    // If the error body cannot be decoded, the exception falls through to the
                    // catch block below rather than escaping.
                    return Result.Error(errorCode,response.body<BaseError>().errorDesc)

                }
            }

        }
        catch (ex:Exception){

            // Logging happens before classification, so every failure is logged whatever code it
            // ends with.
            logger.e(throwable = ex)

            // A lookup failure is treated like a timeout, so being offline and a slow server both
            // give Result.Error(408, ex.toString()).
            if(ex is UnknownHostException || ex is SocketTimeoutException || ex is HttpRequestTimeoutException)
            {
                return  Result.Error(408, ex.toString())
            }
            else
            {
                // Other exceptions carry only their text, and the code is left to Result.Error's
                // default.
                return Result.Error(message = ex.toString())
            }
        }
    }
    /**
     * param1, param2 and param3 are sent as orgId, emailId and agentKey, in that order.
     */
    suspend fun fetchAgent(accessToken:String,clientId :String,param1:String,param2:String,param3:String):Result<AgentAvailability?>
    {
        // invoke Api
        try{

            val response = httpClientProvider.client.get(ApiEndpoint.CiqAgentOrgCheck.getPath()) {

                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", clientId)
                parameter("orgId",param1)
                parameter("emailId",param2)
                parameter("agentKey",param3)
            }

            // Status handling matches fetchDevice, with any non-200 read as a BaseError.
            when(response.status.value){

                200 -> {
                    val body = response.body<AgentAvailability?>()
                    return Result.Success(body)

                }
                else -> {

                    // the error body is read once for the code and again for the description
                    val errorCode =   response.body<BaseError>().errorType.toInt()
                    return Result.Error(errorCode,response.body<BaseError>().errorDesc)

                }
            }

        }
        catch (ex:Exception){

            logger.e(throwable = ex)

            // Same mapping as in fetchDevice, where network lookup failures and both timeout types
            // become code 408.
            if(ex is UnknownHostException || ex is SocketTimeoutException || ex is HttpRequestTimeoutException)
            {
                return  Result.Error(408, ex.toString())
            }
            else
            {
                return Result.Error(message = ex.toString())
            }
        }
    }
}
