/*
 * Sends log calls to Android logcat and, when configuration enables it, appends them to a private
 * app file. Both flags are read once at construction. Errors always reach logcat; debug and info
 * reach it only outside the release variant.
 */
package logging

import core.IConfigurableApplication
import app.core.Logger2
import android.app.Application
import android.content.Context
import android.util.Log
import java.time.LocalDateTime

class FileLogger (private val application : Application) : Logger2 {
    /**
     * Construction throws ClassCastException unless the application implements
     * IConfigurableApplication.
     */
    private val fileLogEnabled : Boolean = (application as IConfigurableApplication).configuration().getBoolConfig("key.log.to.file")
    private val debugEnabled : Boolean = !(application as IConfigurableApplication).configuration().getBoolConfig("key.app.variant.release")

    /**
     * Opens and closes the file on every call. Each record is timestamp, level, tag, message and a
     * trailing space, then the line separator. A null tag leaves two adjacent spaces.
     */
    private fun writeToFile(tag: String?, message: String, level: LogLevel2) {
        val time = LocalDateTime.now()
        application.openFileOutput("App.log", Context.MODE_APPEND).use {
            it.write(time.toString().toByteArray())
            it.write(' '.code)
            it.write(level.name.toByteArray())
            it.write(' '.code)
            it.write(tag.orEmpty().toByteArray())
            it.write(' '.code)
            it.write(message.toByteArray())
            it.write(' '.code)
            it.write(System.lineSeparator().toByteArray())
        }
    }

    override fun error(tag: String?, message: String) {
        if (fileLogEnabled) {
            writeToFile(tag, message, LogLevel2.ERROR)
        }
        Log.e(tag, message)
    }

    override fun debug(tag: String?, message: String) {
        if (fileLogEnabled) {
            writeToFile(tag, message, LogLevel2.DEBUG)
        }
        if (debugEnabled) {
            Log.d(tag, message)
        }
    }

    override fun info(tag: String?, message: String) {
        if (fileLogEnabled) {
            writeToFile(tag, message, LogLevel2.INFO)
        }
        if (debugEnabled) {
            Log.i(tag, message)
        }
    }

    /**
     * Without a tag, uses the top stack frame's file name, or empty. Without a message, uses the
     * top frame's text, which is "null" for an empty stack trace.
     */
    override fun exception(t: String?, e: Throwable) {
        val tag = if (!t.isNullOrEmpty()) {
            t
        } else {
            e.stackTrace.getOrNull(0)?.fileName ?: ""
        }
        val message = if (!e.message.isNullOrEmpty()) {
            e.message!!
        } else {
            e.stackTrace.firstOrNull().toString()
        }
        if (fileLogEnabled) {
            writeToFile(tag, message, LogLevel2.ERROR)
        }
        Log.e(tag, message)
    }
}
