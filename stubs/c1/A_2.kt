// Stand-in for the R8-renamed Compose FontWeight class (package c1, class A_2) whose companion the
// dialog and dropdown texts read as `fontWeight = A_2.b.i()` / `A_2.Companion.j()`. The renamed
// getters do not say which weight they are, so i() gives Normal and j() gives Medium.
package c1

import androidx.compose.ui.text.font.FontWeight

class A_2 {
    companion object {
        val b: Companion
            get() = this

        fun i(): FontWeight = FontWeight.Normal

        fun j(): FontWeight = FontWeight.Medium
    }
}
