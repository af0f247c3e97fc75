package networkui.compose

import app.model2.SecurityTypeList

internal class NameToValueMapper(
    private val callback: (String) -> Unit,
    private val list: List<SecurityTypeList>,
) : (String) -> Unit {
    public override fun invoke(p1: String) {
        // p1 must equal some description; otherwise indexOf gives -1 and indexing throws.
        callback(list[list.map{it.description}.indexOf(p1)].value.toString())
    }
}
