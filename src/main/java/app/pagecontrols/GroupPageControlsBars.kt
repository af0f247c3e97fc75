package app.pagecontrols

import androidx.compose.runtime.Composable
import pagecontrols.GroupPageControlType

/**
 * The pager position as the screens call it (currentPage counted from 1); drawn by
 * GroupPageControl with the matching indicator type.
 */
@Composable
fun GroupPageControls(type: GroupPageControlType, pageCount: Int, currentPage: Int) {
    GroupPageControl(PageControlType.valueOf(type.name), pageCount, currentPage)
}
