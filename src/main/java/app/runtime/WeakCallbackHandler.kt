/*
 * Passes memory-trim callbacks and connectivity changes on to a Host that it holds only weakly,
 * and tears itself down once that host is gone. register attaches the handler to the host's
 * context as component callbacks. The first read of isOnline creates a connectivity monitor, which
 * is a real one or a no-op depending on the host's settings; later reads return the last state
 * reported to the handler. Each entry point looks up the weak host, and finding it empty calls
 * release. release acts only once: it unregisters the callbacks, shuts down any monitor and clears
 * the reference. Every member is synchronized on the instance.
 */
package app.runtime

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import app.connectivity.ConnectivityMonitor
import app.connectivity.ConnectivityMonitors
import app.connectivity.NoopConnectivityMonitor
import app.host.Host
import java.lang.ref.WeakReference

@Suppress("OVERRIDE_DEPRECATION")
internal class WeakCallbackHandler(
    host: Host,
) : ComponentCallbacks2, ConnectivityMonitor.ConnectivityListener {
    private var released = false
    private val owner = WeakReference(host)

    private var context: Context? = null
    private var monitor: ConnectivityMonitor? = null

    /**
     * Stays true until a monitor is created and reports a state.
     */
    private var online = true

    @Synchronized
    override fun onLowMemory() {
        // Low memory is sent through onTrimMemory at its most severe level, so the host gets it by
        // the same route and the same dead-host check.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    @Synchronized
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (owner.get() == null) {
            release()
        }
    }

    @Synchronized
    override fun onTrimMemory(level: Int) {
        owner.get()?.let { instance ->
            instance.logger
            instance.onTrimMemory(level)
        } ?: release()
    }

    @Synchronized
    override fun onConnectivityChanged(online: Boolean) {
        owner.get()?.let { instance ->
            instance.logger
            // The qualified name is needed because the parameter shadows this field.
            this@WeakCallbackHandler.online = online
        } ?: release()
    }

    val isOnline: Boolean
        @Synchronized get() {
            ensureMonitor()

            return online
        }

    @Synchronized
    fun register() {
        owner.get()?.let {
            // The context is stored on the first call only, so repeated calls do not register the
            // callbacks twice.
            if (null == context) {
                context = it.context.also { value ->
                    value.registerComponentCallbacks(this)
                }
            }
        } ?: release()
    }

    @Synchronized
    fun release() {
        if (!released) {
            released = true
            // context is still null if register never ran, and monitor is null if isOnline was
            // never read.
            context?.unregisterComponentCallbacks(this)
            monitor?.shutdown()
            owner.clear()
        }
    }

    @Synchronized
    private fun ensureMonitor() {
        owner.get()?.let {
            if (monitor == null) {
                monitor = if (it.settings.connectivityMonitoringEnabled) {
                    val appContext = it.context
                    it.logger
                    ConnectivityMonitors.create(
                        appContext,
                        this,
                        null,
                    )
                } else {
                    NoopConnectivityMonitor()
                }.also { value ->

                    online = value.isOnline
                }
            }
        } ?: release()
    }
}
