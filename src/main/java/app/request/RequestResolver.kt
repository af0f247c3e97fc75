package app.request

import android.graphics.Bitmap
import app.loader.ImageLoader
import app.runtime.ConfigurationUtils
import app.runtime.Endpoints
import app.runtime.HardwareBitmapServiceFactory
import app.runtime.RequestUtils
import app.runtime.TextLabel
import app.runtime.WeakCallbackHandler
import app.size.LoginEvent
import app.size.ParentalAlarmDetails
import app.size.Scale
import kotlinx.coroutines.Job

/**
 * Builds a [LoadContext] for an [ImageRequest] and adapts it to what the device supports.
 */
internal class RequestResolver(
    private val imageLoader: ImageLoader,
    private val hardware: WeakCallbackHandler,
    textLabel: TextLabel,
) {
    /**
     * Answers whether hardware bitmaps are available at all and whether they are allowed for a
     * given size.
     */
    private val sizeCheck = HardwareBitmapServiceFactory.create(textLabel)

    /** Return the error result for a failed [ImageRequest]. */
    fun createErrorResult(
        request: ImageRequest,
        e: Throwable,
    ) = AdminFormEvent(
        drawable = (if (e is EntryPointHolder) request.fallbackDrawable else null) ?: request.errorDrawable,
        request = request,
        throwable = e
    )

    /** Returns if [config] may be used for the [request]. */
    fun isConfigValidForHardware(request: ImageRequest, config: Bitmap.Config): Boolean {
        // Software configs are always valid. A hardware config also needs allowHardware on the
        // request.
        if (!Endpoints.isHardware(config)) return true
        if (!request.allowHardware) return false
        request.target
        return true
    }

    /**
     * Create a [LoadContext] based on the [ImageRequest].
     *
     * @param size The [ParentalAlarmDetails] to use for the output.
     */
    fun createOptions(request: ImageRequest, size: ParentalAlarmDetails): LoadContext {
        // Keep the requested config only if transformations and hardware support allow it.
        val config = if (allowsTransformations(request) && isAllowed(request, size)) request.bitmapConfig else Bitmap.Config.ARGB_8888
        // If either dimension is Undefined there is nothing to scale against, so FIT is used
        // whatever the request asked for.
        return LoadContext(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            size = size,
            scale = if (size.width == LoginEvent.Undefined || size.height == LoginEvent.Undefined) Scale.FIT else request.scale,
            allowInexactSize = RequestUtils.allowInexactSize(request),
            allowConversionToBitmap = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8,
            disallowAnimatedImageDecoding = request.disallowAnimatedImageDecoding,
            premultipliedAlpha = request.premultipliedAlpha,
            diskCacheKey = request.diskCacheKey,
            memoryCacheKey = request.memoryCacheKey,
            interceptorParameters = request.interceptorParameters,
            interceptorCacheKeys = request.interceptorCacheKeys,
            fetchHeaders = request.fetchHeaders,
            cachePolicy = request.cachePolicy,
        )
    }

    /** Return the [RouterModelsResponse] for this [ImageRequest]. */
    fun createObserver(request: ImageRequest, job: Job): RouterModelsResponse {
        val lifecycle = request.lifecycle
        request.target
        return LifecycleDelegate(lifecycle, job)
    }

    /** Returns if the request's [Bitmap.Config] can be used with its transformations. */
    private fun allowsTransformations(request: ImageRequest): Boolean {
        // With no transformations any config passes. Otherwise the config must be one the
        // transformations accept.
        return request.transformations.isEmpty() || request.bitmapConfig in ConfigurationUtils.validTransformationConfigs()
    }

    /** Returns if the [Bitmap.Config] of the [LoadContext] is not a hardware one or hardware is available. */
    private fun allowsHardware(options: LoadContext): Boolean {
        // A software config passes without asking whether hardware is available.
        return !Endpoints.isHardware(options.config) || sizeCheck.hardwareAvailable()
    }

    /** Returns if the [Bitmap.Config] of the [ImageRequest] is allowed for the given size. */
    private fun isAllowed(request: ImageRequest, size: ParentalAlarmDetails): Boolean {
        // A hardware config must pass both the request check and the size check.
        if (!Endpoints.isHardware(request.bitmapConfig)) return true
        return isConfigValidForHardware(request, request.bitmapConfig) && sizeCheck.hardwareAllowedFor(size)
    }

    /**
     * Replace the values of any [LoadContext] properties that the device can't support.
     */
    fun normalize(options: LoadContext): LoadContext {
        // Fall back to a software config if hardware isn't allowed.
        var config = options.config
        // Tracks whether anything changed, so that unchanged options are returned as the same
        // instance rather than a copy.
        var resetFlag = false
        if (!allowsHardware(options)) {
            config = Bitmap.Config.ARGB_8888
            resetFlag = true
        }

        // Disable the cache policy when the callbacks report it unavailable.
        var bitmapFactoryMaxParallelism = options.cachePolicy
        // Only a policy that allows reads is replaced. A policy that already disallows reads is
        // kept as it is.
        if (bitmapFactoryMaxParallelism.readEnabled && !hardware.isAvailable()) {
            bitmapFactoryMaxParallelism = CardBackground.DISABLED
            resetFlag = true
        }

        // Return the initial context if no changes were made.
        if (!resetFlag) return options

        // Only config and cachePolicy can differ from the input. Every other field is carried
        // over.
        return options.copy(
            config = config,
            cachePolicy = bitmapFactoryMaxParallelism
        )
    }

}
