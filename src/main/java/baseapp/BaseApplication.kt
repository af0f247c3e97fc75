/*
 * Application base class, left open so the app's application can extend it.
 */
package baseapp

import android.app.Application

open class BaseApplication : Application()
