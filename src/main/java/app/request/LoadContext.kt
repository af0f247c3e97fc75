package app.request

import android.content.Context

/**
 * What an image load runs with; the fetchers and cache keys read only its context.
 */
class LoadContext(val context: Context)
