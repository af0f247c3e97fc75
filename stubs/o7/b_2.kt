// Stand-in: the image loader under its R8-renamed name; it only keeps the context it is built for.
package o7

import android.content.Context

/**
 * The image loader the network page models are built with; made through its builder for a
 * context.
 */
class b_2 private constructor(val context: Context) {

    class b_3(private val context: Context) {
        fun a(): b_2 = b_2(context.applicationContext)
    }
}
