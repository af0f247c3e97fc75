/*
 * Models the state of a network call as Initial, Loading, Success (data plus a cached flag) or
 * Error (an Int type plus a description). Consumers either branch on the subclass or call fold,
 * which acts only on the two finished states. Each case defines equality by its fields, so
 * separately built instances with equal values compare equal. Success and Error take several alias
 * parameters and resolve them through chained defaults into one stored set of values.
 */
package app.network.error

sealed class Result<out T> {

    // Success goes to onSuccess with its data, Error to onFailure; Initial and Loading to neither.
    inline fun fold(onSuccess: (T) -> Unit, onFailure: (Error) -> Unit) {
        when (this) {
            is Success -> onSuccess(data)
            is Error -> onFailure(this)
            else -> {}
        }
    }

    /**
     * The field is typed Nothing?, so it can only hold null; every Initial equals every other and
     * hashes to 0.
     */
    class Initial(
        val nothing: Nothing? = null
    ) : Result<Nothing>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Initial) return false

            if (this.nothing != other.nothing) return false
            return true
        }

        override fun hashCode(): Int {
            return nothing?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Initial(nothing=$nothing)"
        }
    }

    /**
     * As with Initial, every Loading equals every other, because the field can only be null.
     */
    class Loading(
        val nothing: Nothing? = null
    ) : Result<Nothing>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Loading) return false

            if (this.nothing != other.nothing) return false
            return true
        }

        override fun hashCode(): Int {
            return nothing?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Loading(nothing=$nothing)"
        }
    }

    /**
     * The last flag parameter decides the stored value: Success(x, cached = true) passes true down
     * the chain, but Success(x, cached = true, isStale = false) stores false.
     */
    class Success<T>(
        @get:JvmName("data")
        val data: T,
        cached: Boolean = false,
        fromCache: Boolean = cached,
        isCached: Boolean = fromCache,
        isStale: Boolean = isCached
    ) : Result<T>() {
        // Callers name the flag in several ways; each name feeds the next.
        val cached: Boolean = isStale

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Success<*>) return false

            if (this.data != other.data) return false
            if (this.cached != other.cached) return false
            return true
        }

        override fun hashCode(): Int {
            return (data?.hashCode() ?: 0) * 31 + cached.hashCode()
        }

        override fun toString(): String {
            return "Success(data=$data, cached=$cached)"
        }

        fun getData(): T = data
    }

    /**
     * errorType is an Int here, unlike the String in BaseError; -1 with "unknown" is used when no
     * values are passed. Callers name the two values in several ways; each name feeds the next.
     */
    class Error(
        errorType: Int = -1,
        errorDesc: String = "unknown",
        code: Int = errorType,
        errorCode: Int = code,
        message: String = errorDesc,
        errorMessage: String = message,
        msg: String = errorMessage,
        description: String = msg
    ) : Result<Nothing>() {
        /**
         * errorCode is the last Int link, so Error(errorType = 5, errorCode = 7) stores 7.
         */
        @get:JvmName("errorType")
        val errorType: Int = errorCode

        /**
         * description is the last String link, so Error() stores "unknown" and Error(message =
         * "x") stores "x".
         */
        @get:JvmName("errorDesc")
        val errorDesc: String = description

        // The same values under the other names callers read.
        val code: Int
            get() = errorType

        val errorCode: Int
            get() = errorType

        val message: String
            get() = errorDesc

        val errorMessage: String
            get() = errorDesc

        /**
         * The renamed getters above leave these JVM names free for explicit functions.
         */
        fun getErrorType(): Int = errorType

        fun getErrorDesc(): String = errorDesc

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Error) return false

            if (this.errorType != other.errorType) return false
            if (this.errorDesc != other.errorDesc) return false
            return true
        }

        override fun hashCode(): Int {
            return errorType.hashCode() * 31 + errorDesc.hashCode()
        }

        override fun toString(): String {
            return "Error(errorType=$errorType, errorDesc=$errorDesc)"
        }
    }
}
