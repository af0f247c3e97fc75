/*
 * Holds one session start time in seconds, shared by all instances through the companion, and
 * checks whether the current time falls inside a window after it.
 */
package com.bradavo.baseui.helpers

import android.app.Application

class SessionApplication : Application() {
    fun markSessionStart() {
        sessionStartTime = System.currentTimeMillis() / 1000
    }

    fun clearSessionStart() {
        sessionStartTime = null
    }

    companion object {
        private var sessionStartTime: Long? = null
    }

    fun isWithinSessionWindow(windowSeconds: Long): Boolean {
        val now = System.currentTimeMillis() / 1000
        val startTime = sessionStartTime
        if (startTime != null) {
            val elapsed = now - startTime
            // Past 360 s no window counts; started 100 s ago, window 300 returns true, while
            // window 60 returns false and clears the start.
            if (elapsed > 360L) {
                sessionStartTime = null
                return false
            }
            if (windowSeconds > elapsed) {
                return true
            }
            sessionStartTime = null
        }
        return false
    }
}
