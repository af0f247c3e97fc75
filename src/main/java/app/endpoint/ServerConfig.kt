/*
 * Chooses which backend the app talks to and supplies its connection settings, using values kept
 * in the application's data store. getConfig and getBaseUrl make the same decision in the same
 * order. A stored non-USA location wins first, then the bradavo_envtype string resource picks
 * Stage, Dev, Devfunc or production, and a non-empty stored override URL replaces that build
 * default. getConfig turns the choice into an EnvironmentsModel filled from NativeSecrets, while
 * getBaseUrl returns the matching URL. The read and write helpers reach the data store through the
 * application object and block the calling thread until each operation finishes.
 */
package app.endpoint

import android.content.Context
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import com.jalrizo.smarthome.main.BradavoGigaspireApplication
import environment.EnvironmentsModel
import kotlinx.coroutines.runBlocking

/**
 * Holds no state of its own. Every answer is read again from the data store and resources on each
 * call, so both public methods always see the currently stored location and override.
 */
object ServerConfig {

    // Function to get the endpoint configuration based on the stored location and the environment type
    @JvmStatic
    fun getConfig(context: Context): EnvironmentsModel {
        // A stored location that is non-empty and not "USA" (any case) wins over the build's
        // environment type, so this check has to stay ahead of the bradavo_envtype branches.
        if (readString(context,
                "LOCATION_COMMAND_IQ") != null && readString(
                context, "LOCATION_COMMAND_IQ").length > 0 && !readString(
                context, "LOCATION_COMMAND_IQ").equals("USA", true)) {
            // The location test ignores case, so a stored "usa" also keeps the normal path. Any
            // other non-empty location, for example "CA", returns the PROD_CA set without looking
            // at the build type or the override.
            return EnvironmentsModel(
                BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD_CA", "baseURL"),
                BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD_CA", "clientId"),
                BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD_CA", "clientSecret"),
                BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD_CA", "callbackURL"),
                "",
                ""
            )
        }

        // The build type is compared with a whole-string, case-insensitive equals, not a prefix
        // test, so "Devfunc" never enters the Dev branch. Any value other than the three names
        // takes the production path.
        if(context.getString(R.string.bradavo_envtype).equals("Stage", true)) {
            // The override is stored under a key that is itself the full check URL built from
            // Endpoints.BASE_HOST. An empty value means no override is set, and the build's own
            // secret set is used.
            if (readString(
                    context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
                ).length == 0
            ) {
                return EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "callbackURL"),
                    "",
                    ""
                )
            }
            else{
                // The stored override is mapped back to secrets by its URL, so it can move this
                // Stage build to another environment. Storing the development URL yields the DEV
                // set, and a value matching none of the known hosts yields PROD.
                return getConfigForUrl(
                    readString(
                        context,
                        "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
                    )
                )
            }
        }
        else if(context.getString(R.string.bradavo_envtype).equals("Dev", true)) {
            if (readString(
                    context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
                ).length == 0
            ) {
                return EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "callbackURL"),
                    "",
                    ""
                )
            }
            else{
                return getConfigForUrl(
                    readString(
                        context,
                        "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
                    )
                )
            }
        }
        else if(context.getString(R.string.bradavo_envtype).equals("Devfunc", true)) {
            if (readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT).length == 0)
            {
                return EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "callbackURL"),
                    "",
                    ""
                )
            }
            else{
                return getConfigForUrl(readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT))
            }
        }
        else{
            if (readString(
                    context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
                ).length == 0
            ) {
                // Fallback for every build type not named above, and also the set used when such a
                // build has no override.
                return EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "callbackURL"),
                    "",
                    ""
                )
            }
            else{
                return getConfigForUrl(
                    readString(
                        context,
                        "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT
                    )
                )
            }
        }
    }

    // Function to get the config for a given URL
    private fun getConfigForUrl(url: String): EnvironmentsModel {
        // Each arm compares the whole URL, including Endpoints.CHECK_ENDPOINT, exactly and
        // ignoring case, so a trailing slash or a different path falls to else. The first three
        // hosts are the ones getBaseUrl returns as build defaults, which keeps the two methods
        // agreeing on the environment.
        return when {
            url.equals("https://functional.example" + Endpoints.CHECK_ENDPOINT, true) -> {
                EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV_FUNC", "callbackURL"),
                    "",
                    ""
                )
            }
            url.equals("https://development.example" + Endpoints.CHECK_ENDPOINT, true) -> {
                EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("DEV", "callbackURL"),
                    "",
                    ""
                )
            }
            url.equals("https://staging.example" + Endpoints.CHECK_ENDPOINT, true) -> {
                EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("STAGE", "callbackURL"),
                    "",
                    ""
                )
            }
            else -> {
                // Catches the production URL and also any unrecognised value, the regional URL
                // included. Those resolve to PROD here, not PROD_CA.
                EnvironmentsModel(
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "baseURL"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "clientId"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "clientSecret"),
                    BradavoGigaspireApplication.NativeSecrets.getEnvValue("PROD", "callbackURL"),
                    "",
                    ""
                )
            }
        }
    }

    // Function to get the base URL based on the stored location and the environment type
    @JvmStatic
    fun getBaseUrl(context: Context):String{
        // This check must stay in step with the location check in getConfig. When it passes,
        // getConfig returns the PROD_CA secrets and this method returns the regional URL.
        if (readString(context,
                "LOCATION_COMMAND_IQ") != null && readString(
                context, "LOCATION_COMMAND_IQ").length > 0 && !readString(
                context, "LOCATION_COMMAND_IQ").equals("USA", true)) {
            return  "https://regional.example" + Endpoints.CHECK_ENDPOINT
        }
        if(context.getString(R.string.bradavo_envtype).equals("Stage", true)) {
            // Returns the stored override unchanged when present. getConfig passes that same
            // string to getConfigForUrl, so both methods resolve it the same way.
            if (readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT).length == 0)
                return "https://staging.example" + Endpoints.CHECK_ENDPOINT
            else
                return readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT)
        }
        else if(context.getString(R.string.bradavo_envtype).equals("Dev", true)) {
            if (readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT).length == 0)
                return "https://development.example" + Endpoints.CHECK_ENDPOINT
            else
                return readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT)
        }
        else if(context.getString(R.string.bradavo_envtype).equals("Devfunc", true)) {
            if (readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT).length == 0)
                return "https://functional.example" + Endpoints.CHECK_ENDPOINT
            else
                return readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT)
        }
        else{
            if (readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT).length == 0)
                // Default for any unrecognised build type, matching the PROD set that getConfig
                // uses in the same case.
                return "https://production.example" + Endpoints.CHECK_ENDPOINT
            else
                return readString(context,
                    "https://" + Endpoints.BASE_HOST + Endpoints.CHECK_ENDPOINT)
        }
    }


    @JvmStatic
    fun readBoolean(context: Context?, appConstantsStr: String): Boolean {
        // Uses type code 3, the getBoolean branch of readValue, and casts the result straight to
        // Boolean.
        return readValue(context, 3, appConstantsStr) as Boolean

    }
    @JvmStatic
    fun readString(context: Context?, key: String): String {
        // Uses type code 1. getConfig and getBaseUrl call this several times per decision, and
        // each call performs its own blocking data store read.
        return readValue(context, 1, key) as String
    }

    // type: 1 = String, 2 = Int, 3 = Boolean
    private fun readValue(context: Context?, type: Int, appConstantsId: String): Any? {
        // Stays null when context is null or when type is not 1, 2 or 3.
        var value: Any? = null
        if (context != null) {
            if (type == 1) {
                // runBlocking makes the read synchronous: the calling thread waits until the data
                // store call completes before value is assigned.
                value = runBlocking {
                    // The application must implement IBradavoApplication, or this cast throws
                    // ClassCastException.
                    val application = context.applicationContext as IBradavoApplication
                    application.getDataStore().getString(appConstantsId)
                }
            }
            // These are separate if statements, not else-if, but type holds a single value, so at
            // most one block runs.
            if (type == 2) {
                value = runBlocking {
                    val application = context.applicationContext as IBradavoApplication
                    application.getDataStore().getInt(appConstantsId)
                }
            }
            if (type == 3) {
                value = runBlocking {
                    val application = context.applicationContext as IBradavoApplication
                    application.getDataStore().getBoolean(appConstantsId)
                }
            }
        }
        return value
    }
    @JvmStatic
    fun writeBoolean(context: Context?, appConstantsStr: String, value: Boolean) {
        if (context != null) {
            // A null context makes this a no-op, and writeValue repeats the same check.
            writeValue(context, 3, appConstantsStr, value)
        }
    }
    // appConstantsVal is the storage key, key is the stored value
    @JvmStatic
    fun writeString(context: Context?, appConstantsVal: String, key: String) {
        if (context != null) {
            // Type code 1 routes the value to putString in writeValue.
            writeValue(context, 1, appConstantsVal, key)
        }
    }

    // type: 1 = String, 2 = Int, 3 = Boolean
    private fun writeValue(context: Context?, type: Int, appConstantsId: String, value: Any?) {
        // The value must match the type code, because each branch casts it before the put. For
        // example, type 3 with a String value throws ClassCastException.
        if (context != null) {
            if (type == 1) {
                // Each write blocks until the put call returns, so a readString on the same key
                // that runs afterwards starts only after putString has finished.
                runBlocking {
                    val application = context.applicationContext as IBradavoApplication
                    application.getDataStore().putString(appConstantsId, value as String)
                }
            }
            if (type == 2) {
                runBlocking {
                    val application = context.applicationContext as IBradavoApplication
                    application.getDataStore().putInt(appConstantsId, value as Int)
                }
            }
            if (type == 3) {
                runBlocking {
                    val application = context.applicationContext as IBradavoApplication
                    application.getDataStore().putBoolean(appConstantsId, value as Boolean)
                }
            }
        }
    }

}
