// Stand-in for the R8-renamed Compose TextOverflow class (package j1, class t_2) whose companion
// the admin profile text reads as `overflow = t_2.a.b()`. The renamed getter does not say which
// overflow it is, so b() gives Ellipsis, the one a caller sets overflow for.
package j1

import androidx.compose.ui.text.style.TextOverflow

class t_2 {
    companion object {
        val a: Companion
            get() = this

        fun b(): TextOverflow = TextOverflow.Ellipsis
    }
}
