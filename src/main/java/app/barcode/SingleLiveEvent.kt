/*
 * A LiveData that hands each value passed to setValue to observers at most once, for one-off
 * events. setValue raises a pending flag before dispatching, and the wrapping observer consumes it
 * atomically, so an observer that becomes active again does not receive the old value a second
 * time.
 */
package app.barcode

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T>: MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    companion object {
        private const val LOG_TAG = "SingleLiveEvent"
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(LOG_TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver each new value only once
        super.observe(owner, Observer {
            // With several observers, only the first one to swap the flag from true to false gets
            // the value; the rest skip it.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }
}
